/*
 * Drives SwipeRefreshLayout.setAnimationProgress backwards by passing 1 minus the interpolated
 * time, so progress falls from 1 to 0.
 */
package ui.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ReverseProgressAnimation extends Animation {
    public final SwipeRefreshLayout layout;

    public ReverseProgressAnimation(SwipeRefreshLayout swipeRefreshLayout) {
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // At interpolatedTime 0.25 the layout receives 0.75.
        this.layout.setAnimationProgress(1.0f - interpolatedTime);
    }
}
