/*
 * When the listened animation ends, clears the bottom app bar's field V. Starting the animation
 * only dereferences the bar.
 */
package app.ui.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarFabHideListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarFabHideListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BottomAppBar bottomAppBar = this.bottomAppBar;

        // getClass() here only dereferences the bar, so a null bar throws NullPointerException.
        bottomAppBar.getClass();
        // Android calls onAnimationEnd after a cancel as well, so V is cleared in both cases.
        bottomAppBar.V = null;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        BottomAppBar bottomAppBar = this.bottomAppBar;
        bottomAppBar.getClass();
    }
}
