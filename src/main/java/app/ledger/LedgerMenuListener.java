/*
 * Handles the ledger's popup menu items and its pull-to-refresh, both by driving the owning
 * fragment. Refresh and print both call refreshData after setting the fragment's loadMode and the
 * view model's loading flag. Refresh sets loadMode 0 with loading on; print sets loadMode 1 with
 * loading off. Sort serializes the current sort list to JSON and navigates to the sort dialog.
 */
package app.ledger;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.ledger.LedgerFragment;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.ui.report.ledger.LedgerViewsKt;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import app.ui.DateTimeJsonAdapter;

public final class LedgerMenuListener implements PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final LedgerFragment fragment;

    public LedgerMenuListener(LedgerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        LedgerFragment fragment = this.fragment;
        // loadMode must be set before refreshData runs, since the two paths differ here only in
        // this value and the loading flag.
        fragment.loadMode = 0;
        fragment.getViewModel().setLoading(true);
        fragment.refreshData();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        LedgerFragment fragment = this.fragment;
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            // Open the sort dialog with the current sort list serialized as JSON
            try {
                Bundle bundle = new Bundle();
                // The fragment's requestKey and the list name "ledger_sort" go with the dialog, so
                // the sort result can come back to this fragment.
                bundle.putString("request_key", fragment.requestKey);
                bundle.putString("list_name", "ledger_sort");
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                bundle.putString("list", builder.create().toJson(LedgerViewsKt.getSortList(fragment.getViewModel())));
                NavHostFragment.findNavController(fragment).navigate(R.id.action_ledgerFragment_to_dialogSortFragment, bundle, null);
            } catch (Exception e) {}
        } else if (itemId == R.id.action_print) {
            fragment.getViewModel().setLoading(false);
            fragment.loadMode = 1;
            fragment.refreshData();
        }
        // True is returned for every item, including ids matched by neither branch.
        return true;
    }
}
