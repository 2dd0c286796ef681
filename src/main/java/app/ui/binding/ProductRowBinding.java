/*
 * Holds the views of either a product card row or an operation form screen and returns the root
 * matching how it was built. bind walks the card's child IDs and builds a variant-4 binding with
 * the card as root. inflate builds the receipt form through the general constructor with variant
 * 0, fetching each view with required, and a third constructor fixes variant 1. getView uses the
 * variant to cast root, either through getCoordinatorLayout or to MaterialCardView. Every lookup
 * failure is reported as a NullPointerException naming the missing ID's resource.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.core.HasView;
import com.garvatia.aino.R;
import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class ProductRowBinding implements HasView {

    public final ViewGroup root;
    // Which layout this binding was made for; decides the root's type.
    public final int variant;

    /**
     * Slots are typed as View, or ViewGroup for deleteButton, iconCard and unitPriceText, because
     * constructors store unrelated widgets in them. For example, after the variant-1 constructor
     * deleteButton holds a RadioGroup and nameText a MaskedEditText.
     */
    public final View linearMain;
    public final View deleteButton;
    public final View mainCard;
    public final View navigateButton;
    public final View plusButton;
    public final View totalPriceText;
    public final ViewGroup iconCard;
    public final View unitPriceText;
    public final View iconImage;
    public final View discountText;
    public final View nameText;
    public final View taxText;

    /**
     * Variant comes from the caller. inflate passes 0 with a CoordinatorLayout root, so getView
     * goes through getCoordinatorLayout.
     */
    public ProductRowBinding(
            CoordinatorLayout root,
            ViewGroup deleteButton,
            View navigateButton,
            View plusButton,
            ViewGroup iconCard,
            View mainCard,
            View iconImage,
            View linearMain,
            View taxText,
            View totalPriceText,
            ViewGroup unitPriceText,
            View discountText,
            View nameText,
            int variant
    ) {
        this.variant = variant;
        this.root = root;

        this.deleteButton = deleteButton;
        this.navigateButton = navigateButton;
        this.plusButton = plusButton;
        this.iconCard = iconCard;
        this.mainCard = mainCard;
        this.iconImage = iconImage;
        this.linearMain = linearMain;
        this.taxText = taxText;
        this.totalPriceText = totalPriceText;
        this.unitPriceText = unitPriceText;
        this.discountText = discountText;
        this.nameText = nameText;
    }

    /**
     * Variant 4 is not listed in getView's switch, so it reaches root through the default
     * MaterialCardView cast.
     */
    public ProductRowBinding(
            MaterialCardView root,
            AppCompatImageButton deleteButton,
            AppCompatImageButton navigateButton,
            AppCompatImageButton plusButton,
            MaterialCardView iconCard,
            MaterialCardView mainCard,
            AppCompatImageView iconImage,
            LinearLayoutCompat linearMain,
            MaterialTextView discountText,
            MaterialTextView nameText,
            MaterialTextView taxText,
            MaterialTextView totalPriceText,
            MaterialTextView unitPriceText
    ) {
        this.variant = 4;
        this.root = root;

        this.deleteButton = deleteButton;
        this.navigateButton = navigateButton;
        this.plusButton = plusButton;
        this.iconCard = iconCard;
        this.mainCard = mainCard;
        this.iconImage = iconImage;
        this.linearMain = linearMain;
        this.discountText = discountText;
        this.nameText = nameText;
        this.taxText = taxText;
        this.totalPriceText = totalPriceText;
        this.unitPriceText = unitPriceText;
    }

    /**
     * Every branch casts the same way, so the result depends only on root's real type. getView
     * calls it only for variants 0 to 2, whose constructors here take a CoordinatorLayout root.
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
     * Variant 1 form: radio buttons, a spinner, a ViewPager and a MaskedEditText fill slots named
     * for card-row widgets.
     */
    public ProductRowBinding(
            CoordinatorLayout root,
            MaterialButton navigateButton,
            RadioGroup deleteButton,
            TextInputLayout plusButton,
            ViewPager iconCard,
            AppCompatRadioButton mainCard,
            AppCompatRadioButton iconImage,
            AppCompatRadioButton linearMain,
            AppCompatRadioButton taxText,
            AppCompatRadioButton totalPriceText,
            AppCompatSpinner unitPriceText,
            MaterialTextView discountText,
            MaskedEditText nameText
    ) {
        this.variant = 1;
        this.root = root;

        this.navigateButton = navigateButton;
        this.deleteButton = deleteButton;
        this.plusButton = plusButton;
        this.iconCard = iconCard;
        this.mainCard = mainCard;
        this.iconImage = iconImage;
        this.linearMain = linearMain;
        this.taxText = taxText;
        this.totalPriceText = totalPriceText;
        this.unitPriceText = unitPriceText;
        this.discountText = discountText;
        this.nameText = nameText;
    }

    /**
     * Binds a card row already inflated by the caller. IDs are tried in the fixed order below and
     * id keeps the last one tried, so the exception names the first absent view.
     */
    public static ProductRowBinding bind(View view) {
        int id;
        id = R.id.btn_delete;
        // findChildViewById searches the descendants of view, not view itself, which is why the
        // card is taken by casting view rather than looked up.
        AppCompatImageButton deleteButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (deleteButton != null) {
            id = R.id.btn_navigate;
            AppCompatImageButton navigateButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (navigateButton != null) {
                id = R.id.btn_plus;
                AppCompatImageButton plusButton = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (plusButton != null) {
                    id = R.id.card_icon;
                    MaterialCardView iconCard = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (iconCard != null) {
                        // The row's top view must be a MaterialCardView. It is cast only after
                        // card_icon is found, then passed as both root and mainCard.
                        MaterialCardView mainCard = (MaterialCardView) view;
                        id = R.id.img_icon;
                        AppCompatImageView iconImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (iconImage != null) {
                            id = R.id.linear_main;
                            LinearLayoutCompat linearMain = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (linearMain != null) {
                                id = R.id.tv_discount;
                                MaterialTextView discountText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (discountText != null) {
                                    id = R.id.tv_name;
                                    MaterialTextView nameText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                    if (nameText != null) {
                                        id = R.id.tv_tax;
                                        MaterialTextView taxText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                        if (taxText != null) {
                                            id = R.id.tv_total_price;
                                            MaterialTextView totalPriceText =
                                                    (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                            if (totalPriceText != null) {
                                                id = R.id.tv_unit_price;
                                                MaterialTextView unitPriceText =
                                                        (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                                if (unitPriceText != null) {
                                                    // The arguments follow the card constructor's order,
                                                    // so discountText, nameText, taxText, totalPriceText
                                                    // and unitPriceText line up with tv_discount,
                                                    // tv_name, tv_tax, tv_total_price and tv_unit_price.
                                                    return new ProductRowBinding(
                                                            mainCard,
                                                            deleteButton,
                                                            navigateButton,
                                                            plusButton,
                                                            iconCard,
                                                            mainCard,
                                                            iconImage,
                                                            linearMain,
                                                            discountText,
                                                            nameText,
                                                            taxText,
                                                            totalPriceText,
                                                            unitPriceText
                                                    );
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

        // For example, if tv_tax is absent, id was last set to tv_tax, so the message names that
        // ID even though the eight earlier lookups succeeded.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Variant 0 from inflate and variant 1 go through getCoordinatorLayout. Variant 4 from bind
     * and any unlisted number fall to the card cast.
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
            default:
                missingId = (MaterialCardView) this.root;
        }

        return (View) missingId;
    }

    /**
     * Inflates R.layout.fragment_operation_receive (the receipt form, variant 0): the app bar, back and done, the
     * add menu and its bank, cash, cheque, contact and wallet buttons, the item list, the title and the total.
     */
    public static ProductRowBinding inflate(android.view.LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed through. When it is true, LayoutInflater returns parent instead
        // of the new layout, so the cast and every lookup below then run against parent.
        View root = inflater.inflate(R.layout.fragment_operation_receive, parent, attachToParent);
        // Arguments bind by position in the general constructor, not by slot name. appbar_toolbar
        // goes to deleteButton, and the back and done buttons go to navigateButton and plusButton.
        // fab_add through fab_wallet fill iconCard, mainCard, iconImage, linearMain, taxText and
        // totalPriceText. recycler_view goes to unitPriceText, toolbar_title to discountText and
        // tv_price to nameText. Arguments are evaluated left to right, so the first absent ID in
        // this list throws.
        return new ProductRowBinding((CoordinatorLayout) root, required(root, R.id.appbar_toolbar), required(root, R.id.btn_navigate_back),
                required(root, R.id.btn_navigate_done), required(root, R.id.fab_add), required(root, R.id.fab_bank),
                required(root, R.id.fab_cash), required(root, R.id.fab_cheque), required(root, R.id.fab_contact),
                required(root, R.id.fab_wallet), required(root, R.id.recycler_view), required(root, R.id.toolbar_title),
                required(root, R.id.tv_price), 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View root, int id) {
        View view = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName turns the numeric ID into its full resource name for the message.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
