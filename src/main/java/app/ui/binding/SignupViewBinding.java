/*
 * Binds several layouts to one class. Five constructors each fix or accept an int variant, and
 * getView uses that variant to decide whether the stored root is a CoordinatorLayout or a
 * MaterialCardView. Two static factories build instances from real views: inflate inflates the
 * signup fragment layout and looks up its children, and bind wraps an existing card view. Both
 * walk a chain of ViewBindings.findChildViewById lookups and construct the binding only when every
 * required child is found. Fields are typed as View, ViewGroup or Object, so each variant stores
 * different widget kinds under the same names, and the variant tells which cast a field needs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.kyleduo.switchbutton.SwitchButton;

import app.core.HasView;

/**
 * View binding shared by several layouts; {@link #variant} records which
 * layout it was built for and decides the type of the root view.
 */
public final class SignupViewBinding implements HasView {

    /**
     * Values 0 to 3 come from the typed constructors, 4 from bind(), and any value from the
     * general constructor. getView maps 0 to 3 to a CoordinatorLayout root and every other value
     * to a MaterialCardView root.
     */
    public final int variant;

    /**
     * Declared as ViewGroup so both root kinds fit. Its runtime class must agree with what getView
     * expects for the variant, or the cast there throws ClassCastException.
     */
    public final ViewGroup root;
    public final View headerCard;
    public final View headerImage;
    public final View bottomDivider;
    public final View hintView;
    /**
     * Typed Object so it can hold the ToolbarBinding the variant-2 constructor receives, as well
     * as the MaterialTextView or LinearLayoutCompat the other constructors store.
     */
    public final Object tagObject;
    /**
     * Field names do not describe their contents across variants; for example, inflate stores the
     * last-name edit text in dividerMiddle and the password edit text in footerView. Go by the
     * constructor that built the instance.
     */
    public final View footerView;
    public final View dividerLeft;
    public final View dividerRight;
    public final View dividerMiddle;
    public final View topDivider;
    public final View dividerEnd;

    /**
     * General constructor; bind() calls it with 4. Nothing ties the MaterialCardView root to a
     * variant of 4 or more, and a value from 0 to 3 would make getView cast this card to
     * CoordinatorLayout.
     */
    public SignupViewBinding(@NonNull MaterialCardView root,
                             @NonNull MaterialCardView headerCard,
                             @NonNull AppCompatImageView headerImage,
                             @NonNull View topDivider,
                             @NonNull View bottomDivider,
                             @NonNull MaterialTextView tagObject,
                             @NonNull MaterialTextView hintView,
                             @NonNull MaterialTextView dividerLeft,
                             @NonNull MaterialTextView dividerRight,
                             @NonNull MaterialTextView dividerMiddle,
                             @NonNull View footerView,
                             @NonNull View dividerEnd,
                             int variant) {
        this.variant = variant;
        this.root = root;
        this.headerCard = headerCard;
        this.headerImage = headerImage;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.tagObject = tagObject;
        this.hintView = hintView;
        this.dividerLeft = dividerLeft;
        this.dividerRight = dividerRight;
        this.dividerMiddle = dividerMiddle;
        this.footerView = footerView;
        this.dividerEnd = dividerEnd;
    }

    /**
     * Wraps an already inflated card: the view itself becomes both root and headerCard, and ten
     * children are looked up by ID in a fixed order. Each lookup first records its ID in id, so
     * when one is missing the exception names it. For example, if img_bank and img_number resolve
     * but img_status does not, id holds R.id.img_status when the throw runs. A child of the wrong
     * class fails its cast with ClassCastException instead.
     */
    public static SignupViewBinding bind(@NonNull View view) {
        // This cast runs before any lookup, so a view that is not a MaterialCardView fails here
        // with ClassCastException.
        MaterialCardView cardView = (MaterialCardView) view;
        // Set to the first ID up front so the message is right even when the very first lookup
        // fails.
        int id = R.id.img_bank;
        AppCompatImageView imgBank = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.img_bank);
        // Each nested if guards one lookup; the first null skips every inner block and falls
        // through to the throw.
        if (imgBank != null) {
            id = R.id.img_number;
            AppCompatImageView imgNumber = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.img_number);
            if (imgNumber != null) {
                id = R.id.img_status;
                AppCompatImageView imgStatus = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.img_status);
                if (imgStatus != null) {
                    id = R.id.tv_contact;
                    MaterialTextView tvContact = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_contact);
                    if (tvContact != null) {
                        id = R.id.tv_date;
                        MaterialTextView tvDate = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_date);
                        if (tvDate != null) {
                            id = R.id.tv_hashtag;
                            MaterialTextView tvHashtag = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_hashtag);
                            if (tvHashtag != null) {
                                id = R.id.tv_number;
                                MaterialTextView tvNumber = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_number);
                                if (tvNumber != null) {
                                    id = R.id.tv_price;
                                    MaterialTextView tvPrice = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_price);
                                    if (tvPrice != null) {
                                        id = R.id.tv_status;
                                        MaterialTextView tvStatus = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_status);
                                        if (tvStatus != null) {
                                            id = R.id.view_status;
                                            View viewStatus = ViewBindings.findChildViewById(view, R.id.view_status);
                                            if (viewStatus != null) {
                                                // Arguments map by position onto the general
                                                // constructor. The card fills root and headerCard,
                                                // and the three images fill headerImage, topDivider
                                                // and bottomDivider. The six texts fill tagObject,
                                                // hintView, dividerLeft, dividerRight, dividerMiddle
                                                // and footerView, and view_status fills dividerEnd.
                                                // Variant 4 makes getView return the card.
                                                return new SignupViewBinding(cardView, cardView, imgBank, imgNumber, imgStatus, tvContact, tvDate, tvHashtag, tvNumber, tvPrice, tvStatus, viewStatus, 4);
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
        // Reached only when a lookup returned null; getResourceName turns the last recorded id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates fragment_signup with attachToRoot false, so the new tree is not added to parent;
     * parent may be null and, when given, supplies only layout parameters. It then resolves eleven
     * children in order, tracking the current ID in id as bind() does, and builds a variant-2
     * binding around the root cast to CoordinatorLayout.
     */
    public static SignupViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_signup, parent, false);
        int id = R.id.btn_signup;
        MaterialButton signupButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.btn_signup);
        if (signupButton != null) {
            id = R.id.input_first_name;
            // Local names mirror the constructor slots they feed, not the widgets; this first-name
            // TextInputLayout ends up in topDivider.
            TextInputLayout topDivider = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.input_first_name);
            if (topDivider != null) {
                id = R.id.input_last_name;
                TextInputLayout bottomDivider = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.input_last_name);
                if (bottomDivider != null) {
                    id = R.id.input_password;
                    TextInputLayout hintView = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.input_password);
                    if (hintView != null) {
                        id = R.id.input_re_password;
                        TextInputLayout headerImage = (TextInputLayout) ViewBindings.findChildViewById(root, R.id.input_re_password);
                        if (headerImage != null) {
                            id = R.id.scroll;
                            NestedScrollView dividerLeft = (NestedScrollView) ViewBindings.findChildViewById(root, R.id.scroll);
                            if (dividerLeft != null) {
                                id = R.id.toolbar;
                                // The toolbar is fetched as a plain View and handed to
                                // ToolbarBinding.bindAlternate before the remaining lookups. Its
                                // result goes straight into the constructor as the tagObject
                                // argument.
                                View toolbarView = ViewBindings.findChildViewById(root, R.id.toolbar);
                                if (toolbarView != null) {
                                    ToolbarBinding findGroupById = ToolbarBinding.bindAlternate(toolbarView);
                                    id = R.id.txt_first_name;
                                    TextInputEditText dividerRight = (TextInputEditText) ViewBindings.findChildViewById(root, R.id.txt_first_name);
                                    if (dividerRight != null) {
                                        id = R.id.txt_last_name;
                                        TextInputEditText dividerMiddle = (TextInputEditText) ViewBindings.findChildViewById(root, R.id.txt_last_name);
                                        if (dividerMiddle != null) {
                                            id = R.id.txt_password;
                                            TextInputEditText footerView = (TextInputEditText) ViewBindings.findChildViewById(root, R.id.txt_password);
                                            if (footerView != null) {
                                                id = R.id.txt_re_password;
                                                TextInputEditText dividerEnd = (TextInputEditText) ViewBindings.findChildViewById(root, R.id.txt_re_password);
                                                if (dividerEnd != null) {
                                                    // Resolves to the variant-2 constructor by argument
                                                    // types: CoordinatorLayout, MaterialButton, four
                                                    // TextInputLayouts, NestedScrollView,
                                                    // ToolbarBinding, then four TextInputEditTexts. The
                                                    // root cast throws ClassCastException if the
                                                    // layout's root is not a CoordinatorLayout.
                                                    return new SignupViewBinding((CoordinatorLayout) root,
                                                            signupButton, topDivider, bottomDivider, hintView,
                                                            headerImage, dividerLeft, findGroupById,
                                                            dividerRight, dividerMiddle, footerView,
                                                            dividerEnd);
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
        // The message names the first missing child, because id was updated just before each
        // lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    /**
     * Variant-3 form around a CoordinatorLayout. An AppBarLayout lands in topDivider, and three
     * MaterialButtons in headerCard, headerImage and bottomDivider. Two LinearLayoutCompat rows go
     * to hintView and dividerLeft, a SwipeRefreshLayout to dividerRight, a RecyclerView to
     * dividerMiddle, and three MaterialTextViews to the remaining slots.
     */
    public SignupViewBinding(@NonNull CoordinatorLayout root,
                             @NonNull AppBarLayout topDivider,
                             @NonNull MaterialButton headerCard,
                             @NonNull MaterialButton headerImage,
                             @NonNull MaterialButton bottomDivider,
                             @NonNull LinearLayoutCompat hintView,
                             @NonNull LinearLayoutCompat dividerLeft,
                             @NonNull SwipeRefreshLayout dividerRight,
                             @NonNull RecyclerView dividerMiddle,
                             @NonNull MaterialTextView tagObject,
                             @NonNull MaterialTextView footerView,
                             @NonNull MaterialTextView dividerEnd) {
        this.variant = 3;
        this.root = root;
        this.topDivider = topDivider;
        this.headerCard = headerCard;
        this.headerImage = headerImage;
        this.bottomDivider = bottomDivider;
        this.hintView = hintView;
        this.dividerLeft = dividerLeft;
        this.dividerRight = dividerRight;
        this.dividerMiddle = dividerMiddle;
        this.tagObject = tagObject;
        this.footerView = footerView;
        this.dividerEnd = dividerEnd;
    }

    /**
     * All branches perform the same cast, so the variant never changes the result. It succeeds
     * only when root is a CoordinatorLayout, which holds for the typed constructors (variants 0 to
     * 3). Calling it on an instance from bind(), whose root is a MaterialCardView, throws
     * ClassCastException.
     */
    public final CoordinatorLayout getCoordinatorLayout() {
        CoordinatorLayout root;
        ViewGroup viewGroup = this.root;
        switch (this.variant) {
            case 0:
                root = (CoordinatorLayout) viewGroup;
                break;
            case 1:
                root = (CoordinatorLayout) viewGroup;
                break;
            case 2:
                root = (CoordinatorLayout) viewGroup;
                break;
            default:
                root = (CoordinatorLayout) viewGroup;
                break;
        }
        return root;
    }

    /**
     * Variants 0 to 3 return getCoordinatorLayout(); 4, 5 and every other value cast root to
     * MaterialCardView. The inner switches repeat the same cast in every branch. So a bind()
     * instance (variant 4) and one built through the general constructor with variant 9 both
     * return the card.
     */
    @Override
    public final View getView() {
        View root;
        MaterialCardView materialCardView;
        ViewGroup viewGroup = this.root;
        switch (this.variant) {
            case 0:
                root = getCoordinatorLayout();
                break;
            case 1:
                root = getCoordinatorLayout();
                break;
            case 2:
                root = getCoordinatorLayout();
                break;
            case 3:
                root = getCoordinatorLayout();
                break;
            case 4:
                switch (variant) {
                    case 4:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                    case 5:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                    default:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                }
                root = materialCardView;
                break;
            case 5:
                switch (variant) {
                    case 4:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                    case 5:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                    default:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                }
                root = materialCardView;
                break;
            default:
                switch (variant) {
                    case 4:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                    case 5:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                    default:
                        materialCardView = (MaterialCardView) viewGroup;
                        break;
                }
                root = materialCardView;
                break;
        }
        return root;
    }

    /**
     * Variant-2 form produced by inflate(); it is the only constructor that takes a
     * ToolbarBinding, which it keeps in tagObject.
     */
    public SignupViewBinding(@NonNull CoordinatorLayout root,
                             @NonNull MaterialButton headerCard,
                             @NonNull TextInputLayout topDivider,
                             @NonNull TextInputLayout bottomDivider,
                             @NonNull TextInputLayout hintView,
                             @NonNull TextInputLayout headerImage,
                             @NonNull NestedScrollView dividerLeft,
                             @NonNull ToolbarBinding tagObject,
                             @NonNull TextInputEditText dividerRight,
                             @NonNull TextInputEditText dividerMiddle,
                             @NonNull TextInputEditText footerView,
                             @NonNull TextInputEditText dividerEnd) {
        this.variant = 2;
        this.root = root;
        this.headerCard = headerCard;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.hintView = hintView;
        this.headerImage = headerImage;
        this.dividerLeft = dividerLeft;
        this.tagObject = tagObject;
        this.dividerRight = dividerRight;
        this.dividerMiddle = dividerMiddle;
        this.footerView = footerView;
        this.dividerEnd = dividerEnd;
    }

    /**
     * Variant-0 form: two MaterialButtons, three TextInputLayouts, a NestedScrollView, a
     * MaterialTextView in tagObject, three TextInputEditTexts and an AutoCompleteTextView in
     * dividerEnd. Several parameters share a type, so argument order decides which field each
     * widget ends up in.
     */
    public SignupViewBinding(@NonNull CoordinatorLayout root,
                             @NonNull MaterialButton headerCard,
                             @NonNull MaterialButton headerImage,
                             @NonNull TextInputLayout topDivider,
                             @NonNull TextInputLayout bottomDivider,
                             @NonNull TextInputLayout hintView,
                             @NonNull NestedScrollView dividerLeft,
                             @NonNull MaterialTextView tagObject,
                             @NonNull TextInputEditText dividerRight,
                             @NonNull AutoCompleteTextView dividerEnd,
                             @NonNull TextInputEditText dividerMiddle,
                             @NonNull TextInputEditText footerView) {
        this.variant = 0;
        this.root = root;
        this.headerCard = headerCard;
        this.headerImage = headerImage;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.hintView = hintView;
        this.dividerLeft = dividerLeft;
        this.tagObject = tagObject;
        this.dividerRight = dividerRight;
        this.dividerEnd = dividerEnd;
        this.dividerMiddle = dividerMiddle;
        this.footerView = footerView;
    }

    /**
     * Variant-1 form, shaped like variant 0 but with a MaterialCheckBox in hintView, a
     * LinearLayoutCompat in tagObject and a SwitchButton in footerView. It also has only two
     * TextInputLayouts and two TextInputEditTexts.
     */
    public SignupViewBinding(@NonNull CoordinatorLayout root,
                             @NonNull MaterialButton headerCard,
                             @NonNull MaterialButton headerImage,
                             @NonNull MaterialCheckBox hintView,
                             @NonNull TextInputLayout topDivider,
                             @NonNull TextInputLayout bottomDivider,
                             @NonNull LinearLayoutCompat tagObject,
                             @NonNull NestedScrollView dividerLeft,
                             @NonNull SwitchButton footerView,
                             @NonNull TextInputEditText dividerRight,
                             @NonNull AutoCompleteTextView dividerEnd,
                             @NonNull TextInputEditText dividerMiddle) {
        this.variant = 1;
        this.root = root;
        this.headerCard = headerCard;
        this.headerImage = headerImage;
        this.hintView = hintView;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.tagObject = tagObject;
        this.dividerLeft = dividerLeft;
        this.footerView = footerView;
        this.dividerRight = dividerRight;
        this.dividerEnd = dividerEnd;
        this.dividerMiddle = dividerMiddle;
    }
}
