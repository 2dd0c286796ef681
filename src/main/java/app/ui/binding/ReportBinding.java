/*
 * Holds references to the views of a report-style screen: rows built from LinearLayoutCompat, a
 * refresh container, a nested toolbar binding and many MaterialTextView fields. All references
 * arrive through one constructor and are kept in final fields. The object therefore only carries
 * them and does no lookup, formatting or calculation itself. getView returns the CoordinatorLayout
 * root for HasView callers.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ReportBinding implements HasView {
    @NonNull
    public final CoordinatorLayout rootView;

    /**
     * There are thirteen row fields, from summaryRow to footerRow. Hiding a row also hides
     * whatever children it holds. The binding does not record which text field sits in which row,
     * so that link exists only in the layout.
     */
    @NonNull
    public final LinearLayoutCompat summaryRow;

    @NonNull
    public final LinearLayoutCompat balanceRow;

    @NonNull
    public final LinearLayoutCompat incomeRow;

    @NonNull
    public final LinearLayoutCompat expenseRow;

    @NonNull
    public final LinearLayoutCompat transferRow;

    @NonNull
    public final LinearLayoutCompat dateRow;

    @NonNull
    public final LinearLayoutCompat categoryRow;

    @NonNull
    public final LinearLayoutCompat accountRow;

    @NonNull
    public final LinearLayoutCompat noteRow;

    @NonNull
    public final LinearLayoutCompat tagRow;

    @NonNull
    public final LinearLayoutCompat amountRow;

    @NonNull
    public final LinearLayoutCompat totalRow;

    @NonNull
    public final LinearLayoutCompat footerRow;

    /**
     * The refresh container is exposed directly, so the code that shows or stops its spinner works
     * on this field.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * A binding object rather than a view; the toolbar's widgets are reached through its fields,
     * and its root is not one of the rows here.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * Thirty-three MaterialTextView fields follow. The binding only holds them, and any text they
     * show is written by callers.
     */
    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView subtitleText;

    /**
     * Text fields from balanceText through totalText share a name stem with a row field, such as
     * balanceText and balanceRow. The binding itself does not link them.
     */
    @NonNull
    public final MaterialTextView balanceText;

    @NonNull
    public final MaterialTextView incomeText;

    @NonNull
    public final MaterialTextView expenseText;

    @NonNull
    public final MaterialTextView transferText;

    @NonNull
    public final MaterialTextView dateText;

    @NonNull
    public final MaterialTextView categoryText;

    @NonNull
    public final MaterialTextView accountText;

    @NonNull
    public final MaterialTextView noteText;

    @NonNull
    public final MaterialTextView tagText;

    @NonNull
    public final MaterialTextView amountText;

    @NonNull
    public final MaterialTextView totalText;

    /**
     * From feeText on, the text fields have no row field with a matching name.
     */
    @NonNull
    public final MaterialTextView feeText;

    @NonNull
    public final MaterialTextView taxText;

    @NonNull
    public final MaterialTextView discountText;

    @NonNull
    public final MaterialTextView payText;

    @NonNull
    public final MaterialTextView dueText;

    @NonNull
    public final MaterialTextView paidText;

    @NonNull
    public final MaterialTextView remainText;

    @NonNull
    public final MaterialTextView countText;

    @NonNull
    public final MaterialTextView priceText;

    @NonNull
    public final MaterialTextView quantityText;

    @NonNull
    public final MaterialTextView unitText;

    @NonNull
    public final MaterialTextView itemText;

    @NonNull
    public final MaterialTextView codeText;

    @NonNull
    public final MaterialTextView statusText;

    @NonNull
    public final MaterialTextView typeText;

    @NonNull
    public final MaterialTextView labelText;

    @NonNull
    public final MaterialTextView hintText;

    @NonNull
    public final MaterialTextView errorText;

    /**
     * footerText is a text view and footerRow a LinearLayoutCompat; they are separate fields and
     * separate constructor arguments.
     */
    @NonNull
    public final MaterialTextView footerText;

    @NonNull
    public final MaterialTextView helperText;

    /**
     * Takes 49 arguments in field order and only assigns them. Because many share a type, passing
     * two MaterialTextViews in swapped positions compiles and sends text to the wrong view at
     * runtime without any error.
     */
    public ReportBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull LinearLayoutCompat summaryRow,
            @NonNull LinearLayoutCompat balanceRow,
            @NonNull LinearLayoutCompat incomeRow,
            @NonNull LinearLayoutCompat expenseRow,
            @NonNull LinearLayoutCompat transferRow,
            @NonNull LinearLayoutCompat dateRow,
            @NonNull LinearLayoutCompat categoryRow,
            @NonNull LinearLayoutCompat accountRow,
            @NonNull LinearLayoutCompat noteRow,
            @NonNull LinearLayoutCompat tagRow,
            @NonNull LinearLayoutCompat amountRow,
            @NonNull LinearLayoutCompat totalRow,
            @NonNull LinearLayoutCompat footerRow,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull ToolbarBinding toolbar,
            @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView subtitleText,
            @NonNull MaterialTextView balanceText,
            @NonNull MaterialTextView incomeText,
            @NonNull MaterialTextView expenseText,
            @NonNull MaterialTextView transferText,
            @NonNull MaterialTextView dateText,
            @NonNull MaterialTextView categoryText,
            @NonNull MaterialTextView accountText,
            @NonNull MaterialTextView noteText,
            @NonNull MaterialTextView tagText,
            @NonNull MaterialTextView amountText,
            @NonNull MaterialTextView totalText,
            @NonNull MaterialTextView feeText,
            @NonNull MaterialTextView taxText,
            @NonNull MaterialTextView discountText,
            @NonNull MaterialTextView payText,
            @NonNull MaterialTextView dueText,
            @NonNull MaterialTextView paidText,
            @NonNull MaterialTextView remainText,
            @NonNull MaterialTextView countText,
            @NonNull MaterialTextView priceText,
            @NonNull MaterialTextView quantityText,
            @NonNull MaterialTextView unitText,
            @NonNull MaterialTextView itemText,
            @NonNull MaterialTextView codeText,
            @NonNull MaterialTextView statusText,
            @NonNull MaterialTextView typeText,
            @NonNull MaterialTextView labelText,
            @NonNull MaterialTextView hintText,
            @NonNull MaterialTextView errorText,
            @NonNull MaterialTextView footerText,
            @NonNull MaterialTextView helperText) {
        this.rootView = rootView;
        this.summaryRow = summaryRow;
        this.balanceRow = balanceRow;
        this.incomeRow = incomeRow;
        this.expenseRow = expenseRow;
        this.transferRow = transferRow;
        this.dateRow = dateRow;
        this.categoryRow = categoryRow;
        this.accountRow = accountRow;
        this.noteRow = noteRow;
        this.tagRow = tagRow;
        this.amountRow = amountRow;
        this.totalRow = totalRow;
        this.footerRow = footerRow;
        // refreshLayout and toolbar are assigned between the rows and the text views, matching
        // where they sit in the parameter list.
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.balanceText = balanceText;
        this.incomeText = incomeText;
        this.expenseText = expenseText;
        this.transferText = transferText;
        this.dateText = dateText;
        this.categoryText = categoryText;
        this.accountText = accountText;
        this.noteText = noteText;
        this.tagText = tagText;
        this.amountText = amountText;
        this.totalText = totalText;
        this.feeText = feeText;
        this.taxText = taxText;
        this.discountText = discountText;
        this.payText = payText;
        this.dueText = dueText;
        this.paidText = paidText;
        this.remainText = remainText;
        this.countText = countText;
        this.priceText = priceText;
        this.quantityText = quantityText;
        this.unitText = unitText;
        this.itemText = itemText;
        this.codeText = codeText;
        this.statusText = statusText;
        this.typeText = typeText;
        this.labelText = labelText;
        this.hintText = hintText;
        this.errorText = errorText;
        this.footerText = footerText;
        this.helperText = helperText;
    }

    /**
     * Returns the first constructor argument, the root that a host attaches or returns as its
     * view.
     */
    @Override
    @NonNull
    public View getView() {
        return this.rootView;
    }
}
