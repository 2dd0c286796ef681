/*
 * Holds references to the views of one of several layouts and returns the matching root from
 * getView. Each specialised constructor fixes a variant number (2, 1, 5 or 3), while the general
 * one takes it from the caller. getView then picks the root's cast from that number: it goes
 * through getCoordinatorLayout for 0 to 3 and casts to MaterialCardView otherwise. The seven view
 * slots are typed broadly so every constructor can put a different widget type in the same slot,
 * and callers cast back to what their variant stored.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.HasView;
import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class FormFieldsBinding implements HasView {

    public final ViewGroup root;
    // Which layout this binding was made for; decides the root's type.
    public final int variant;

    /**
     * Typed as View because constructors store different widgets here. For example, bodyView is a
     * TextInputLayout after the variant-2 constructor, an AppBarLayout after variant 1 and an
     * AppCompatImageView after variant 5.
     */
    public final View bodyView;
    public final View headerView;
    public final View footerView;
    /**
     * Object rather than View so it can also hold the VariantViewBinding and ToolbarBinding passed
     * by the variant-2 and variant-3 constructors.
     */
    public final Object iconView;
    public final View leftView;
    public final View rightView;
    public final TextView titleText;

    /**
     * The variant number is stored unchecked. With this constructor's CoordinatorLayout root,
     * getView's cast only matches for values 0 to 3, because 4, 5 and any other number take the
     * MaterialCardView branch.
     */
    public FormFieldsBinding(
            CoordinatorLayout root,
            View headerView,
            MaterialButton footerView,
            ViewGroup bodyView,
            View iconView,
            MaterialTextView titleText,
            TextView leftView,
            TextView rightView,
            int variant
    ) {
        this.variant = variant;
        this.root = root;

        this.headerView = headerView;
        this.footerView = footerView;
        this.bodyView = bodyView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    public FormFieldsBinding(
            CoordinatorLayout root,
            TextInputLayout bodyView,
            TextInputLayout headerView,
            TextInputLayout footerView,
            VariantViewBinding iconView,
            MaterialAutoCompleteTextView titleText,
            TextInputEditText leftView,
            TextInputEditText rightView
    ) {
        this.variant = 2;
        this.root = root;

        this.bodyView = bodyView;
        this.headerView = headerView;
        this.footerView = footerView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    /**
     * Every branch performs the same cast, so the result depends only on root's actual type. Only
     * the constructors taking a CoordinatorLayout root produce a binding on which this cast
     * succeeds; the variant-5 card constructor does not.
     */
    public CoordinatorLayout getCoordinatorLayout() {
        switch (this.variant) {
            case 0:
                return (CoordinatorLayout) this.root;
            case 1:
            case 2:
            case 3:
            default:
                return (CoordinatorLayout) this.root;
        }
    }

    public FormFieldsBinding(
            CoordinatorLayout root,
            AppBarLayout bodyView,
            MaterialButton headerView,
            MaterialButton footerView,
            MaterialButton iconView,
            SwipeRefreshLayout leftView,
            RecyclerView rightView,
            MaterialTextView titleText
    ) {
        this.variant = 1;
        this.root = root;

        this.bodyView = bodyView;
        this.headerView = headerView;
        this.footerView = footerView;
        this.iconView = iconView;
        this.leftView = leftView;
        this.rightView = rightView;
        this.titleText = titleText;
    }

    /**
     * The only constructor here with a MaterialCardView root; variant 5 sends getView to the card
     * branch instead of getCoordinatorLayout.
     */
    public FormFieldsBinding(
            MaterialCardView root,
            MaterialCardView headerView,
            MaterialCardView footerView,
            AppCompatImageView bodyView,
            AppCompatImageView iconView,
            AppCompatImageView leftView,
            MaterialTextView titleText,
            MaterialTextView rightView
    ) {
        this.variant = 5;
        this.root = root;

        this.bodyView = bodyView;
        this.headerView = headerView;
        this.footerView = footerView;
        this.iconView = iconView;
        this.leftView = leftView;
        this.titleText = titleText;
        this.rightView = rightView;
    }

    public FormFieldsBinding(
            CoordinatorLayout root,
            MaterialButton headerView,
            TextInputLayout bodyView,
            TextInputLayout footerView,
            ToolbarBinding iconView,
            MaterialTextView titleText,
            TextInputEditText leftView,
            MaskedEditText rightView
    ) {
        this.variant = 3;
        this.root = root;

        this.bodyView = bodyView;
        this.headerView = headerView;
        this.footerView = footerView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    /**
     * Chooses the root's type by variant. For a binding from the variant-3 constructor, case 3
     * calls getCoordinatorLayout, while variant 5 falls to the card cast.
     */
    @Override
    public View getView() {
        Object missingId;
        switch (this.variant) {
            case 0:
            case 1:
            case 2:
            case 3:
                missingId = this.getCoordinatorLayout();
                break;
            case 4:
            case 5:
            default:
                missingId = (MaterialCardView) this.root;
        }

        return (View) missingId;
    }
}
