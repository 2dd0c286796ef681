/*
 * Callable wrapper whose invoke forwards directly to the action lambda, returning nothing.
 */
package callbacks

class ActionForwarder(val owner: ActionController, val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
