/*
 * Finishes a menu animation on the bottom app bar. If the animation ends without having been
 * cancelled, it first applies any pending menu resource. It then passes the menu view, the
 * alignment and the animate flag to the bar's G method.
 */
package app.ui.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarMenuAnimationListener extends AnimatorListenerAdapter {
    public final int alignment;
    public final BottomAppBar bottomAppBar;
    /**
     * Set by onAnimationCancel. Android still calls onAnimationEnd after a cancel, so this flag is
     * what skips the work in that case.
     */
    public boolean canceled;
    public final boolean animate;
    public final ActionMenuView menuView;


    public BottomAppBarMenuAnimationListener(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int alignment, boolean animate) {
        this.bottomAppBar = bottomAppBar;
        this.menuView = actionMenuView;
        this.alignment = alignment;
        this.animate = animate;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.canceled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!this.canceled) {
            int alignment;
            BottomAppBar bottomAppBar = this.bottomAppBar;

            int menuResId = bottomAppBar.g0_3;
            boolean menuChanged = menuResId != 0;

            // A nonzero g0_3 is treated as pending: it is reset to 0 first so it is applied only
            // once, and the old menu is cleared before p is called with the id.
            if (menuResId != 0) {
                bottomAppBar.g0_3 = 0;
                bottomAppBar.getMenu().clear();
                bottomAppBar.p(menuResId);
            }

            alignment = this.alignment;

            // menuChanged tells G whether the menu was replaced just above.
            bottomAppBar.G(this.menuView, alignment, this.animate, menuChanged);
        }
    }
}
