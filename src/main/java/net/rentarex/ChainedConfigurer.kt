/*
 * Runs the given builder configurer, then TimeoutConfig, in that order on the same OkHttp client
 * builder.
 */
package net.rentarex

import app.network.TimeoutConfig
import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient

class ChainedConfigurer(
    private val first: (OkHttpClient.Builder) -> Unit
) : Lambda<Unit>(1), (OkHttpClient.Builder) -> Unit {

    private val second: (OkHttpClient.Builder) -> Unit = TimeoutConfig

    override fun invoke(builder: OkHttpClient.Builder) {
        first.invoke(builder)
        second.invoke(builder)
    }
}
