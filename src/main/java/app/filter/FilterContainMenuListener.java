/*
 * Applies the comparison picked from a filter row's popup menu to that row's FilterListModel and
 * refreshes the row in the dialog's list. The mode fixed at construction decides which menu ids
 * are recognised. Mode 0 maps contains, not contains, starts with, ends with, equal and not equal.
 * Any other mode maps equal, not equal, greater, at least, less, at most and between.
 */
package app.filter;

import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterCompare;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.filter.DialogFilterFragment;

import androidx.appcompat.widget.PopupMenu;

public final class FilterContainMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final int mode;
    public final FilterListModel items;
    public final DialogFilterFragment dialog;
    /**
     * Adapter index of the row whose model is items; only that row is redrawn.
     */
    public final int position;

    public FilterContainMenuListener(FilterListModel filterListModel, DialogFilterFragment dialogFilterFragment, int position, int mode) {
        this.mode = mode;
        this.items = filterListModel;
        this.dialog = dialogFilterFragment;
        this.position = position;
    }

    @Override // l.o0_2.a_2
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int mode = this.mode;
        int position = this.position;
        DialogFilterFragment dialog = this.dialog;
        FilterListModel items = this.items;
        switch (mode) {
            case 0:
                // A menu id with no match leaves the current compare value unchanged, yet the row
                // is still refreshed and the click is still consumed.
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_contain) {
                    items.setCompare(FilterCompare.INCLUDE);
                } else if (itemId == R.id.action_not_contain) {
                    items.setCompare(FilterCompare.NOT_INCLUDE);
                } else if (itemId == R.id.action_contain_start) {
                    items.setCompare(FilterCompare.START);
                } else if (itemId == R.id.action_contain_end) {
                    items.setCompare(FilterCompare.END);
                } else if (itemId == R.id.action_equal) {
                    items.setCompare(FilterCompare.EQUAL);
                } else if (itemId == R.id.action_not_equal) {
                    items.setCompare(FilterCompare.NOT_EQUAL);
                }
                // With no adapter attached the model is still updated; only the redraw is skipped.
                RecyclerView.Adapter adapter = dialog.adapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                    return true;
                }
                // Returning true in every path marks the menu click as handled.
                return true;
            default:
                // Here EQUAL and NOT_EQUAL reuse the same ids as in mode 0, while the contain,
                // start and end ids go unrecognised and fall through with no change.
                int itemId2 = menuItem.getItemId();
                if (itemId2 == R.id.action_equal) {
                    items.setCompare(FilterCompare.EQUAL);
                } else if (itemId2 == R.id.action_not_equal) {
                    items.setCompare(FilterCompare.NOT_EQUAL);
                } else if (itemId2 == R.id.action_greater_than) {
                    items.setCompare(FilterCompare.BIGGER);
                } else if (itemId2 == R.id.action_greater_than_equal) {
                    items.setCompare(FilterCompare.BIGGER_EQUAL);
                } else if (itemId2 == R.id.action_less_than) {
                    items.setCompare(FilterCompare.SMALLER);
                } else if (itemId2 == R.id.action_less_than_equal) {
                    items.setCompare(FilterCompare.SMALLER_EQUAL);
                } else if (itemId2 == R.id.action_between) {
                    items.setCompare(FilterCompare.BETWEEN);
                }
                RecyclerView.Adapter adapter2 = dialog.adapter;
                if (adapter2 != null) {
                    adapter2.notifyItemChanged(position);
                    return true;
                }
                return true;
        }
    }
}
