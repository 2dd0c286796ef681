/*
 * Carries a code that chooses the message. Codes 2 to 4 from the int constructor swap in fixed
 * texts. Every other code, including 0 and 1 from the other constructors, keeps the superclass
 * message, which is null for the int constructor.
 */
package app.httpcall

import io.ktor.http.content.OutgoingContent

public class BazaarException : IllegalStateException {
  private val code: Int

  override val message: String?
    get() = when (this.code) {
        2 -> "Bazaar is not updated"
        3 -> "We can't communicate with Bazaar: Service is disconnected"
        4 -> "Failed to receive response from Bazaar"
        else -> super.message
      }

  public constructor(code: Int) : super() {
    this.code = code
  }

  public constructor(body: OutgoingContent) :
      super("Failed to write body: ${body::class}") {
    this.code = 0
  }

  public constructor(message: String) : super(message) {
    this.code = 1
  }
}
