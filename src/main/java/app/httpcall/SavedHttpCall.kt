/*
 * A client call backed by an in-memory body. Its request delegates to the original, and its
 * response serves the same bytes. Each getResponseContent call returns a fresh channel over those
 * bytes, so the body can be received more than once.
 */
package app.httpcall

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel

public class SavedHttpCall : HttpClientCall {
  public val body: ByteArray

  override val allowDoubleReceive: Boolean

  public constructor(
    client: HttpClient,
    request: HttpRequest,
    response: HttpResponse,
    body: ByteArray,
  ) : super(client) {
    this.body = body
    this.request = SavedRequestDelegate(this, request)
    this.response = SavedResponse(this, body, response)
    this.allowDoubleReceive = true
  }

  override suspend fun getResponseContent(): ByteReadChannel = ByteReadChannel(body)
}
