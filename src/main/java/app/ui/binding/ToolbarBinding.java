/*
 * Binds a back button and a title text found inside an AppBarLayout root, and getView returns that
 * root. bind and bindAlternate cast the given view to AppBarLayout, look up btn_navigate_back and
 * then toolbar_title under it, and throw a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;

import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ToolbarBinding implements HasView {
    public final AppBarLayout rootView;

    public final MaterialButton backButton;

    public final MaterialTextView titleText;

    public ToolbarBinding(
            AppBarLayout rootView,
            MaterialButton backButton,
            MaterialTextView titleText,
            int variant
    ) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The root cast comes before any lookup, so a root that is not an AppBarLayout fails with
     * ClassCastException before any ID is checked. If the back button is present but the title is
     * missing, the message names toolbar_title.
     */
    public static ToolbarBinding bind(View rootView) {
        int id;
        missingId: {
            AppBarLayout view = (AppBarLayout) rootView;
            id = R.id.btn_navigate_back;
            MaterialButton backButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            MaterialTextView titleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new ToolbarBinding(view, backButton, titleText, 0);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Performs the same lookups in the same order as bind. The two differ only in the integer
     * passed to the constructor: 1 here, 0 in bind.
     */
    public static ToolbarBinding bindAlternate(View rootView) {
        int id;
        missingId: {
            AppBarLayout view = (AppBarLayout) rootView;
            id = R.id.btn_navigate_back;
            MaterialButton backButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            MaterialTextView titleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new ToolbarBinding(view, backButton, titleText, 1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
