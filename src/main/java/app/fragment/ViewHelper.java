/*
 * Two static helpers that forward to Android APIs: one asks the accessibility manager for a
 * recommended timeout, the other records a CoordinatorLayout's styled attributes.
 */
package app.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garvatia.aino.R;

public final class ViewHelper {
    /**
     * Declaring icons and text lets the system return the given timeout or a longer one the user
     * has set.
     */
    public static int getAccessibilityTimeout(final AccessibilityManager am, int timeout) {
        return am.getRecommendedTimeoutMillis(timeout,
                AccessibilityManager.FLAG_CONTENT_ICONS
                        | AccessibilityManager.FLAG_CONTENT_TEXT);
    }

    public static void saveCoordinatorAttributes(final CoordinatorLayout coordinatorLayout, Context context,
                                                 int[] styleable, AttributeSet attrs, TypedArray a) {
        // Uses coordinatorLayoutStyle as the default style attribute and no default style
        // resource.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attrs, a, R.attr.coordinatorLayoutStyle, 0);
    }
}
