package productreport;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.product.ProductReportFragment;

import app.ui.JsonTypeAdapterFactory;

import l.o0_2;

/**
 * One object handles both the swipe refresh callback d() and popup menu item clicks.
 */
public final class ProductReportMenuListener implements SwipeRefreshLayout.f_2, o0_2.a_2 {
    public final ProductReportFragment fragment;

    @Override
    public final void d() {
        int initialPage = ProductReportFragment.initialPage;
        ProductReportFragment f = this.fragment;
        bd.j_2.f(f, "this$0");
        // Pull to refresh reloads from page 0 with refreshing set.
        f.pageIndex = 0;
        f.getViewModel().refreshing = true;
        f.refreshData();
    }

    @Override
    public final void onMenuItemClick(MenuItem item) {
        int initialPage = ProductReportFragment.initialPage;
        ProductReportFragment f = this.fragment;
        bd.j_2.f(f, "this$0");
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            try {
                Bundle bundle = new Bundle();
                // The sort dialog gets the whole filters list as JSON and answers under
                // filterResultKey. Failures are swallowed and leave the dialog closed.
                bundle.putString("request_key", f.filterResultKey);
                bundle.putString("list_name", "product_report_sort");
                i9.j_2 gsonBuilder = new i9.j_2();
                gsonBuilder.b(new JsonTypeAdapterFactory());
                bundle.putString("list", gsonBuilder.a().g(f.getViewModel().filters));
                ec.a_2.o(f).l(R.id.action_productReportFragment_to_dialogSortFragment, bundle, null);
            } catch (Exception e) {
            }
        }
        else if (itemId == R.id.action_print) {
            // Print reloads with pageIndex 1 and refreshing cleared, unlike the swipe path, which
            // uses page 0 with refreshing set.
            f.getViewModel().refreshing = false;
            f.pageIndex = 1;
            f.refreshData();
        }
    }

    public ProductReportMenuListener(ProductReportFragment f) {
        this.fragment = f;
    }
}
