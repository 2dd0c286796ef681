/*
 * Drives a bottom sheet's background shape from a running animator. Each animation frame passes
 * the animated fraction to the behavior's ShapeBackground as its interpolation.
 */
package bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.ShapeBackground;

public final class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values; any other type makes this cast throw.
        float value = (Float) valueAnimator.getAnimatedValue();
        ShapeBackground background = behavior.i;
        // Frames arriving while the behavior has no background are ignored.
        if (background != null) {
            background.setInterpolation(value);
        }
    }
}
