/*
 * Moves a view vertically in step with a window insets animation. On each progress callback it
 * finds the first running animation whose type mask has bit 8 set. It sets the view's translationY
 * by interpolating from startOffset toward 0 with that animation's interpolated fraction. Other
 * animations are ignored. The insets are passed through unchanged.
 */
package bottomsheet;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import viewcompat.InsetsAnimation;
import viewcompat.WindowInsetsWrapper;

import animation.AnimationMath;

public final class BottomSheetTranslationCallback extends InsetsAnimation.Callback {
    public final int[] location = new int[2];
    /**
     * The starting translation of the interpolation in onProgress; this class never assigns it, so
     * it stays 0 unless set from outside.
     */
    public int startOffset;
    public int endOffset;
    public final View view;

    public BottomSheetTranslationCallback(View view) {
        this.view = view;
    }

    @Override
    public WindowInsetsWrapper onProgress(WindowInsetsWrapper insets, List<InsetsAnimation> runningAnimations) {
        // Move the view along with the first running animation of type 8
        Iterator<InsetsAnimation> it = runningAnimations.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            InsetsAnimation next = it.next();
            // Only the first matching animation moves the view; the loop breaks after it, and
            // without a match the translation is left as it was.
            if ((next.impl.getTypeMask() & 8) != 0) {
                float translation = AnimationMath.lerp(this.startOffset, 0, next.impl.getInterpolatedFraction());
                this.view.setTranslationY(translation);
                break;
            }
        }
        return insets;
    }
}
