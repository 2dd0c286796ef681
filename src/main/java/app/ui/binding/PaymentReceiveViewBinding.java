/*
 * Binds the views of the payment layout R.layout.fragment_payment_receive_view to named fields, so
 * callers can reach them without repeated lookups. inflate() inflates that layout without
 * attaching it to parent, finds twenty-two children by ID in a fixed order, and passes them with
 * the root to the first constructor. The first missing child stops the chain and throws a
 * NullPointerException carrying its resource name. A second constructor fills the same fields from
 * a different set of widget types, which is why many fields are declared as View, ViewGroup or
 * TextView rather than as the exact widget class. getRoot() returns rootLayout for instances from
 * either constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class PaymentReceiveViewBinding implements ViewBinding {

    /**
     * The root view in both variants and the value getRoot() returns; inflate() fills it by
     * casting the inflated root.
     */
    public final CoordinatorLayout rootLayout;

    /**
     * An AppBarLayout when built by inflate(), but a CoordinatorLayout in the second constructor,
     * hence the ViewGroup type.
     */
    public final ViewGroup appBar;

    /**
     * AppCompatImageButtons from inflate() and TextInputLayouts in the second constructor; both
     * fit the View type.
     */
    public final View deleteButton, editButton;

    /**
     * The only button fields that receive the same widget type from both constructors.
     */
    public final MaterialButton navigateBackButton, navigateMoreButton;

    /**
     * An AppCompatImageView from inflate() and a TextInputLayout in the second constructor.
     */
    public final View accountImage;

    /**
     * LinearLayoutCompat in both variants.
     */
    public final LinearLayoutCompat accountLayout, contactLayout;

    /**
     * A SwipeRefreshLayout and a RecyclerView from inflate(), but two TextInputLayouts in the
     * second constructor. Casting them back to the list or refresh widget therefore holds only for
     * instances built by inflate().
     */
    public final ViewGroup refreshLayout, recyclerView;

    /**
     * MaterialTextView in both variants.
     */
    public final MaterialTextView toolbarTitle, accountText, accountTitle;

    /**
     * MaterialTextViews from inflate(), but a NestedScrollView and an AppCompatSpinner in the
     * second constructor, so only View is common to both.
     */
    public final View contactText, contactTitle;

    /**
     * TextView covers the MaterialTextViews from inflate() and, in the second constructor, a
     * ToggleButton for dateText and TextInputEditTexts for the other four, since both of those are
     * TextView subclasses.
     */
    public final TextView dateText, descriptionText, numberText, numberTitle, totalPriceText;

    /**
     * Plain Views from inflate(), because the layout lookup asks for no particular class;
     * TextInputEditTexts in the second constructor.
     */
    public final View accountView, contactView;

    /**
     * Used by inflate(). Every parameter is a narrower type than its field, so each argument is
     * stored as-is in a wider slot, and callers needing the exact widget must cast.
     */
    public PaymentReceiveViewBinding(CoordinatorLayout rootLayout, AppBarLayout appBar, AppCompatImageButton deleteButton,
                                     AppCompatImageButton editButton, MaterialButton navigateBackButton, MaterialButton navigateMoreButton,
                                     AppCompatImageView accountImage, LinearLayoutCompat accountLayout, LinearLayoutCompat contactLayout,
                                     SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, MaterialTextView toolbarTitle,
                                     MaterialTextView accountText, MaterialTextView accountTitle, MaterialTextView contactText,
                                     MaterialTextView contactTitle, MaterialTextView dateText, MaterialTextView descriptionText,
                                     MaterialTextView numberText, MaterialTextView numberTitle, MaterialTextView totalPriceText,
                                     View accountView, View contactView) {
        // The assignments have no order dependency; each field is final and set exactly once here.
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.navigateBackButton = navigateBackButton;
        this.navigateMoreButton = navigateMoreButton;
        this.accountImage = accountImage;
        this.accountLayout = accountLayout;
        this.contactLayout = contactLayout;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.toolbarTitle = toolbarTitle;
        this.accountText = accountText;
        this.accountTitle = accountTitle;
        this.contactText = contactText;
        this.contactTitle = contactTitle;
        this.dateText = dateText;
        this.descriptionText = descriptionText;
        this.numberText = numberText;
        this.numberTitle = numberTitle;
        this.totalPriceText = totalPriceText;
        this.accountView = accountView;
        this.contactView = contactView;
    }

    /**
     * The same field for both constructors, so the returned view is whatever CoordinatorLayout the
     * chosen constructor received.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false, so the returned view is not yet attached and the caller
     * adds getRoot() where needed; parent, when non-null, only supplies layout params. The
     * layout's root must be a CoordinatorLayout, or the cast in the final constructor call throws
     * ClassCastException.
     */
    @NonNull
    public static PaymentReceiveViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_payment_receive_view, parent, false);
        // Holds the ID of the lookup in progress; after a failed lookup it still names the missing
        // view for the exception message.
        int id;
        missingId:
        {
            // Children are checked in this order, and each only after all earlier ones were found.
            // Example: if btn_edit is absent, the lookups from btn_navigate_back onward never run
            // and the message names btn_edit.
            id = R.id.appbar_toolbar;
            AppBarLayout appbarToolbar = (AppBarLayout) ViewBindings.findChildViewById(root, id);
            if (appbarToolbar != null) {
                id = R.id.btn_delete;
                AppCompatImageButton btnDelete = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                if (btnDelete != null) {
                    id = R.id.btn_edit;
                    AppCompatImageButton btnEdit = (AppCompatImageButton) ViewBindings.findChildViewById(root, id);
                    if (btnEdit != null) {
                        id = R.id.btn_navigate_back;
                        MaterialButton btnNavigateBack = (MaterialButton) ViewBindings.findChildViewById(root, id);
                        if (btnNavigateBack != null) {
                            id = R.id.btn_navigate_more;
                            MaterialButton btnNavigateMore = (MaterialButton) ViewBindings.findChildViewById(root, id);
                            if (btnNavigateMore != null) {
                                id = R.id.img_account;
                                AppCompatImageView imgAccount = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
                                if (imgAccount != null) {
                                    id = R.id.linear_account;
                                    LinearLayoutCompat linearAccount = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
                                    if (linearAccount != null) {
                                        id = R.id.linear_contact;
                                        LinearLayoutCompat linearContact = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
                                        if (linearContact != null) {
                                            id = R.id.pull_refresh;
                                            // The refresh container is typed as SwipeRefreshLayout
                                            // here, so a view of another class with this ID fails
                                            // at this cast rather than at the null check.
                                            SwipeRefreshLayout pullRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(root, id);
                                            if (pullRefresh != null) {
                                                id = R.id.recycler_view;
                                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
                                                if (recyclerView != null) {
                                                    id = R.id.toolbar_title;
                                                    MaterialTextView toolbarTitle = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                    if (toolbarTitle != null) {
                                                        id = R.id.tv_account;
                                                        MaterialTextView tvAccount = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                        if (tvAccount != null) {
                                                            id = R.id.tv_account_title;
                                                            MaterialTextView tvAccountTitle = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                            if (tvAccountTitle != null) {
                                                                id = R.id.tv_contact;
                                                                MaterialTextView tvContact = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                                if (tvContact != null) {
                                                                    id = R.id.tv_contact_title;
                                                                    MaterialTextView tvContactTitle = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                                    if (tvContactTitle != null) {
                                                                        id = R.id.tv_date;
                                                                        MaterialTextView tvDate = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                                        if (tvDate != null) {
                                                                            id = R.id.tv_description;
                                                                            MaterialTextView tvDescription = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                                            if (tvDescription != null) {
                                                                                id = R.id.tv_number;
                                                                                MaterialTextView tvNumber = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                                                if (tvNumber != null) {
                                                                                    id = R.id.tv_number_title;
                                                                                    MaterialTextView tvNumberTitle = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                                                    if (tvNumberTitle != null) {
                                                                                        id = R.id.tv_total_price;
                                                                                        MaterialTextView tvTotalPrice = (MaterialTextView) ViewBindings.findChildViewById(root, id);
                                                                                        if (tvTotalPrice != null) {
                                                                                            id = R.id.view_account;
                                                                                            // view_account and view_contact are kept as plain
                                                                                            // View, so any widget class with those IDs passes
                                                                                            // the lookup.
                                                                                            View viewAccount = ViewBindings.findChildViewById(root, id);
                                                                                            if (viewAccount != null) {
                                                                                                id = R.id.view_contact;
                                                                                                View viewContact = ViewBindings.findChildViewById(root, id);
                                                                                                if (viewContact != null) {
                                                                                                    // The root is cast here rather than before the
                                                                                                    // lookups, so a root of the wrong type surfaces only
                                                                                                    // after all twenty-two children were found.
                                                                                                    return new PaymentReceiveViewBinding((CoordinatorLayout) root, appbarToolbar, btnDelete, btnEdit, btnNavigateBack, btnNavigateMore,
                                                                                                            imgAccount, linearAccount, linearContact, pullRefresh, recyclerView, toolbarTitle, tvAccount, tvAccountTitle,
                                                                                                            tvContact, tvContactTitle, tvDate, tvDescription, tvNumber, tvNumberTitle, tvTotalPrice, viewAccount, viewContact);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null; every success path returns inside the
            // nesting above.
            break missingId;
        }
        // Converts the stored numeric ID to its resource name, so the exception says which child
        // the inflated layout lacks.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Second layout variant (a form) that shares this class's fields.
    public PaymentReceiveViewBinding(CoordinatorLayout rootLayout, MaterialButton navigateBackButton, MaterialButton navigateMoreButton,
                                     TextInputLayout deleteButton, TextInputLayout editButton, TextInputLayout accountImage,
                                     TextInputLayout refreshLayout, TextInputLayout recyclerView, LinearLayoutCompat accountLayout,
                                     LinearLayoutCompat contactLayout, CoordinatorLayout appBar, NestedScrollView contactText,
                                     AppCompatSpinner contactTitle, ToggleButton dateText, MaterialTextView toolbarTitle,
                                     MaterialTextView accountText, MaterialTextView accountTitle, TextInputEditText descriptionText,
                                     TextInputEditText numberText, TextInputEditText numberTitle, TextInputEditText totalPriceText,
                                     TextInputEditText accountView, TextInputEditText contactView) {
        // In this variant the fields hold other widget types. deleteButton, editButton,
        // accountImage, refreshLayout and recyclerView receive TextInputLayouts, and appBar
        // receives a second CoordinatorLayout.
        this.rootLayout = rootLayout;
        this.navigateBackButton = navigateBackButton;
        this.navigateMoreButton = navigateMoreButton;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.accountImage = accountImage;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.accountLayout = accountLayout;
        this.contactLayout = contactLayout;
        this.appBar = appBar;
        // contactText and contactTitle receive a NestedScrollView and an AppCompatSpinner, so
        // casting them to MaterialTextView works only for instances from inflate().
        this.contactText = contactText;
        this.contactTitle = contactTitle;
        // dateText holds a ToggleButton, which the TextView field type accepts.
        this.dateText = dateText;
        this.toolbarTitle = toolbarTitle;
        this.accountText = accountText;
        this.accountTitle = accountTitle;
        // Six TextInputEditTexts go into descriptionText, numberText, numberTitle, totalPriceText,
        // accountView and contactView.
        this.descriptionText = descriptionText;
        this.numberText = numberText;
        this.numberTitle = numberTitle;
        this.totalPriceText = totalPriceText;
        this.accountView = accountView;
        this.contactView = contactView;
    }
}
