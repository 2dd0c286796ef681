/*
 * Passes the animation's interpolated time straight to SwipeRefreshLayout.setAnimationProgress, so
 * the layout's progress rises from 0 to 1.
 */
package ui.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ProgressAnimation extends Animation {
    public final SwipeRefreshLayout layout;

    public ProgressAnimation(SwipeRefreshLayout swipeRefreshLayout) {
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        this.layout.setAnimationProgress(interpolatedTime);
    }
}
