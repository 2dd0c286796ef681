/*
 * When the listened animation ends, clears the bottom app bar's field W. Starting the animation
 * only dereferences the bar.
 */
package app.ui.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarFabShowListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarFabShowListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BottomAppBar bottomAppBar = this.bottomAppBar;

        // getClass() here only dereferences the bar, so a null bar throws NullPointerException.
        bottomAppBar.getClass();
        // Android calls onAnimationEnd after a cancel as well, so W is cleared in both cases.
        bottomAppBar.W = null;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        BottomAppBar bottomAppBar = this.bottomAppBar;
        bottomAppBar.getClass();
    }
}
