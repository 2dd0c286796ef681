/*
 * Wraps the views of one of three layouts in a single ViewBinding. Whichever constructor is used
 * fills the eight Object fields and sets kind to 0, 1 or 2. The two static bind methods take an
 * already-inflated view, look up its required children by resource ID in a fixed order, and hand
 * them to the kind 1 or kind 2 constructor. The first lookup that comes back null makes them throw
 * a NullPointerException naming that ID. getRoot() uses kind to choose which field is the root and
 * what to cast it to, so callers must read the Object fields back as the types the chosen
 * constructor stored.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvatia.aino.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds one of three layouts, chosen by kind. The Object fields take different types for each
 * constructor, and their names do not describe the contents.
 */
public final class FilterViewBinding implements ViewBinding {

    /**
     * A LinearLayoutCompat for all three constructors; getRoot() returns it for kinds 1 and 2 but
     * not for kind 0.
     */
    public final Object root;

    /**
     * A SwipeRefreshLayout for kind 0, an AppCompatImageButton for kind 1 and a MaterialCardView
     * for kind 2; getRoot() returns it only for kind 0.
     */
    public final Object firstItem;

    /**
     * A SwipeRefreshLayout for kind 0, a MaterialCardView for kind 1 and an AppCompatImageView for
     * kind 2.
     */
    public final Object thirdItem;

    /**
     * A MaterialTextView for kind 0, a MaterialCardView for kind 1 and a TextInputEditText for
     * kind 2.
     */
    public final Object paint;

    /**
     * A LinearLayoutCompat for every kind; in bindPriceFilter it is the same object as root.
     */
    public final Object fourthItem;

    /**
     * A LinearLayoutCompat for kinds 0 and 1 and a TextInputLayout for kind 2; in bindExpandable
     * it is the same object as root.
     */
    public final Object fifthItem;

    /**
     * A MaterialTextView for kinds 0 and 1 and a TextInputLayout for kind 2.
     */
    public final Object sixthItem;

    /**
     * A MaterialTextView for kinds 0 and 1 and a TextInputEditText for kind 2.
     */
    public final Object secondItem;

    // Layout variant; decides how getRoot() casts its fields.
    public final int kind;


    /**
     * Kind 0. Its root view is the SwipeRefreshLayout passed as firstItem, not the
     * LinearLayoutCompat passed as root, and getRoot() depends on that difference.
     */
    public FilterViewBinding(SwipeRefreshLayout firstItem, LinearLayoutCompat root, LinearLayoutCompat fourthItem,
                             LinearLayoutCompat fifthItem, SwipeRefreshLayout thirdItem, MaterialTextView sixthItem,
                             MaterialTextView secondItem, MaterialTextView paint) {
        this.kind = 0;
        this.firstItem = firstItem;
        this.root = root;
        this.fourthItem = fourthItem;
        this.fifthItem = fifthItem;
        this.thirdItem = thirdItem;
        this.sixthItem = sixthItem;
        this.secondItem = secondItem;
        this.paint = paint;
    }


    /**
     * Kind 1, built by bindExpandable, which passes the same LinearLayoutCompat as both root and
     * fifthItem.
     */
    public FilterViewBinding(LinearLayoutCompat root, AppCompatImageButton firstItem, MaterialCardView thirdItem, MaterialCardView paint, LinearLayoutCompat fourthItem, LinearLayoutCompat fifthItem, MaterialTextView sixthItem, MaterialTextView secondItem) {
        this.kind = 1;
        this.root = root;
        this.firstItem = firstItem;
        this.thirdItem = thirdItem;
        this.paint = paint;
        this.fourthItem = fourthItem;
        this.fifthItem = fifthItem;
        this.sixthItem = sixthItem;
        this.secondItem = secondItem;
    }


    /**
     * Kind 2, built by bindPriceFilter. The two TextInputLayout/TextInputEditText pairs land in
     * fifthItem/sixthItem and secondItem/paint.
     */
    public FilterViewBinding(LinearLayoutCompat root, MaterialCardView firstItem, AppCompatImageView thirdItem, TextInputLayout fifthItem, TextInputLayout sixthItem, LinearLayoutCompat fourthItem, TextInputEditText secondItem, TextInputEditText paint) {
        this.kind = 2;
        this.root = root;
        this.firstItem = firstItem;
        this.thirdItem = thirdItem;
        this.fifthItem = fifthItem;
        this.sixthItem = sixthItem;
        this.fourthItem = fourthItem;
        this.secondItem = secondItem;
        this.paint = paint;
    }


    /**
     * Returns the view that the chosen layout treats as its root. The casts cannot fail for kinds
     * 0 to 2, because each constructor's parameter types fix what the fields hold.
     */
    @NonNull
    @Override
    public View getRoot() {
        Object root = this.root;
        int kind = this.kind;
        Object firstItem = this.firstItem;
        // Kind 0 returns firstItem, and kinds 1 and 2 return root. Both arms of each inner switch
        // apply the same cast, so in those branches the result depends only on root.
        switch (kind) {
            case 0:
                return (SwipeRefreshLayout) firstItem;
            case 1:
                {
                    LinearLayoutCompat view;
                    switch (kind) {
                        case 1:
                            view = (LinearLayoutCompat) root;
                            break;
                        default:
                            view = (LinearLayoutCompat) root;
                            break;
                    }
                    return view;
                }
            case 2:
                {
                    LinearLayoutCompat view;
                    switch (kind) {
                        case 1:
                            view = (LinearLayoutCompat) root;
                            break;
                        default:
                            view = (LinearLayoutCompat) root;
                            break;
                    }
                    return view;
                }
            default:
                return (MaterialCardView) firstItem;
        }
    }

    /**
     * Binds the kind 1 layout from an inflated view whose root must itself be a
     * LinearLayoutCompat, or its cast throws ClassCastException. Six children are looked up in
     * order, and each lookup runs only after all earlier ones succeeded.
     */
    @NonNull
    public static FilterViewBinding bindExpandable(@NonNull View view) {
        int id;
        missingId:
        {
            // Each step stores its ID before the lookup, so the message after the block names the
            // absent view. Example: if card_type is missing, id still equals R.id.card_type when
            // control reaches the throw.
            id = R.id.btn_expand;
            AppCompatImageButton btnExpand = (AppCompatImageButton) ViewBindings.findChildViewById(view, id);
            if (btnExpand != null) {
                id = R.id.card_index;
                MaterialCardView cardIndex = (MaterialCardView) ViewBindings.findChildViewById(view, id);
                if (cardIndex != null) {
                    id = R.id.card_type;
                    MaterialCardView cardType = (MaterialCardView) ViewBindings.findChildViewById(view, id);
                    if (cardType != null) {
                        id = R.id.linear_index;
                        LinearLayoutCompat linearIndex = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                        if (linearIndex != null) {
                            // The root is cast only after the first four children are found, and
                            // it is then passed as both root and fifthItem.
                            LinearLayoutCompat linearMain = (LinearLayoutCompat) view;
                            id = R.id.tv_name;
                            MaterialTextView tvName = (MaterialTextView) ViewBindings.findChildViewById(view, id);
                            if (tvName != null) {
                                id = R.id.tv_type;
                                MaterialTextView tvType = (MaterialTextView) ViewBindings.findChildViewById(view, id);
                                if (tvType != null) {
                                    return new FilterViewBinding(linearMain, btnExpand, cardIndex, cardType, linearIndex, linearMain, tvName, tvType);
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null, since the success path returns from
            // inside the nesting.
            break missingId;
        }
        // getResourceName turns the numeric ID into its full resource name for the message, so the
        // failure reports which view is absent instead of returning null.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Follows the same pattern for the kind 2 layout: four children are looked up, then the root
     * is cast to LinearLayoutCompat, then two edit texts are looked up. The root is passed as both
     * root and fourthItem.
     */
    @NonNull
    public static FilterViewBinding bindPriceFilter(@NonNull View view) {

        int id;
        missingId:
        {
            id = R.id.btn_filter;
            MaterialCardView btnFilter = (MaterialCardView) ViewBindings.findChildViewById(view, id);
            if (btnFilter != null) {
                id = R.id.img_filter;
                AppCompatImageView imgFilter = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (imgFilter != null) {
                    id = R.id.input_price1;
                    TextInputLayout inputPrice1 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                    if (inputPrice1 != null) {
                        id = R.id.input_price2;
                        TextInputLayout inputPrice2 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                        if (inputPrice2 != null) {
                            LinearLayoutCompat linearFilter = (LinearLayoutCompat) view;
                            id = R.id.txt_price1;
                            TextInputEditText txtPrice1 = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                            if (txtPrice1 != null) {
                                id = R.id.txt_price2;
                                TextInputEditText txtPrice2 = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                                if (txtPrice2 != null) {
                                    return new FilterViewBinding(linearFilter, btnFilter, imgFilter, inputPrice1, inputPrice2, linearFilter, txtPrice1, txtPrice2);
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a null lookup; id still holds the ID that failed.
            break missingId;
        }
        // A missing child is reported with its resource name, just as in bindExpandable.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
