/*
 * Error callback that hands each received Throwable unchanged to forwardHandler.
 */
package callbacks

class ErrorForwarder(val owner: ActionController, val forwardHandler: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        forwardHandler(error)
    }
}
