/*
 * Holds direct references to the views of a detail screen under an outer refresh layout. These
 * include back and save buttons, a card, an image, seven rows, an inner refresh layout, a recycler
 * view, eighteen text labels and seven separators. The constructor only stores its arguments, with
 * no lookup or null check, so each field is exactly what the caller passed. getRoot returns the
 * outer refresh layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ScreenDetailBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Field order differs from constructor parameter order: the constructor takes refreshLayout
     * first, then backButton, saveButton and card.
     */
    public final MaterialCardView card;
    public final AppCompatImageButton saveButton;
    public final AppCompatImageButton backButton;
    /**
     * The outer SwipeRefreshLayout, returned by getRoot. innerRefreshLayout is a separate layout,
     * passed after the seven rows.
     */
    public final SwipeRefreshLayout refreshLayout;
    public final SwipeRefreshLayout innerRefreshLayout;
    public final AppCompatImageView imageView;
    public final LinearLayoutCompat row1;
    public final LinearLayoutCompat row2;
    public final LinearLayoutCompat row3;
    public final LinearLayoutCompat row4;
    public final LinearLayoutCompat row5;
    public final LinearLayoutCompat row6;
    public final LinearLayoutCompat row7;

    /**
     * Labels are assigned one-to-one from parameters label1 through label18. Because they share a
     * type, swapping two arguments at a call site silently swaps the views.
     */
    public final MaterialTextView label1;
    public final MaterialTextView label2;
    public final MaterialTextView label3;
    public final MaterialTextView label4;
    public final MaterialTextView label5;
    public final MaterialTextView label6;
    public final MaterialTextView label7;
    public final MaterialTextView label8;
    public final MaterialTextView label9;
    public final MaterialTextView label10;
    public final MaterialTextView label11;
    public final MaterialTextView label12;
    public final MaterialTextView label13;
    public final MaterialTextView label14;
    public final MaterialTextView label15;
    public final MaterialTextView label16;
    public final MaterialTextView label17;
    public final MaterialTextView label18;
    public final RecyclerView recyclerView;

    /**
     * Separators are plain Views with the same one-to-one assignment; nothing here ties a
     * separator to a row.
     */
    public final View separator1;
    public final View separator2;
    public final View separator3;
    public final View separator4;
    public final View separator5;
    public final View separator6;
    public final View separator7;

    /**
     * Parameters of the same type sit next to each other, so the compiler cannot catch a swapped
     * pair such as backButton and saveButton. Callers must match this exact order.
     */
    public ScreenDetailBinding(
            SwipeRefreshLayout refreshLayout,
            AppCompatImageButton backButton,
            AppCompatImageButton saveButton,
            MaterialCardView card,
            AppCompatImageView imageView,
            LinearLayoutCompat row1,
            LinearLayoutCompat row2,
            LinearLayoutCompat row3,
            LinearLayoutCompat row4,
            LinearLayoutCompat row5,
            LinearLayoutCompat row6,
            LinearLayoutCompat row7,
            SwipeRefreshLayout innerRefreshLayout,
            RecyclerView recyclerView,
            MaterialTextView label1,
            MaterialTextView label2,
            MaterialTextView label3,
            MaterialTextView label4,
            MaterialTextView label5,
            MaterialTextView label6,
            MaterialTextView label7,
            MaterialTextView label8,
            MaterialTextView label9,
            MaterialTextView label10,
            MaterialTextView label11,
            MaterialTextView label12,
            MaterialTextView label13,
            MaterialTextView label14,
            MaterialTextView label15,
            MaterialTextView label16,
            MaterialTextView label17,
            MaterialTextView label18,
            View separator1,
            View separator2,
            View separator3,
            View separator4,
            View separator5,
            View separator6,
            View separator7
    ) {
        this.refreshLayout = refreshLayout;
        this.backButton = backButton;
        this.saveButton = saveButton;
        this.card = card;
        this.imageView = imageView;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.row6 = row6;
        this.row7 = row7;
        this.innerRefreshLayout = innerRefreshLayout;
        this.recyclerView = recyclerView;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        this.label9 = label9;
        this.label10 = label10;
        this.label11 = label11;
        this.label12 = label12;
        this.label13 = label13;
        this.label14 = label14;
        this.label15 = label15;
        this.label16 = label16;
        this.label17 = label17;
        this.label18 = label18;
        this.separator1 = separator1;
        this.separator2 = separator2;
        this.separator3 = separator3;
        this.separator4 = separator4;
        this.separator5 = separator5;
        this.separator6 = separator6;
        this.separator7 = separator7;
    }

    /**
     * Returns the refresh layout passed first to the constructor, which serves as the root view of
     * this screen.
     */
    @Override
    public final View getRoot() {
        return refreshLayout;
    }

}
