/*
 * Applies each frame of an integer value animation as the alpha of the PIN field's paint for the
 * animated character.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.garvatia.aino.utils.PinEntryEditText;

public final class PinEntryAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final PinEntryEditText pinEntry;

    public PinEntryAlphaListener(PinEntryEditText pinEntryEditText) {
        this.pinEntry = pinEntryEditText;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, or this cast throws ClassCastException.
        Integer num = (Integer) valueAnimator.getAnimatedValue();
        PinEntryEditText pinEntryEditText = this.pinEntry;
        pinEntryEditText.animatedCharPaint.setAlpha(num);
    }
}
