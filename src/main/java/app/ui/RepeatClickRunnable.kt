package app.ui

/** Re-posts itself every 100 ms and fires the click listener on each run. */
internal class RepeatClickRunnable(
    private val state: PressHighlightTouchListener,
) : Runnable {
    override fun run() {
        // Re-posted before clicking so repeats continue even while the listener runs; stopping
        // requires removing this runnable from the handler.
        state.handler.postDelayed(this, 100)
        // Throws if no click listener is set.
        state.clickListener!!.onClick(state.pressedView)
    }
}
