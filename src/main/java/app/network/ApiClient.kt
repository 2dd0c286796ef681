package app.network

import android.content.Context
import coil.ImageLoader
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.Charsets
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.http.takeFrom
import io.ktor.serialization.gson.gson

/**
 * Builds the shared Ktor client against the server's host, plus a default Coil image loader.
 */
class ApiClient(context: Context, tokenStore: TokenStore) {

    // HttpClient
    val httpClient = HttpClient(OkHttp) {

        engine(EngineConfig)

        // Non-2xx responses are returned instead of thrown, so callers must check the status
        // themselves.
        expectSuccess = false

        install(Logging) {
            level = LogLevel.INFO
        }

        install(ContentNegotiation) {
            gson {
                serializeNulls()
            }
        }

        Charsets {
            register(Charsets.UTF_8)
        }

        // Runs for each request, so the token is read through TokenStore per request rather than
        // fixed at client creation.
        defaultRequest {
            url {
                takeFrom("$SCHEME://$HOST")
            }
            // header Connection
            header(HttpHeaders.Connection, "close")
            // header Auth
            header(HttpHeaders.Authorization, "Bearer ${tokenStore.getToken()}")
        }
    }

    // Coil ImageLoader
    val imageLoader: ImageLoader = ImageLoader.Builder(context).build()

    companion object {
        // The server's scheme and host ("host" or "host:port"): the settings api.scheme and
        // api.host point the app at another server, such as the replacement in stubs/.
        val SCHEME: String get() = System.getProperty("api.scheme", "https")
        val HOST: String get() = System.getProperty("api.host", "api-server.example")

        // Kept in step with the host and protocol set in defaultRequest.
        val BASE_URL: String get() = "$SCHEME://$HOST/api/v1/"
    }
}
