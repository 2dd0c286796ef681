/*
 * Stores each animated float as the offset of one character of the PIN field, chosen by the index
 * given at construction, then requests a redraw.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.garvatia.aino.utils.PinEntryEditText;

public final class PinEntryCharColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int index;
    public final PinEntryEditText pinEntry;

    public PinEntryCharColorListener(PinEntryEditText pinEntryEditText, int index) {
        this.pinEntry = pinEntryEditText;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();

        PinEntryEditText pinEntryEditText = this.pinEntry;
        // index must lie within charOffsets, or the store throws ArrayIndexOutOfBoundsException.
        pinEntryEditText.charOffsets[this.index] = floatValue;

        // invalidate schedules a redraw, so the new offset shows on the next frame.
        pinEntryEditText.invalidate();
    }
}
