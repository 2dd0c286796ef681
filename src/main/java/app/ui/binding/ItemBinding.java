/*
 * Wraps the views of several small layouts in one class with a root plus five generic slots. The
 * variant chosen at construction decides how getView casts the root. bindItem and bindFilter look
 * up children under a root that is already inflated. They throw a NullPointerException naming the
 * first missing ID, and otherwise pass the results to a constructor. The slots have no fixed
 * meaning: what primaryView or secondaryLabel holds depends on the constructor used.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ItemBinding implements HasView {
    // Selects the layout this binding wraps and so the type the root view is cast to
    public final int variant;

    /**
     * Typed ViewGroup so it can hold any variant's root. The concrete type is recovered only by
     * the casts in getView and getCoordinatorLayout.
     */
    public final ViewGroup rootView;

    public final View primaryView;

    public final View secondaryView;

    public final View tertiaryView;

    public final View primaryLabel;

    public final View secondaryLabel;

    /**
     * General constructor: the caller picks the variant and must pass a root of the matching type,
     * because getView casts by variant. Variant 3, for example, requires a SwipeRefreshLayout
     * root.
     */
    public ItemBinding(
            ViewGroup rootView,
            View primaryView,
            View secondaryView,
            View tertiaryView,
            View primaryLabel,
            View secondaryLabel,
            int variant
    ) {
        this.variant = variant;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }

    @Override
    public View getView() {
        // Maps variant to a cast of rootView. Variants 0, 1, 2 and 4 go through
        // getCoordinatorLayout. Variant 3 casts to SwipeRefreshLayout, and 5 and 6 to
        // LinearLayoutCompat. 7 and anything else, such as the 8 set by the card constructor, cast
        // to MaterialCardView. A root of another type throws ClassCastException.
        switch (variant) {
            case 0: return getCoordinatorLayout();
            case 1: return getCoordinatorLayout();
            case 2: return getCoordinatorLayout();
            case 3: return (SwipeRefreshLayout) rootView;
            case 4: return getCoordinatorLayout();
            case 5: return (LinearLayoutCompat) rootView;
            case 6: return (LinearLayoutCompat) rootView;
            case 7: return (MaterialCardView) rootView;
            default: return (MaterialCardView) rootView;
        }
    }

    /**
     * Casts to CoordinatorLayout whatever the variant, so it suits only bindings whose root is
     * one. On a bindFilter result (variant 6, LinearLayoutCompat root) it throws
     * ClassCastException.
     */
    public CoordinatorLayout getCoordinatorLayout() {
        switch (variant) {
            case 0: return (CoordinatorLayout) rootView;
            case 1: return (CoordinatorLayout) rootView;
            case 2: return (CoordinatorLayout) rootView;
            default: return (CoordinatorLayout) rootView;
        }
    }

    /**
     * Binds an item rooted at a card. It requires btn_delete, tv_name, tv_price and tv_reference
     * under rootView and yields a variant-8 binding whose getView returns the card.
     */
    public static ItemBinding bindItem(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_delete;
            AppCompatImageButton primaryView = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (primaryView == null) {
                break missingId;
            }

            // This cast runs after the delete-button lookup, so a root that is not a card but does
            // contain that button fails here with ClassCastException.
            MaterialCardView secondaryView = (MaterialCardView) rootView;
            id = R.id.tv_name;
            MaterialTextView primaryLabel = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (primaryLabel == null) {
                break missingId;
            }

            id = R.id.tv_price;
            MaterialTextView secondaryLabel = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondaryLabel == null) {
                break missingId;
            }

            id = R.id.tv_reference;
            MaterialTextView tertiaryView = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tertiaryView == null) {
                break missingId;
            }

            // Resolves to the six-argument card constructor. The card goes in as both root and
            // secondaryView, the delete button lands in primaryView, tv_name and tv_price fill the
            // two labels, and tv_reference fills tertiaryView.
            return new ItemBinding(secondaryView, primaryView, secondaryView, primaryLabel,
                    secondaryLabel, tertiaryView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Binds a filter row rooted at a LinearLayoutCompat, requiring btn_filter, img_filter,
     * input_value and txt_value in that order.
     */
    public static ItemBinding bindFilter(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_filter;
            MaterialCardView primaryView = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (primaryView == null) {
                break missingId;
            }

            id = R.id.img_filter;
            AppCompatImageView secondaryView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondaryView == null) {
                break missingId;
            }

            id = R.id.input_value;
            TextInputLayout tertiaryView = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tertiaryView == null) {
                break missingId;
            }

            LinearLayoutCompat viewRoot = (LinearLayoutCompat) rootView;
            id = R.id.txt_value;
            TextInputEditText valueText = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // General constructor with variant 6, so getView casts the root to LinearLayoutCompat.
            // The root is also passed as primaryLabel, which leaves txt_value in secondaryLabel.
            return new ItemBinding(viewRoot, primaryView, secondaryView, tertiaryView, viewRoot,
                    valueText, 6);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Card constructor. Its fixed variant 8 falls to getView's default branch.
     */
    public ItemBinding(
            MaterialCardView rootView,
            AppCompatImageButton primaryView,
            MaterialCardView secondaryView,
            MaterialTextView primaryLabel,
            MaterialTextView secondaryLabel,
            MaterialTextView tertiaryView
    ) {
        this.variant = 8;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.tertiaryView = tertiaryView;
    }

    /**
     * Variant 2: three buttons, a RecyclerView in secondaryLabel and a title in primaryLabel, all
     * under a CoordinatorLayout.
     */
    public ItemBinding(
            CoordinatorLayout rootView,
            MaterialButton primaryView,
            MaterialButton secondaryView,
            MaterialButton tertiaryView,
            RecyclerView secondaryLabel,
            MaterialTextView primaryLabel
    ) {
        this.variant = 2;
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
        this.secondaryLabel = secondaryLabel;
        this.primaryLabel = primaryLabel;
    }

    /**
     * Variant 4: the app bar in secondaryView, a TabLayout in tertiaryView and a ViewPager2 in
     * secondaryLabel.
     */
    public ItemBinding(
            CoordinatorLayout rootView,
            AppBarLayout secondaryView,
            MaterialButton primaryView,
            TabLayout tertiaryView,
            MaterialTextView primaryLabel,
            ViewPager2 secondaryLabel
    ) {
        this.variant = 4;
        this.rootView = rootView;
        this.secondaryView = secondaryView;
        this.primaryView = primaryView;
        this.tertiaryView = tertiaryView;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }
}
