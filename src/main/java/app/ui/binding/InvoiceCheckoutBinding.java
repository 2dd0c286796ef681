/*
 * Holds the views of either a checkout screen or a card row and returns the root matching how it
 * was built. inflate builds the checkout layout under a SwipeRefreshLayout root with variant 3,
 * and bind wraps an existing card view with variant 5; both go through the general constructor.
 * The other three constructors fix variants 0, 1 and 2 around a CoordinatorLayout root. Both
 * lookup methods walk a fixed list of IDs and keep the last one tried in id. On the first absent
 * view they throw a NullPointerException naming that ID's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.core.HasView;
import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class InvoiceCheckoutBinding implements HasView {

    public final ViewGroup root;
    // Which layout this binding was made for; decides the root's type.
    public final int variant;

    /**
     * Slots are plain View where constructors disagree on widget type. primaryText is the only
     * slot every constructor fills with a MaterialTextView.
     */
    public final View container;
    public final View contentView;
    public final View actionButton;
    public final View secondaryText;
    public final MaterialTextView primaryText;
    public final View tertiaryText;

    /**
     * Variant is taken from the caller: inflate passes 3 and bind passes 5. getView uses it to
     * cast root to SwipeRefreshLayout or MaterialCardView.
     */
    public InvoiceCheckoutBinding(
            ViewGroup root,
            View container,
            View actionButton,
            View contentView,
            MaterialTextView primaryText,
            MaterialTextView secondaryText,
            MaterialTextView tertiaryText,
            int variant
    ) {
        this.variant = variant;
        this.root = root;

        this.container = container;
        this.actionButton = actionButton;
        this.contentView = contentView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
    }

    /**
     * Variant 0 form: secondaryText holds a NestedScrollView and tertiaryText a TextInputEditText.
     */
    public InvoiceCheckoutBinding(
            CoordinatorLayout root,
            MaterialButton container,
            MaterialButton actionButton,
            TextInputLayout contentView,
            NestedScrollView secondaryText,
            MaterialTextView primaryText,
            TextInputEditText tertiaryText
    ) {
        this.variant = 0;
        this.root = root;

        this.container = container;
        this.actionButton = actionButton;
        this.contentView = contentView;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.tertiaryText = tertiaryText;
    }

    /**
     * Each branch casts root the same way, so the binding's root must be a CoordinatorLayout, as
     * the 0, 1 and 2 constructors supply. getView only calls this for those variants.
     */
    public CoordinatorLayout getCoordinatorLayout() {
        switch (this.variant) {
            case 0:
                return (CoordinatorLayout) this.root;
            case 1:
            case 2:
            default:
                return (CoordinatorLayout) this.root;
        }
    }

    /**
     * Variant 1 list screen: secondaryText holds the SwipeRefreshLayout and tertiaryText the
     * RecyclerView. getView reaches root through getCoordinatorLayout.
     */
    public InvoiceCheckoutBinding(
            CoordinatorLayout root,
            AppBarLayout actionButton,
            ExtendedFloatingActionButton contentView,
            MaterialButton container,
            SwipeRefreshLayout secondaryText,
            RecyclerView tertiaryText,
            MaterialTextView primaryText
    ) {
        this.variant = 1;
        this.root = root;

        this.container = container;
        this.actionButton = actionButton;
        this.contentView = contentView;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.tertiaryText = tertiaryText;
    }

    public InvoiceCheckoutBinding(
            CoordinatorLayout root,
            AppBarLayout contentView,
            MaterialButton container,
            MaterialButton actionButton,
            TabLayout secondaryText,
            MaterialTextView primaryText,
            ViewPager2 tertiaryText
    ) {
        this.variant = 2;
        this.root = root;

        this.contentView = contentView;
        this.actionButton = actionButton;
        this.container = container;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.tertiaryText = tertiaryText;
    }

    public static InvoiceCheckoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the returned view is the inflated layout itself, and parent
        // only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_invoice_checkout, parent, false);
        int id;
        id = R.id.btn_checkout;
        // findChildViewById searches below view rather than view itself, so the root is obtained
        // by casting view instead of by lookup.
        MaterialButton actionButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (actionButton != null) {
            // The layout's top view must be a SwipeRefreshLayout; the cast runs only after
            // btn_checkout is found.
            SwipeRefreshLayout root = (SwipeRefreshLayout) view;
            id = R.id.recycler_view;
            RecyclerView contentView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (contentView != null) {
                id = R.id.tv_remain;
                MaterialTextView primaryText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (primaryText != null) {
                    id = R.id.tv_total_price;
                    MaterialTextView secondaryText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (secondaryText != null) {
                        id = R.id.tv_total_title;
                        MaterialTextView tertiaryText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (tertiaryText != null) {
                            // Arguments map by constructor position, not by local name. container
                            // gets btn_checkout, actionButton gets the SwipeRefreshLayout root a
                            // second time and contentView gets the RecyclerView. The primary,
                            // secondary and tertiary text slots get tv_remain, tv_total_price and
                            // tv_total_title.
                            return new InvoiceCheckoutBinding(
                                    root,
                                    actionButton,
                                    root,
                                    contentView,
                                    primaryText,
                                    secondaryText,
                                    tertiaryText,
                                    3
                            );
                        }
                    }
                }
            }
        }

        // id still holds the last ID tried. For example, if tv_remain is absent, the message names
        // tv_remain even though btn_checkout and recycler_view were found.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Binds a card row already inflated by the caller, so view itself must be a MaterialCardView;
     * it is stored as root and again as actionButton. btn_delete lands in container, img_contact
     * in contentView, and tv_name, tv_price and tv_reference in the three text slots.
     */
    public static InvoiceCheckoutBinding bind(View view) {
        int id;
        id = R.id.btn_delete;
        AppCompatImageButton actionButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (actionButton != null) {
            MaterialCardView root = (MaterialCardView) view;
            id = R.id.img_contact;
            AppCompatImageView contentView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (contentView != null) {
                id = R.id.tv_name;
                MaterialTextView primaryText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (primaryText != null) {
                    id = R.id.tv_price;
                    MaterialTextView secondaryText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (secondaryText != null) {
                        id = R.id.tv_reference;
                        MaterialTextView tertiaryText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (tertiaryText != null) {
                            return new InvoiceCheckoutBinding(
                                    root,
                                    actionButton,
                                    root,
                                    contentView,
                                    primaryText,
                                    secondaryText,
                                    tertiaryText,
                                    5
                            );
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Variant 3 from inflate returns the SwipeRefreshLayout root. Variant 5 from bind reaches the
     * card cast through the shared 4/5/default branch, and 0 to 2 go through getCoordinatorLayout.
     */
    @Override
    public View getView() {
        Object missingId;
        switch (this.variant) {
            case 0:
            case 1:
            case 2:
                missingId = this.getCoordinatorLayout();
                break;
            case 3:
                missingId = (SwipeRefreshLayout) this.root;
                break;
            case 4:
            case 5:
            default:
                missingId = (MaterialCardView) this.root;
        }

        return (View) missingId;
    }
}
