/*
 * Configures the OkHttp engine by applying TimeoutConfig to its builder.
 */
package app.network

import io.ktor.client.engine.okhttp.OkHttpConfig

object EngineConfig : (OkHttpConfig) -> Unit {
    override fun invoke(engine: OkHttpConfig) {
        engine.config(TimeoutConfig)
    }
}
