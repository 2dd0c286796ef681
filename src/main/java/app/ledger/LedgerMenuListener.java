package app.ledger;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.ledger.LedgerFragment;

import navigation.NavigationHelper;

import json.GsonBuilderFactory;

import app.ui.JsonTypeAdapterFactory;

import widget.PopupMenuHelper;

/**
 * Also used as the swipe-refresh listener. Both paths end in loadData and differ only by loadMode
 * and the refreshing flag.
 */
public final class LedgerMenuListener implements PopupMenuHelper.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final LedgerFragment fragment;

    public LedgerMenuListener(LedgerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        LedgerFragment fragment = this.fragment;
        // Pull-to-refresh uses loadMode 0 with refreshing true. The print item below uses loadMode
        // 1 with refreshing false. Both fields are set before loadData runs.
        fragment.loadMode = 0;
        fragment.getViewModel().refreshing = true;
        fragment.loadData();
    }

    @Override
    public final void onMenuItemClick(MenuItem item) {
        LedgerFragment fragment = this.fragment;
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            // Open the sort dialog with the current sort list serialized as JSON
            try {
                // The sort dialog receives the fragment's requestKey, the list name "ledger_sort"
                // and the current sort list as JSON. Any exception, including from navigation, is
                // swallowed, so the tap then does nothing.
                Bundle bundle = new Bundle();
                bundle.putString("request_key", fragment.requestKey);
                bundle.putString("list_name", "ledger_sort");
                GsonBuilderFactory builder = new GsonBuilderFactory();
                builder.registerFactory(new JsonTypeAdapterFactory());
                bundle.putString("list", builder.create().toJson(fragment.getViewModel().sortList));
                NavigationHelper.findNavController(fragment).navigate(R.id.action_ledgerFragment_to_dialogSortFragment, bundle, null);
            } catch (Exception e) {}
        } else if (itemId == R.id.action_print) {
            fragment.getViewModel().refreshing = false;
            fragment.loadMode = 1;
            fragment.loadData();
        }
    }
}
