/*
 * Insets listener for a ViewPager. The pager applies the insets itself first, then each page child
 * gets those same applied insets rather than a sibling's result. The returned insets are rebuilt
 * from a reused Rect.
 */
package app.viewpager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import n0.e1_2;
import n0.n0_2;
import n0.x_2;

public final class ViewPagerInsetsListener implements x_2 {

    public final ViewPager viewPager;
    /**
     * Reused across calls; its values are overwritten at the start of each pass.
     */
    public final Rect tempRect;

    public ViewPagerInsetsListener(ViewPager viewPager) {
        this.viewPager = viewPager;
        tempRect = new Rect();
    }

    @Override
    public final e1_2 a(View view, e1_2 insets) {
        // n0_2.j runs on the pager view itself, and only its result is passed on to the children.
        e1_2 applied = n0_2.j(view, insets);

        // When a.m() holds on the applied insets, they are returned without visiting any child.
        if (applied.a.m()) {
            return applied;
        } else {
            int left = applied.b();
            Rect rect = tempRect;
            rect.left = left;
            rect.top = applied.d();
            rect.right = applied.c();
            rect.bottom = applied.a();

            // Hand the insets to every child and keep, per side, the smallest value left by any of them.
            ViewPager pager = viewPager;
            int childCount = pager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                e1_2 childInsets = n0_2.b(pager.getChildAt(i), applied);
                // Because the pager's own values are the starting point, each side can only
                // shrink. Example: pager left 24 with children reporting 24 and 0 ends at 0.
                rect.left = Math.min(childInsets.b(), rect.left);
                rect.top = Math.min(childInsets.d(), rect.top);
                rect.right = Math.min(childInsets.c(), rect.right);
                rect.bottom = Math.min(childInsets.a(), rect.bottom);
            }

            return applied.f(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
