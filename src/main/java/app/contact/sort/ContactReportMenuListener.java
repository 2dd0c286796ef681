/*
 * Handles two events on the contact report screen: a swipe-to-refresh and a click in the
 * sort/print popup. Refresh and print both set fragment.page and the view model's loading flag and
 * then call fragment.refreshData(). The sort item instead opens a sort dialog with the current
 * filters as JSON.
 */
package app.contact.sort;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.contact.ContactReportFragment;

import app.ui.DateTimeJsonAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

public final class ContactReportMenuListener implements SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Shared by both callbacks; the same fragment is written to, not copied.
     */
    public final ContactReportFragment fragment;

    public ContactReportMenuListener(ContactReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        int defaultValue = ContactReportFragment.defaultValue;

        ContactReportFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // page and loading are set before refreshData() is called, so refreshData runs with page 0
        // and loading true.
        fragment.page = 0;
        fragment.getViewModel().setLoading(true);
        fragment.refreshData();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int defaultValue = ContactReportFragment.defaultValue;

        ContactReportFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {

            try {
                Bundle bundle = new Bundle();
                // The sort dialog gets refreshRequestKey, which is a different key from the ones
                // used for the filter and date-range dialogs.
                bundle.putString("request_key", fragment.refreshRequestKey);
                bundle.putString("list_name", "contact_report_sort");

                GsonBuilder gsonFactory = new GsonBuilder();
                gsonFactory.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());

                Gson gson = gsonFactory.create();

                // DateTime fields inside the filters are written by DateTimeJsonAdapter; a failure
                // here or in navigation is caught and ignored, so the dialog simply does not open.
                String list = gson.toJson(fragment.getViewModel().filters);
                bundle.putString("list", list);

                NavHostFragment.findNavController(fragment).navigate(R.id.action_contactReportFragment_to_dialogSortFragment, bundle, null);
            } catch (Exception ignored) {
            }
        } else if (itemId == R.id.action_print) {
            // Mirrors onRefresh with opposite values: loading false and page 1 instead of true and
            // 0, set before the same refreshData() call.
            fragment.getViewModel().setLoading(false);
            fragment.page = 1;
            fragment.refreshData();
        }
        // Returns true for every item id, including ones matching neither branch, so the popup
        // always treats the click as handled.
        return true;
    }
}
