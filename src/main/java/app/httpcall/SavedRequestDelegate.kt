/*
 * Wraps an original request so that its call points at the saved call, while method, url, headers,
 * attributes and context are read live from the original.
 */
package app.httpcall

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.util.Attributes
import kotlin.coroutines.CoroutineContext

/**
 * Except for [call], every listed property reads straight from the original request.
 */
public class SavedRequestDelegate(
  call: SavedHttpCall,
  public val delegate: HttpRequest,
) : HttpRequest by delegate {

  /**
   * The call is stored once from the constructor, so going from request to call leads back to the
   * saved call and not to the original one.
   */
  override val call: HttpClientCall = call

  override val attributes: Attributes
    get() = this.delegate.attributes

  override val coroutineContext: CoroutineContext
    get() = this.delegate.coroutineContext

  override val headers: Headers
    get() = this.delegate.headers

  override val method: HttpMethod
    get() = this.delegate.method

  override val url: Url
    get() = this.delegate.url
}
