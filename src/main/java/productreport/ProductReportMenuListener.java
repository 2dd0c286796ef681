/*
 * Handles two actions on the product report screen: pull-to-refresh and choices from the popup
 * menu. Refresh and print both set pageIndex and the view model's loaded flag before calling
 * refreshData, using 0 and true for refresh and 1 and false for print. Sort instead opens a dialog
 * that receives the current filters as JSON.
 */
package productreport;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.product.ProductReportFragment;

import app.ui.DateTimeJsonAdapter;

import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

/**
 * One object handles both the swipe refresh callback and popup menu item clicks.
 */
public final class ProductReportMenuListener implements SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {
    public final ProductReportFragment fragment;

    @Override
    public final void onRefresh() {
        int initialPage = ProductReportFragment.initialPage;
        ProductReportFragment f = this.fragment;
        Intrinsics.checkNotNullParameter(f, "this$0");
        // Refresh sets pageIndex to 0 and hasLoaded to true, then reloads.
        f.pageIndex = 0;
        f.getViewModel().setHasLoaded(true);
        f.refreshData();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int initialPage = ProductReportFragment.initialPage;
        ProductReportFragment f = this.fragment;
        Intrinsics.checkNotNullParameter(f, "this$0");
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("request_key", f.filterResultKey);
                // The sort dialog gets filterResultKey as request_key, the fixed list name
                // product_report_sort, and all filters as JSON. Failures are swallowed.
                bundle.putString("list_name", "product_report_sort");
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                bundle.putString("list", gsonBuilder.create().toJson(f.getViewModel().filters));
                NavHostFragment.findNavController(f).navigate(R.id.action_productReportFragment_to_dialogSortFragment, bundle, null);
            } catch (Exception e) {
            }
        }
        else if (itemId == R.id.action_print) {
            f.getViewModel().setHasLoaded(false);
            f.pageIndex = 1;
            f.refreshData();
        }
        // Returns true for every item, including ids that match neither branch, so each click is
        // reported as handled.
        return true;
    }

    public ProductReportMenuListener(ProductReportFragment f) {
        this.fragment = f;
    }
}
