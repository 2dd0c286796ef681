/*
 * Shared error handler that ignores its Throwable; ActionController starts with it as errorAction.
 */
package callbacks

val ThrowableNoOpHandler: (Throwable) -> Unit = { }
