/*
 * Fades the refresh layout's progress drawable between two alpha values, setting the interpolated
 * alpha on mProgress each frame. setAlpha also invalidates the drawable so the change is redrawn.
 */
package ui.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ProgressAlphaAnimation extends Animation {
    public final SwipeRefreshLayout layout;
    public final int startAlpha;
    public final int endAlpha;

    public ProgressAlphaAnimation(SwipeRefreshLayout swipeRefreshLayout, int startAlpha, int endAlpha) {
        this.layout = swipeRefreshLayout;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        CircularProgressDrawable circularProgress = this.layout.mProgress;
        int start = this.startAlpha;
        // For example, from 76 to 255 at interpolatedTime 0.5: (int)(179 * 0.5 + 76) = 165.
        circularProgress.setAlpha((int) ((this.endAlpha - start) * interpolatedTime + start));
    }
}
