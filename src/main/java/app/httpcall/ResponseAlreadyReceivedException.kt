/*
 * Keeps either a text or a cause in one detail field, and kind tells the overrides which one it
 * is. Kind 0 supplies the message for the call constructor. Kind 1 supplies the cause, and the
 * message stays the fixed closed-client text. The no-argument form uses kind 1 with a null cause.
 */
package app.httpcall

import io.ktor.client.call.HttpClientCall
import java.io.Serializable

public class ResponseAlreadyReceivedException : IllegalStateException {
  private val kind: Int

  private val detail: Serializable?

  public constructor(call: HttpClientCall) : super() {
    this.kind = 0
    this.detail = "Response already received: $call"
  }

  public constructor() : this(null)

  public constructor(cause: Throwable?) : super("Client already closed") {
    this.kind = 1
    this.detail = cause
  }

  override val message: String?
    get() = when (this.kind) {
        0 -> this.detail as String?
        else -> super.message
      }

  override val cause: Throwable?
    get() = when (this.kind) {
        1 -> this.detail as Throwable?
        else -> super.cause
      }
}
