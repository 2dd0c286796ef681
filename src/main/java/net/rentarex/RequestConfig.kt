/*
 * Engine config with a fixed retry count and a replaceable OkHttp builder configurer.
 */
package net.rentarex

import io.ktor.client.engine.HttpClientEngineConfig
import okhttp3.OkHttpClient

class RequestConfig : HttpClientEngineConfig() {
    val maxRetries: Int = 10
    var configurer: (OkHttpClient.Builder) -> Unit = DefaultConfigurer
}
