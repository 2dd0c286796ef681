/*
 * Mutable holder for start and error callbacks; both default to private singleton objects that do
 * nothing, so callers can invoke them without null checks.
 */
package callbacks

class ErrorHandlers {

    var onStart: () -> Unit = DefaultStartHandler


    var onError: (Throwable) -> Unit = DefaultErrorHandler

    private object DefaultStartHandler : () -> Unit {

        override fun invoke() {
            // We are intentionally empty
        }
    }

    private object DefaultErrorHandler : (Throwable) -> Unit {

        override fun invoke(p: Throwable) {
            // We are intentionally empty
        }
    }
}
