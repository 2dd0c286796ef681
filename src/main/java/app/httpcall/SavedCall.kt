/*
 * Reads the whole response body into memory and builds a saved call around it.
 */
package app.httpcall

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.core.readBytes

suspend fun HttpClientCall.saveCall(): SavedHttpCall {
    val responseBody = response.content.readRemaining(Long.MAX_VALUE).readBytes()
    return SavedHttpCall(client, request, response, responseBody)
}
