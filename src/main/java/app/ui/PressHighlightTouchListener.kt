/*
 * Touch listener that delivers the click as soon as a finger goes down, marks the view pressed,
 * and schedules RepeatClickRunnable after 400 ms; lifting or cancelling removes that pending
 * runnable and clears the pressed state. Events other than down, up and cancel are not consumed.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

class PressHighlightTouchListener(
    val clickListener: View.OnClickListener
) : View.OnTouchListener {

    val handler = Handler(Looper.getMainLooper())
    var pressedView: View? = null
    private val pressReset = RepeatClickRunnable(this)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean =
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // Removing first keeps at most one pending runnable.
                handler.removeCallbacks(pressReset)
                handler.postDelayed(pressReset, 400)
                pressedView = view
                view.isPressed = true
                clickListener.onClick(view)
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(pressReset)
                pressedView!!.isPressed = false
                pressedView = null
                true
            }
            else -> false
        }
}
