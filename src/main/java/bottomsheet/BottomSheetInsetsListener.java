/*
 * Applies window insets to a bottom sheet view according to flags on its BottomSheetBehavior. It
 * records one top inset and, when o is set, the bottom system window inset on the behavior. It
 * rebuilds left, right and bottom padding from the original padding plus insets, and moves margins
 * to inset values only where a flag asks and the value differs. Padding is applied every time.
 * Layout params are applied only when a margin changed. The behavior's J() is called afterwards
 * when o or keepPeek is set, and the insets are returned unchanged.
 */
package bottomsheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import graphics.InsetValues;

import viewcompat.WindowInsetsWrapper;

import viewutil.InsetsUtils;

public final class BottomSheetInsetsListener implements InsetsUtils.OnApplyInsetsListener {
    public final boolean keepPeek;
    public final BottomSheetBehavior behavior;

    public BottomSheetInsetsListener(BottomSheetBehavior behavior, boolean keepPeek) {
        this.behavior = behavior;
        this.keepPeek = keepPeek;
    }

    @Override
    public final WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets, InsetsUtils.InitialPadding padding) {
        WindowInsetsWrapper.Impl impl = insets.impl;
        InsetValues barInsets = impl.getInsets(7);
        InsetValues gestureInsets = impl.getInsets(32);
        int insetTop = barInsets.top;
        BottomSheetBehavior behavior = this.behavior;
        // The top inset is stored on the behavior on every pass, whether or not any padding or
        // margin flag is set.
        behavior.w = insetTop;
        boolean rtl = InsetsUtils.isRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (behavior.o) {
            // The bottom inset is also saved into v; padding becomes inset plus the original
            // padding, e.g. 48 + 16 = 64, never the current padding plus inset, so repeated passes
            // do not accumulate.
            paddingBottom = (behavior.v = insets.getSystemWindowInsetBottom()) + padding.bottom;
        }
        boolean padLeft = behavior.p;
        int insetLeft = barInsets.left;
        if (padLeft) {
            // Start and end are swapped in RTL, so the left side uses the original end padding.
            // For example, with RTL, end 8 and inset 0, the left padding is 8.
            paddingLeft = (rtl ? padding.end : padding.start) + insetLeft;
        }
        boolean padRight = behavior.q;
        int insetRight = barInsets.right;
        if (padRight) {
            paddingRight = (rtl ? padding.start : padding.end) + insetRight;
        }
        // The cast assumes the view's layout params are MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean marginLeft = behavior.s;
        // marginsChanged ends at 1 when the right margin was rewritten, and otherwise copies
        // leftChanged. For example, with only the left flag set and leftMargin 0 against an inset
        // of 24, it ends at 1.
        int marginsChanged = 1;
        int leftChanged;
        if (marginLeft && layoutParams.leftMargin != insetLeft) {
            layoutParams.leftMargin = insetLeft;
            leftChanged = 1;
        } else {
            leftChanged = 0;
        }
        if (behavior.t && layoutParams.rightMargin != insetRight) {
            layoutParams.rightMargin = insetRight;
        } else {
            marginsChanged = leftChanged;
        }
        // Apply the layout params once if any margin changed
        update: {
            // If the top margin also needs changing, params are applied here and the labeled break
            // skips the second apply. The view gets setLayoutParams at most once per pass.
            if (behavior.u) {
                int topMargin = layoutParams.topMargin;
                int top = barInsets.top;
                if (topMargin != top) {
                    layoutParams.topMargin = top;
                    view.setLayoutParams(layoutParams);
                    break update;
                }
            }
            if (marginsChanged != 0) {
                view.setLayoutParams(layoutParams);
            }
        }
        // Top padding is kept as it is; only left, right and bottom are recomputed.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean keepPeek = this.keepPeek;
        if (keepPeek) {
            // With keepPeek, m receives the bottom inset of the second inset set on each pass.
            behavior.m = gestureInsets.bottom;
        }
        if (behavior.o || keepPeek) {
            behavior.J();
        }
        return insets;
    }
}
