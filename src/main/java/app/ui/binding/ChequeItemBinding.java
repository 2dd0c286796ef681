/*
 * Holds direct references to the children of an already-inflated MaterialCardView, so callers can
 * set text and images without searching the tree again. Two static binders accept two different
 * card layouts and map both onto the same eight fields: the card twice, one image, one
 * separator-like view and four text views. Each binder looks its children up in a fixed order,
 * stops at the first one that is missing and throws naming its ID. When all are found, it passes
 * them to whichever constructor matches the argument types.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.garvatia.aino.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

/**
 * The same eight fields serve both layouts; which layout view lands in which slot depends on the
 * binder, as traced at the two constructors below.
 */
public final class ChequeItemBinding implements HasView {
    public final MaterialCardView cardView;
    /**
     * Both binders pass the same card for root and cardView, so the two fields hold one object;
     * getView returns root.
     */
    public final MaterialCardView root;
    public final AppCompatImageView imgIcon;
    /**
     * Declared as a plain View, so any view class in the layout can fill this slot without a cast.
     */
    public final View separator;
    public final MaterialTextView tvAmount;
    public final MaterialTextView tvLabel;
    public final MaterialTextView tvNote;
    public final MaterialTextView tvValue;

    /**
     * Both constructors take the same eight types in different orders, and Java picks one by
     * argument types. bindDateItem passes a plain View last, which only this one accepts: tv_date
     * becomes tvLabel, tv_number tvValue, tv_price tvAmount, tv_title tvNote and view_date
     * separator.
     */
    public ChequeItemBinding(MaterialCardView root,
            MaterialCardView cardView,
            AppCompatImageView imgIcon,
            MaterialTextView tvLabel,
            MaterialTextView tvValue,
            MaterialTextView tvAmount,
            MaterialTextView tvNote,
            View separator) {
        this.root = root;
        this.cardView = cardView;
        this.imgIcon = imgIcon;
        this.tvLabel = tvLabel;
        this.tvValue = tvValue;
        this.tvAmount = tvAmount;
        this.tvNote = tvNote;
        this.separator = separator;
    }

    /**
     * bindPriceItem passes the plain View line fourth, where the other constructor needs a
     * MaterialTextView, so this one is chosen: line becomes separator, tv_description tvLabel,
     * tv_document tvValue, tv_price tvAmount and tv_remain tvNote. Neither constructor checks for
     * null.
     */
    public ChequeItemBinding(MaterialCardView root,
            MaterialCardView cardView,
            AppCompatImageView imgIcon,
            View separator,
            MaterialTextView tvLabel,
            MaterialTextView tvValue,
            MaterialTextView tvAmount,
            MaterialTextView tvNote) {
        this.root = root;
        this.cardView = cardView;
        this.imgIcon = imgIcon;
        this.separator = separator;
        this.tvLabel = tvLabel;
        this.tvValue = tvValue;
        this.tvAmount = tvAmount;
        this.tvNote = tvNote;
    }

    @Override
    public final View getView() {
        return root;
    }

    /**
     * Bind a date item layout (IDs: {@code tv_title}, {@code tv_date}, etc.).
     */
    public static ChequeItemBinding bindDateItem(View view) {
        // Throws ClassCastException if the view passed in is not a MaterialCardView, before any
        // child lookup runs.
        MaterialCardView card = (MaterialCardView) view;
        // viewId is assigned just before each lookup, so when a lookup returns null it still holds
        // that step's ID for the error at the end.
        int viewId;

        viewId = R.id.img_date;
        // findChildViewById searches the children of view and their descendants, not view itself,
        // and returns null on no match. A found view of another class makes this cast throw
        // ClassCastException instead of reaching the missing-view error.
        AppCompatImageView imgIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.img_date);
        if (imgIcon != null) {
            viewId = R.id.linear_details;
            // linear_details only has to exist; the result is not kept and never reaches the
            // binding.
            if ((LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.linear_details) != null) {
                viewId = R.id.tv_date;
                MaterialTextView tvDate = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_date);
                if (tvDate != null) {
                    viewId = R.id.tv_number;
                    MaterialTextView tvNumber = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_number);
                    if (tvNumber != null) {
                        viewId = R.id.tv_price;
                        MaterialTextView tvPrice = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_price);
                        if (tvPrice != null) {
                            viewId = R.id.tv_title;
                            MaterialTextView tvTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_title);
                            if (tvTitle != null) {
                                viewId = R.id.view_date;
                                View viewDate = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.view_date);
                                if (viewDate != null) {
                                    return new ChequeItemBinding(card, card, imgIcon, tvDate, tvNumber, tvPrice, tvTitle, viewDate);
                                }
                            }
                        }
                    }
                }
            }
        }

        // If, say, img_date exists but linear_details does not, the chain stops at the second step
        // with viewId on linear_details, and getResourceName turns it into its full resource name
        // for the message.
        String missingId = view.getResources().getResourceName(viewId);
        // A missing view is reported as a NullPointerException carrying the ID, so a caller never
        // receives a partly bound object.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    /**
     * Bind a price row layout (IDs: {@code img_price}, {@code line},
     * {@code tv_description}, etc.).
     */
    public static ChequeItemBinding bindPriceItem(View view) {
        // Same pattern as bindDateItem for a layout that has a line view; the cast again fails
        // first if the view is not a MaterialCardView.
        final MaterialCardView card = (MaterialCardView) view;
        int viewId;

        viewId = R.id.img_price;
        AppCompatImageView imgIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.img_price);
        if (imgIcon != null) {
            viewId = R.id.line;
            View line = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.line);
            if (line != null) {
                viewId = R.id.linear_sub_title;
                // linear_sub_title is handled like linear_details above: it must exist, and then
                // it is discarded.
                if ((LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.linear_sub_title) != null) {
                    viewId = R.id.tv_description;
                    MaterialTextView tvDescription = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_description);
                    if (tvDescription != null) {
                        viewId = R.id.tv_document;
                        MaterialTextView tvDocument = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_document);
                        if (tvDocument != null) {
                            viewId = R.id.tv_price;
                            MaterialTextView tvPrice = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_price);
                            if (tvPrice != null) {
                                viewId = R.id.tv_remain;
                                MaterialTextView tvRemain = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_remain);
                                if (tvRemain != null) {
                                    return new ChequeItemBinding(card, card, imgIcon, line, tvDescription, tvDocument, tvPrice, tvRemain);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Same failure path as bindDateItem; a card lacking only tv_remain passes every earlier
        // check, fails at the last and is reported as tv_remain.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
