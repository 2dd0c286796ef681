/*
 * Applies the comparison picked from a filter row's popup menu to that row's FilterListModel and
 * refreshes that row in the dialog's list. Both branches of the mode switch map the same seven
 * menu ids to EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL and BETWEEN, so the
 * outcome does not depend on mode. Every path returns true to consume the menu click.
 */
package app.filter;

import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterCompare;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.filter.DialogFilterFragment;

import androidx.appcompat.widget.PopupMenu;

public final class FilterRangeMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Selects the switch branch; any value other than 0 takes the default branch.
     */
    public final int mode;
    public final FilterListModel items;
    public final DialogFilterFragment dialog;
    /**
     * Adapter index of the row holding items; notifyItemChanged redraws only that row.
     */
    public final int position;

    public FilterRangeMenuListener(FilterListModel filterListModel, DialogFilterFragment dialogFilterFragment, int position, int mode) {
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
                // For example, choosing the between item sets BETWEEN. An id matching none of the
                // seven leaves the compare value as it was, though the row is still refreshed.
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_equal) {
                    items.setCompare(FilterCompare.EQUAL);
                } else if (itemId == R.id.action_not_equal) {
                    items.setCompare(FilterCompare.NOT_EQUAL);
                } else if (itemId == R.id.action_greater_than) {
                    items.setCompare(FilterCompare.BIGGER);
                } else if (itemId == R.id.action_greater_than_equal) {
                    items.setCompare(FilterCompare.BIGGER_EQUAL);
                } else if (itemId == R.id.action_less_than) {
                    items.setCompare(FilterCompare.SMALLER);
                } else if (itemId == R.id.action_less_than_equal) {
                    items.setCompare(FilterCompare.SMALLER_EQUAL);
                } else if (itemId == R.id.action_between) {
                    items.setCompare(FilterCompare.BETWEEN);
                }
                // If the dialog has no adapter, the model change is kept but the redraw is
                // skipped.
                RecyclerView.Adapter adapter = dialog.adapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                    return true;
                }
                return true;
            default:
                // This is the same mapping as mode 0, so text containment ids are not among those
                // checked and change nothing here.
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
                // Same null guard as above; the return value is true whether or not a redraw
                // happens.
                RecyclerView.Adapter adapter2 = dialog.adapter;
                if (adapter2 != null) {
                    adapter2.notifyItemChanged(position);
                    return true;
                }
                return true;
        }
    }
}
