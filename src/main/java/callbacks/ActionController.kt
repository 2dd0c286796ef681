/*
 * Holds start, error and end callbacks; run invokes only the scope lambda.
 */
package callbacks

class ActionController(val scope: () -> Unit) {


    var startAction: () -> Unit = UnitAction


    var errorAction: (Throwable) -> Unit = ThrowableNoOpHandler


    var endAction: () -> Unit = EmptyAction


    fun run() {
        scope()
    }
}
