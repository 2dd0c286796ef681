/*
 * Handles the journal screen's swipe-to-refresh and its popup menu. Each handler sets state on the
 * fragment and its view model, then calls refreshData. JournalDataCollector reads the pageIndex
 * set here when results arrive, and JournalDataSource reads filterEnabled to decide whether to
 * emit the stored list before the server call.
 */
package app.quatevio;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.quatevio.JournalFragment;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import app.ui.DateTimeJsonAdapter;

/**
 * The journal (quateVio) screen's pull-to-refresh, which reloads from the server alone, and its sort and print
 * menu: sort opens the sort dialog over the screen's filters, print loads the rows for the print dialog.
 */
public final class JournalRefreshListener implements SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {
    public final JournalFragment fragment;

    public JournalRefreshListener(JournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // The page index must be set before refreshData, because the collector reads it when the
        // results come in.
        fragment.setPageIndex(JournalFragment.DEFAULT_PAGE);
        // With filterEnabled true the data source skips the stored-list emission, so a refresh
        // shows only what follows the server call.
        fragment.getViewModel().setFilterEnabled(true);
        fragment.refreshData();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            try {
                Bundle bundle = new Bundle();
                // The sort dialog answers under the reset key; the screen keeps its choice as daily_office_sort.
                bundle.putString("request_key", fragment.getResetRequestKey());
                bundle.putString("list_name", "daily_office_sort");
                // The registered adapter makes Gson write the filters' DateTime values through
                // DateTimeJsonAdapter.
                bundle.putString("list", new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter()).create()
                        .toJson(fragment.getViewModel().filters));
                NavHostFragment.findNavController(fragment).navigate(R.id.action_quateVioFragment_to_dialogSortFragment, bundle, null);
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_print) {
            // Print turns the stored-list emission back on and sets page 1, so the next Success
            // builds the print preview.
            fragment.getViewModel().setFilterEnabled(false);
            fragment.setPageIndex(1);
            fragment.refreshData();
        }
        // Returns true for every item, so each click counts as handled.
        return true;
    }
}
