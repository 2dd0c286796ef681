/*
 * Serves several unrelated layouts through one ViewBinding class. Five slots (root, primary,
 * secondary, tertiary, extra) hold whatever views a layout needs, and the int kind says which
 * layout it is. The static bind methods look up the required children of an already-inflated view
 * by ID in a fixed order and throw a NullPointerException with the resource name of the first
 * missing one. They pass the results to a constructor that records the kind: 9 for bindNavigation,
 * 3 for bindConfirm, 5 for bindCheckItem and 8 for bindRetry. getRoot() and card() switch on kind
 * to choose what root is cast to, so kind and the type stored in root must agree.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

public final class VariantViewBinding implements ViewBinding {


    /**
     * Always records kind 9, which getRoot() handles in its default branch by returning root as an
     * AppBarLayout.
     */
    public VariantViewBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar, @NonNull MaterialButton navigateBack, @NonNull MaterialButton navigateMore, @NonNull MaterialTextView toolbarTitle) {
        this.kind = 9;
        this.root = rootView;
        this.tertiary = appBar;
        this.primary = navigateBack;
        this.secondary = navigateMore;
        this.extra = toolbarTitle;
    }

    /**
     * Casts the root to AppBarLayout before any lookup, so a root of another type throws
     * ClassCastException before any missing child is reported. The button under btn_navigate_done
     * goes into secondary, and the app bar is stored as both root and tertiary.
     */
    @NonNull
    public static VariantViewBinding bindNavigation(@NonNull View rootView) {
        AppBarLayout appBar = (AppBarLayout) rootView;
        int id;
        missingId:
        {
            id = R.id.btn_navigate_back;
            MaterialButton navigateBack = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (navigateBack != null) {
                id = R.id.btn_navigate_done;
                MaterialButton navigateMore = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (navigateMore != null) {
                    id = R.id.toolbar_title;
                    MaterialTextView toolbarTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                    if (toolbarTitle != null) {
                        return new VariantViewBinding(appBar, appBar, navigateBack, navigateMore, toolbarTitle);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    // kind tells which layout this instance binds; getRoot() casts root accordingly.
    public VariantViewBinding(ViewGroup root, View primary, View secondary, View tertiary, Object extra, int kind) {
        // getRoot() works only when root's type matches what its switch expects for the given
        // kind. For example, kind 8 needs a LinearLayoutCompat root, and kinds 2 to 7 need a
        // MaterialCardView.
        this.kind = kind;
        this.root = root;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.extra = extra;
    }

    /**
     * Binds a card with accept and deny buttons and a name text as kind 3; the card is stored as
     * both root and tertiary. Unlike bindNavigation, the root cast comes only after both buttons
     * are found.
     */
    @NonNull
    public static VariantViewBinding bindConfirm(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.btn_accept;
            MaterialButton accept = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (accept != null) {
                id = R.id.btn_deny;
                MaterialButton deny = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (deny != null) {
                    MaterialCardView content = (MaterialCardView) rootView;
                    id = R.id.tv_name;
                    MaterialTextView name = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                    if (name != null) {
                        return new VariantViewBinding(content, accept, deny, content, name, 3);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    /**
     * Kind 5. The root card is cast before any lookup and stored as both root and primary. The
     * checkbox goes to secondary, the title input to tertiary and the width input to extra.
     */
    @NonNull
    public static VariantViewBinding bindCheckItem(@NonNull View rootView) {
        MaterialCardView content = (MaterialCardView) rootView;
        int id;
        missingId:
        {
            id = R.id.check_visible;
            MaterialCheckBox checkVisible = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkVisible != null) {
                id = R.id.txt_title;
                TextInputEditText title = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    id = R.id.txt_width;
                    TextInputEditText width = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                    if (width != null) {
                        return new VariantViewBinding(content, content, checkVisible, title, width, 5);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    /**
     * Kind 8, whose LinearLayoutCompat root matches getRoot()'s case 8. The button is primary, the
     * image secondary, the root again tertiary and the text extra.
     */
    @NonNull
    public static VariantViewBinding bindRetry(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.btn_retry;
            MaterialButton retry = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (retry != null) {
                id = R.id.img_retry;
                AppCompatImageView retryImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (retryImage != null) {
                    LinearLayoutCompat content = (LinearLayoutCompat) rootView;
                    id = R.id.tv_retry;
                    MaterialTextView retryText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                    if (retryText != null) {
                        return new VariantViewBinding(content, retry, retryImage, content, retryText, 8);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Selects the cast in getRoot() and card(). This class's own code sets 3, 5, 8, 9 and 10, and
     * getRoot() also lists cases 0 to 7.
     */
    public final int kind;

    /**
     * Its runtime type must be the one getRoot() casts to for the current kind.
     */
    public final Object root;

    public final Object primary;

    public final Object secondary;

    public final Object tertiary;

    /**
     * Typed Object so it can hold a value that is not a View, as the kind 10 constructor allows.
     */
    public final Object extra;


    /**
     * Kind 10 stores arbitrary objects. getRoot() falls to its default branch for 10, so calling
     * it requires root to be an AppBarLayout, or the cast throws ClassCastException.
     */
    public VariantViewBinding(@NonNull Object purchaseRequest, @NonNull Object purchaseType, @NonNull Object callback, @Nullable Object progress, @Nullable Object completed) {
        this.kind = 10;
        this.root = purchaseRequest;
        this.primary = purchaseType;
        this.secondary = callback;
        this.tertiary = progress;
        this.extra = completed;
    }

    /**
     * Kinds 0 and 1 return root as a CoordinatorLayout, 2 to 7 delegate to card(), 8 returns a
     * LinearLayoutCompat, and all others, including 9 and 10, an AppBarLayout. Example:
     * bindConfirm yields kind 3, so card() returns its MaterialCardView root.
     */
    @Override
    @NonNull
    public View getRoot() {
        int kind = this.kind;
        Object root = this.root;
        switch (kind) {
            case 0:
                {
                    CoordinatorLayout layout;
                    // Both arms cast root to CoordinatorLayout, so this inner switch does not
                    // change the result.
                    switch (kind) {
                        case 0:
                            layout = (CoordinatorLayout) root;
                            break;
                        default:
                            layout = (CoordinatorLayout) root;
                            break;
                    }
                    return layout;
                }
            case 1:
                {
                    CoordinatorLayout layout;
                    switch (kind) {
                        case 0:
                            layout = (CoordinatorLayout) root;
                            break;
                        default:
                            layout = (CoordinatorLayout) root;
                            break;
                    }
                    return layout;
                }
            case 2:
                return card();
            case 3:
                return card();
            case 4:
                return card();
            case 5:
                return card();
            case 6:
                return card();
            case 7:
                return card();
            case 8:
                return (LinearLayoutCompat) root;
            default:
                return (AppBarLayout) root;
        }
    }

    /**
     * Every branch casts root to MaterialCardView, so the result depends only on root's type. For
     * a kind whose root is not a card, such as 8 or 9, it throws ClassCastException.
     */
    public final MaterialCardView card() {
        int kind = this.kind;
        Object root = this.root;
        switch (kind) {
            case 2:
                return (MaterialCardView) root;
            case 3:
                return (MaterialCardView) root;
            case 4:
                return (MaterialCardView) root;
            case 5:
                return (MaterialCardView) root;
            case 6:
                return (MaterialCardView) root;
            default:
                return (MaterialCardView) root;
        }
    }

}
