/*
 * Binds a LinearLayoutCompat holding a title and a description text view, and hands back that
 * layout as its view. bind casts the given view to the layout first, then looks up the description
 * and then the title, throwing for the first one missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.garvatia.aino.R;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class TitleDescriptionBinding implements HasView {
    public final LinearLayoutCompat root;
    public final MaterialTextView descriptionText;
    public final MaterialTextView titleText;

    public TitleDescriptionBinding(LinearLayoutCompat root, MaterialTextView descriptionText,
            MaterialTextView titleText, int variant) {
        this.root = root;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }

    public static TitleDescriptionBinding bind(View view) {
        int missingId;
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // before any child check.
        LinearLayoutCompat root = ((LinearLayoutCompat) view);
        MaterialTextView descriptionText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_description);
        if (descriptionText != null) {
            MaterialTextView titleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_title);
            if (titleText != null) {
                return new TitleDescriptionBinding(root, descriptionText, titleText, 0);
            } else {
                missingId = R.id.tv_title;
            }
        } else {
            missingId = R.id.tv_description;
        }
        // If both text views are absent, only tv_description is named, since it is checked first.
        String resourceName = (view.getResources().getResourceName(missingId));
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getView() {
        // Returns the same LinearLayoutCompat that bind received.
        return ((View) this.root);
    }
}
