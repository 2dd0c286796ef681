/*
 * Returns true for every touch, consuming it so the view's own touch handling never runs.
 */
package app.choose

import android.view.MotionEvent
import android.view.View

/**
 * A report table's header row, which takes no touches: it moves only with the table; [kind] names the screen.
 */
class TouchListener(val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = true
}
