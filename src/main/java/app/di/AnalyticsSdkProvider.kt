/*
 * Koin definition lambda that resolves a Context and a TokenStore from the scope and configures an
 * OkHttp-backed Ktor client. Its result is a Coil ImageLoader built with default settings for that
 * context.
 */
package app.di

import android.content.Context
import app.network.CharsetConfig
import app.network.ContentTypeConfig
import app.network.LogLevelConfig
import app.network.TokenStore
import coil.ImageLoader
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth
import io.ktor.http.ContentType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AnalyticsSdkProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    val context = it.get<Context>()
    val tokenStore = it.get<TokenStore>()
    // The client is built here but is not handed to the image loader.
    HttpClient(OkHttp) {
        engine { }
        // Non-2xx responses are returned rather than thrown, so any caller must check the status
        // itself.
        expectSuccess = false
        install(db.e_2) { level = LogLevelConfig }
        install(cb.b_2) { register(ContentTypeConfig, ContentType.Application.Json) }
        install(bb.d0_2) { charset = CharsetConfig }
        // Adds a bearer Authorization header carrying the stored token to requests by default.
        defaultRequest { bearerAuth(tokenStore.getToken()) }
    }
    ImageLoader.Builder(context).build()
}
