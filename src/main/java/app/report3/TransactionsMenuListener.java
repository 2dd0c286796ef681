package app.report3;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.JsonTypeAdapterFactory;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.ShowTransactionsFragment;

import kotlin.jvm.internal.Intrinsics;

import l.o0_2;

/**
 * Handles both the print/sort popup menu and swipe-to-refresh on the transactions list. Both paths
 * reload through refreshData.
 */
public final class TransactionsMenuListener implements SwipeRefreshLayout.OnRefreshListener, o0_2.a_2 {
    public final ShowTransactionsFragment fragment;

    public TransactionsMenuListener(ShowTransactionsFragment showTransactionsFragment) {
        this.fragment = showTransactionsFragment;
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
        ShowTransactionsFragment showTransactionsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(showTransactionsFragment, "this$0");
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_sort) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("request_key", showTransactionsFragment.refreshRequestKey);
                bundle.putString("list_name", "ledger_sort");
                i9.j_2 gsonBuilder = new i9.j_2();
                gsonBuilder.b(new JsonTypeAdapterFactory());
                // The sort options are serialized with the custom type adapter factory so the sort
                // dialog can rebuild them. The chosen option returns under refreshRequestKey.
                bundle.putString("list", gsonBuilder.a().g(showTransactionsFragment.getViewModel().sortList));
                ec.a_2.o(showTransactionsFragment).l(R.id.action_showTransactionsFragment_to_dialogSortFragment, bundle, null);
            } catch (Exception unused) {
            }
        } else if (itemId == R.id.action_print) {
            showTransactionsFragment.getViewModel().refreshing = false;
            // Printing reloads from page 1 with refreshing off, while a swipe refresh starts at
            // page 0 with refreshing on. refreshData tells the two paths apart by these values.
            showTransactionsFragment.currentPage = 1;
            showTransactionsFragment.refreshData();
        }
    }

    @Override
    public final void onRefresh() {
        int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
        ShowTransactionsFragment showTransactionsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(showTransactionsFragment, "this$0");
        showTransactionsFragment.currentPage = 0;
        showTransactionsFragment.getViewModel().refreshing = true;
        showTransactionsFragment.refreshData();
    }
}
