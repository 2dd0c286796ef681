/*
 * A response snapshot that copies status, version, times and headers from the original response at
 * construction. Its content is read from the saved body bytes, so reading it does not touch the
 * original response.
 */
package app.httpcall

import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import app.gmtdate.GMTDate
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

public class SavedResponse : HttpResponse {
  override val call: SavedHttpCall

  override val status: HttpStatusCode

  override val version: HttpProtocolVersion

  override val requestTime: GMTDate

  override val responseTime: GMTDate

  override val headers: Headers

  override val coroutineContext: CoroutineContext

  override val content: ByteReadChannel

  public constructor(
    call: SavedHttpCall,
    body: ByteArray,
    responseData: HttpResponse,
  ) : super() {
    this.call = call
    this.status = responseData.status
    this.version = responseData.version
    this.requestTime = responseData.requestTime
    this.responseTime = responseData.responseTime
    this.headers = responseData.headers
    // Adding a new Job replaces the original job in this context, so cancelling or completing this
    // response does not affect the original's job.
    this.coroutineContext = responseData.coroutineContext.plus(Job())
    // Each SavedResponse gets its own channel, so reading it does not use up the bytes for other
    // readers of the saved call.
    this.content = ByteReadChannel(body)
  }
}
