/*
 * Bridges an asynchronous OkHttp call to a suspended coroutine by resuming the continuation with
 * the response or with an exception translated for Ktor. Cancellation-wrapping exceptions are
 * unwrapped to their cause, and socket timeouts become Ktor's connect or socket timeout
 * exceptions.
 */
package net.rentarex

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.HttpRequestData
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class RequestCallback(
    private val requestData: HttpRequestData,
    private val continuation: CancellableContinuation<Response>
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        // A response that arrives for a cancelled call is ignored, and the continuation is not
        // resumed.
        if (call.isCanceled()) {
            return
        }
        continuation.resume(response)
    }

    override fun onFailure(call: Call, exception: IOException) {
        var resultException: Throwable = exception

        // Once the coroutine is cancelled, nothing is resumed.
        if (continuation.isCancelled) {
            return
        }

        if (exception is CallCancelledException) {

            exception.cause?.let { cancellationCause ->
                resultException = cancellationCause
            }

        } else if (exception is SocketTimeoutException) {

            // A message like "connect timed out" counts as a connect timeout, while "Read timed
            // out" falls through to the socket timeout.
            if (exception.message?.contains("connect", ignoreCase = true) == true) {
                val errorMessage = "Connect timeout has expired [url=${requestData.url}, connect_timeout=${requestData.getCapabilityOrNull(HttpTimeout)?.connectTimeoutMillis ?: "unknown"} ms]"
                resultException = ConnectTimeoutException(errorMessage, exception)

            } else {
                resultException = io.ktor.client.plugins.SocketTimeoutException(requestData, exception)
            }
        }
        continuation.resumeWithException(resultException)
    }
}
