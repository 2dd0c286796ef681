/*
 * Shared do-nothing action; ActionController starts with it as its startAction.
 */
package callbacks

val UnitAction: () -> Unit = { }
