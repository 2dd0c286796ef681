/*
 * Sets OkHttp timeouts: read and connect limits each cover one phase, while callTimeout covers
 * each whole call.
 */
package app.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object TimeoutConfig: (OkHttpClient.Builder) -> Unit {
    override fun invoke(it: OkHttpClient.Builder) {
        it.readTimeout(2, TimeUnit.MINUTES)
        it.connectTimeout(1, TimeUnit.HOURS)
        it.callTimeout(8, TimeUnit.SECONDS)
    }
}
