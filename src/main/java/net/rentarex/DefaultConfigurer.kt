/*
 * Sets an OkHttp client builder to follow no HTTP or HTTPS redirects and to retry on connection
 * failure.
 */
package net.rentarex

import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient

object DefaultConfigurer : Lambda<Unit>(1), (OkHttpClient.Builder) -> Unit {

    override fun invoke(builder: OkHttpClient.Builder) {
        builder.followRedirects(false)
        builder.followSslRedirects(false)
        builder.retryOnConnectionFailure(true)
    }
}
