/*
 * Handles the transactions screen's print and sort popup and its swipe-to-refresh gesture for one
 * ShowTransactionsFragment. Sort opens a sort dialog through navigation. Print and refresh both
 * set the fragment's page counter and the view model's loading flag, then call refreshData; they
 * differ only in the values they set.
 */
package app.report3;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.DateTimeJsonAdapter;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.ShowTransactionsFragment;
import com.garvatia.aino.ui.report.ledger.LedgerViewsKt;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

/**
 * One instance can serve as both the popup's item listener and the swipe-to-refresh listener.
 */
public final class TransactionsMenuListener implements SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {
    public final ShowTransactionsFragment fragment;

    public TransactionsMenuListener(ShowTransactionsFragment showTransactionsFragment) {
        this.fragment = showTransactionsFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
        ShowTransactionsFragment showTransactionsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(showTransactionsFragment, "this$0");
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_sort) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("request_key", showTransactionsFragment.refreshRequestKey);
                bundle.putString("list_name", "ledger_sort");
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                // The sort options are serialized with the custom DateTime adapter so the sort
                // dialog can rebuild them. The chosen option returns under refreshRequestKey.
                bundle.putString("list", gsonBuilder.create().toJson(LedgerViewsKt.getSortList(showTransactionsFragment.getViewModel())));
                // Any failure while building the sort list or navigating is swallowed, so the
                // dialog does not open.
                NavHostFragment.findNavController(showTransactionsFragment).navigate(R.id.action_showTransactionsFragment_to_dialogSortFragment, bundle, null);
            } catch (Exception unused) {
            }
        } else if (itemId == R.id.action_print) {
            // Print sets loading to false and currentPage to 1, and both are set before
            // refreshData is called.
            showTransactionsFragment.getViewModel().setLoading(false);
            showTransactionsFragment.currentPage = 1;
            showTransactionsFragment.refreshData();
        }
        return true;
    }

    @Override
    public final void onRefresh() {
        int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
        ShowTransactionsFragment showTransactionsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(showTransactionsFragment, "this$0");
        // Pull-to-refresh instead sets currentPage to 0 and loading to true, then reloads through
        // the same refreshData.
        showTransactionsFragment.currentPage = 0;
        showTransactionsFragment.getViewModel().setLoading(true);
        showTransactionsFragment.refreshData();
    }
}
