/*
 * Applies each animated float as the text size of the PIN field's paint for the animated
 * character, then redraws the field.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.garvatia.aino.utils.PinEntryEditText;

public final class PinEntryTextSizeListener implements ValueAnimator.AnimatorUpdateListener {
    public final PinEntryEditText pinEntry;

    public PinEntryTextSizeListener(PinEntryEditText pinEntryEditText) {
        this.pinEntry = pinEntryEditText;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must supply Float values, or this cast throws ClassCastException.
        Float textSize = (Float) valueAnimator.getAnimatedValue();

        PinEntryEditText pinEntryEditText = this.pinEntry;
        pinEntryEditText.animatedCharPaint.setTextSize(textSize.floatValue());
        // Changing the paint alone does not repaint the view; invalidate requests the redraw.
        pinEntryEditText.invalidate();
    }
}
