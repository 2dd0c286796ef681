/*
 * Wraps a no-argument lambda so that invoking this object simply runs action.
 */
package callbacks

class ActionForwarder2(val owner: ActionController, val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
