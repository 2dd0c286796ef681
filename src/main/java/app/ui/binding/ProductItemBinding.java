/*
 * Binds the views of a product list item: a MaterialCardView holding a delete button, an image and
 * three text views. The same fields can also hold views from other layouts, and variant records
 * which kind. bind looks up each required child by id and stops at the first one missing, throwing
 * an exception that names it. Otherwise it builds a variant 5 binding whose root and cardView are
 * the same card. getView chooses how to cast root from variant: variants 0 to 3 go through
 * getRootLayout's CoordinatorLayout cast, and any other value is cast to MaterialCardView.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ProductItemBinding implements HasView {
    public final ViewGroup root;
    public final View deleteButton;
    public final View cardView;
    public final View imageView;
    public final TextView nameText;
    public final View priceText;
    /**
     * Typed as Object because variant 5 stores a MaterialTextView here, variants 1 and 3 a
     * RecyclerView, and the variant-taking constructor accepts any object.
     */
    public final Object referenceText;
    // Tells which of the layouts sharing this class was bound
    public final int variant;

    /**
     * The only constructor that takes variant as an argument instead of fixing it; it accepts any
     * ViewGroup as imageView and any Object as referenceText.
     */
    public ProductItemBinding(CoordinatorLayout root, View deleteButton,
            View cardView, ViewGroup imageView, Object referenceText,
            TextView nameText, TextView priceText, int variant) {
        this.variant = variant;
        this.root = root;
        this.deleteButton = deleteButton;
        this.cardView = cardView;
        this.imageView = imageView;
        this.referenceText = referenceText;
        this.nameText = nameText;
        this.priceText = priceText;
    }

    /**
     * Children are found in the order btn_delete, img_contact, tv_name, tv_price, tv_reference.
     * The view is cast to MaterialCardView only after btn_delete is found, so a missing delete
     * button is reported even when the root is of another type.
     */
    public static ProductItemBinding bind(View view) {
        int missingId;
        AppCompatImageButton deleteButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_delete);
        if (deleteButton != null) {
            MaterialCardView cardView = ((MaterialCardView) view);
            AppCompatImageView imageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.img_contact);
            if (imageView != null) {
                MaterialTextView nameText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_name);
                if (nameText != null) {
                    MaterialTextView priceText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_price);
                    if (priceText != null) {
                        MaterialTextView referenceText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_reference);
                        if (referenceText != null) {
                            // The card is passed twice, as root and as cardView, which matches the
                            // seven-argument constructor that fixes variant 5.
                            return new ProductItemBinding(cardView, deleteButton, cardView, imageView, nameText, priceText, referenceText);
                        } else {
                            missingId = R.id.tv_reference;
                        }
                    } else {
                        missingId = R.id.tv_price;
                    }
                } else {
                    missingId = R.id.tv_name;
                }
            } else {
                missingId = R.id.img_contact;
            }
        } else {
            missingId = R.id.btn_delete;
        }
        // Only the first missing id in lookup order reaches here. For example, if both tv_name and
        // tv_reference are absent, the message names tv_name.
        String resourceName = (view.getResources().getResourceName(missingId));
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Every case applies the same cast to root, which is declared only as ViewGroup. Use this only
     * when root really is a CoordinatorLayout, as in variants 1 and 3 and the variant-taking
     * constructor; otherwise the cast raises ClassCastException.
     */
    public final CoordinatorLayout getRootLayout() {
        CoordinatorLayout layout;
        int currentVariant = this.variant;
        switch (currentVariant) {
            case 1: {
                layout = ((CoordinatorLayout) this.root);
                return layout;
            }
            case 2: {
                layout = ((CoordinatorLayout) this.root);
                return layout;
            }
            default: {
                layout = ((CoordinatorLayout) this.root);
                return layout;
            }
        }
    }

    @Override
    public final View getView() {
        View cardRoot;
        View rootView;
        ViewGroup group = this.root;
        int currentVariant = this.variant;
        // Variants 0 to 3 return root through getRootLayout. Variant 4 and any other value,
        // including the 5 set by bind, return root cast to MaterialCardView. Both arms of each
        // inner switch perform that same cast.
        switch (currentVariant) {
            case 0: {
                rootView = getRootLayout();
                return rootView;
            }
            case 1: {
                rootView = getRootLayout();
                return rootView;
            }
            case 2: {
                rootView = getRootLayout();
                return rootView;
            }
            case 3: {
                rootView = getRootLayout();
                return rootView;
            }
            case 4: {
                switch (currentVariant) {
                    case 4: {
                        cardRoot = (MaterialCardView) group;
                        return cardRoot;
                    }
                    default: {
                        cardRoot = (MaterialCardView) group;
                        return cardRoot;
                    }
                }
            }
            default: {
                switch (currentVariant) {
                    case 4: {
                        cardRoot = (MaterialCardView) group;
                        return cardRoot;
                    }
                    default: {
                        cardRoot = (MaterialCardView) group;
                        return cardRoot;
                    }
                }
            }
        }
    }

    /**
     * Variant 5 constructor, used by bind; the only one whose root parameter is a
     * MaterialCardView.
     */
    public ProductItemBinding(MaterialCardView root, AppCompatImageButton deleteButton,
            MaterialCardView cardView, AppCompatImageView imageView,
            MaterialTextView nameText, MaterialTextView priceText, MaterialTextView referenceText) {
        this.variant = 5;
        this.root = root;
        this.deleteButton = deleteButton;
        this.cardView = cardView;
        this.imageView = imageView;
        this.nameText = nameText;
        this.priceText = priceText;
        this.referenceText = referenceText;
    }

    /**
     * Variant 1: a CoordinatorLayout screen, with the AppBarLayout stored in imageView, the
     * extended FAB in priceText, two buttons in deleteButton and cardView, and the RecyclerView in
     * referenceText.
     */
    public ProductItemBinding(CoordinatorLayout root, AppBarLayout imageView,
            ExtendedFloatingActionButton priceText, MaterialButton deleteButton, MaterialButton cardView,
            RecyclerView referenceText, MaterialTextView nameText) {
        this.variant = 1;
        this.root = root;
        this.imageView = imageView;
        this.priceText = priceText;
        this.deleteButton = deleteButton;
        this.cardView = cardView;
        this.referenceText = referenceText;
        this.nameText = nameText;
    }

    /**
     * Variant 3: like variant 1, but cardView holds the AppBarLayout, imageView the extended FAB
     * and priceText a SwipeRefreshLayout.
     */
    public ProductItemBinding(CoordinatorLayout root, AppBarLayout cardView,
            ExtendedFloatingActionButton imageView, MaterialButton deleteButton, SwipeRefreshLayout priceText,
            RecyclerView referenceText, MaterialTextView nameText) {
        this.variant = 3;
        this.root = root;
        this.cardView = cardView;
        this.imageView = imageView;
        this.deleteButton = deleteButton;
        this.priceText = priceText;
        this.referenceText = referenceText;
        this.nameText = nameText;
    }

}
