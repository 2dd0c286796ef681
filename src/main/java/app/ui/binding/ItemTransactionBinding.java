/*
 * Wraps the views of one of three layouts behind a single binding type. The kind field records
 * which constructor built the instance: 0 for a coordinator-rooted form, 1 for a swipe-refresh
 * layout, 2 for a transaction card. Every view field has a broad type so each constructor can
 * store a different widget in the same slot, and callers must cast according to kind. bind
 * resolves a card's child views by id and builds a kind 2 instance. getRoot uses kind to choose
 * the cast applied to the stored root.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class ItemTransactionBinding implements androidx.viewbinding.ViewBinding {
    // Which layout this binding holds: 0 coordinator form, 1 refresh layout, 2 transaction card
    public final int kind;

    /**
     * Holds a CoordinatorLayout, a SwipeRefreshLayout or a MaterialCardView; its static type is
     * ViewGroup so all three constructors can share it.
     */
    public final ViewGroup root;

    /**
     * The meaning of each slot depends on kind. For example, extraView is a TextInputLayout for
     * kind 0, a SwipeRefreshLayout for kind 1 and the tv_number text view for kind 2.
     */
    public final View button;
    public final View secondaryView;
    public final View iconView;
    public final View containerView;
    public final View extraView;
    public final View bodyView;
    public final MaterialTextView primaryText;
    public final MaterialTextView secondaryText;
    public final MaterialTextView tertiaryText;
    public final View footerView;
    public final View bottomView;

    /**
     * Kind 1 constructor. Here bodyView is set from a text view, while for kind 0 it holds a
     * NestedScrollView.
     */
    public ItemTransactionBinding(SwipeRefreshLayout root, AppCompatImageButton button, AppCompatImageButton secondaryView, AppCompatImageView iconView, LinearLayoutCompat containerView, SwipeRefreshLayout extraView, MaterialTextView primaryText, MaterialTextView secondaryText, MaterialTextView tertiaryText, MaterialTextView bodyView, MaterialTextView footerView, MaterialTextView bottomView) {
        this.kind = 1;
        this.root = root;
        this.button = button;
        this.secondaryView = secondaryView;
        this.iconView = iconView;
        this.containerView = containerView;
        this.extraView = extraView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.bodyView = bodyView;
        this.footerView = footerView;
        this.bottomView = bottomView;
    }

    /**
     * Returns root cast to the class that matches kind: kind 0 gives the CoordinatorLayout, kind 1
     * the SwipeRefreshLayout, and kind 2 a MaterialCardView. The inner switches apply the same
     * cast in every branch, so their result does not depend on kind. Each constructor sets root to
     * the type that matches its own kind, so the cast agrees with what was stored.
     */
    @Override
    public final View getRoot() {
        MaterialCardView materialCardView;
        switch (this.kind) {
            case 0:
                return (CoordinatorLayout) this.root;
            case 1:
                return (SwipeRefreshLayout) this.root;
            case 2:
                switch (this.kind) {
                    case 0:
                        materialCardView = (MaterialCardView) this.root;
                        break;
                    case 1:
                        materialCardView = (MaterialCardView) this.root;
                        break;
                    default:
                        materialCardView = (MaterialCardView) this.root;
                        break;
                }
                return materialCardView;
            default:
                switch (this.kind) {
                    case 0:
                        materialCardView = (MaterialCardView) this.root;
                        break;
                    case 1:
                        materialCardView = (MaterialCardView) this.root;
                        break;
                    default:
                        materialCardView = (MaterialCardView) this.root;
                        break;
                }
                return materialCardView;
        }
    }

    /**
     * Binds an inflated transaction card by looking up each child in turn with findChildViewById;
     * the first missing child stops the chain. The variable i always holds the id of the lookup in
     * progress, so the exception names the missing view. For example, if img_logo is absent, i was
     * just set to R.id.img_logo and the message ends with that resource name.
     */
    public static ItemTransactionBinding bind(View view) {
        int i = R.id.btn_delete;
        AppCompatImageButton appCompatImageButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_delete);
        if (appCompatImageButton != null) {
            // view is cast only after the delete button is found, and it must be a
            // MaterialCardView or the cast throws ClassCastException. The card is passed both as
            // root and as secondaryView.
            MaterialCardView materialCardView = (MaterialCardView) view;
            i = R.id.img_contact;
            AppCompatImageView appCompatImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.img_contact);
            if (appCompatImageView != null) {
                i = R.id.img_logo;
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.img_logo);
                if (appCompatImageView2 != null) {
                    i = R.id.tv_bank;
                    MaterialTextView materialTextView = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_bank);
                    if (materialTextView != null) {
                        i = R.id.tv_contact;
                        MaterialTextView materialTextView2 = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_contact);
                        if (materialTextView2 != null) {
                            i = R.id.tv_date;
                            MaterialTextView materialTextView3 = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_date);
                            if (materialTextView3 != null) {
                                i = R.id.tv_number;
                                MaterialTextView materialTextView4 = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_number);
                                if (materialTextView4 != null) {
                                    i = R.id.tv_price;
                                    MaterialTextView materialTextView5 = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_price);
                                    if (materialTextView5 != null) {
                                        i = R.id.type_color;
                                        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.type_color);
                                        if (linearLayoutCompat != null) {
                                            i = R.id.view_date;
                                            View dateView = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.view_date);
                                            if (dateView != null) {
                                                // Arguments map to the kind 2 constructor as
                                                // follows: btn_delete goes to button and img_contact
                                                // to iconView. img_logo goes to containerView, and
                                                // tv_bank, tv_contact and tv_date go to the three
                                                // primary texts. tv_number goes to extraView,
                                                // tv_price to bodyView, type_color to footerView and
                                                // view_date to bottomView.
                                                return new app.ui.binding.ItemTransactionBinding(materialCardView, appCompatImageButton, materialCardView, appCompatImageView, appCompatImageView2, materialTextView, materialTextView2, materialTextView3, materialTextView4, materialTextView5, linearLayoutCompat, dateView);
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
        // Reached only when a lookup returned null; getResourceName turns the numeric id in i into
        // its readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Kind 0 constructor for the form layout: three material buttons, two text input layouts, a
     * scroll view, three text views and two text input fields fill the shared slots.
     */
    public ItemTransactionBinding(CoordinatorLayout root, MaterialButton button, MaterialButton secondaryView, MaterialButton iconView, TextInputLayout containerView, TextInputLayout extraView, NestedScrollView bodyView, MaterialTextView primaryText, MaterialTextView secondaryText, MaterialTextView tertiaryText, TextInputEditText footerView, TextInputEditText bottomView) {
        this.kind = 0;
        this.root = root;
        this.button = button;
        this.secondaryView = secondaryView;
        this.iconView = iconView;
        this.containerView = containerView;
        this.extraView = extraView;
        this.bodyView = bodyView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.footerView = footerView;
        this.bottomView = bottomView;
    }

    /**
     * Kind 2 constructor, used by bind. footerView holds a LinearLayoutCompat and bottomView a
     * plain View.
     */
    public ItemTransactionBinding(MaterialCardView root, AppCompatImageButton button, MaterialCardView secondaryView, AppCompatImageView iconView, AppCompatImageView containerView, MaterialTextView primaryText, MaterialTextView secondaryText, MaterialTextView tertiaryText, MaterialTextView extraView, MaterialTextView bodyView, LinearLayoutCompat footerView, View bottomView) {
        this.kind = 2;
        this.root = root;
        this.button = button;
        this.secondaryView = secondaryView;
        this.iconView = iconView;
        this.containerView = containerView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.extraView = extraView;
        this.bodyView = bodyView;
        this.footerView = footerView;
        this.bottomView = bottomView;
    }
}
