/*
 * Consumes every touch on the view it is attached to, so that view's own touch handling never
 * runs.
 */
package listeners;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the passcode field (kind 0, the only one), so neither the system
 * keyboard nor a cursor opens: digits come only from the keys.
 */
public final class PasscodeTouchListener implements View.OnTouchListener {
    public final int kind;

    public PasscodeTouchListener(int kind) {
        this.kind = kind;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every action as consumed, down, move and up alike, whatever kind
        // holds.
        return true;
    }
}
