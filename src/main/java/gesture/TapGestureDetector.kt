/*
 * Holds no timing logic itself: subclasses supply onTap, and both fields start at zero and false.
 */
package gesture

/**
 * A view's tap state, kept by TabsTouchListener (any kind but 0): on each lifted touch the listener
 * calls [onTap] with [doubleTap] telling whether the previous tap came at most 300 ms before, then
 * records this tap's time in [lastTapTime].
 */
abstract class TapGestureDetector {
    @JvmField
    var lastTapTime: Long = 0L

    @JvmField
    var doubleTap: Boolean = false

    abstract fun onTap()
}
