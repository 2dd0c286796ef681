package productreport;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import binding.DashboardBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.report.product.ProductReportFragment;

import app.ui.JsonTypeAdapterFactory;

import java.util.Iterator;
import java.util.NoSuchElementException;

import l.o0_2;

/**
 * One listener class serves three views. kind 0 goes back, kind 1 opens the sort and print menu
 * anchored on thirdButton, and any other value opens the date-range dialog.
 */
public final class ProductReportClickListener implements View.OnClickListener {
    public final int kind;
    public final ProductReportFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0: {
            int initialPage = ProductReportFragment.initialPage;
            bd.j_2.f(this.fragment, "this$0");
            ComponentActivity activity = this.fragment.f();
            // With no activity the click does nothing.
            if (activity != null) {
                activity.onBackPressed();
                return;
            }

            return;
        }
        case 1: {
            int initialPage = ProductReportFragment.initialPage;
            bd.j_2.f(this.fragment, "this$0");
            Context context = this.fragment.h();
            // The menu needs both a context and the thirdButton from the binding as its anchor. If
            // either is missing the click is ignored.
            if (context != null && this.fragment.binding != null) {
                DashboardBinding binding = this.fragment.binding;
                if ((binding != null ? binding.thirdButton : null) != null) {
                    DashboardBinding currentBinding = this.fragment.binding;
                    o0_2 popupMenu = new o0_2(context, currentBinding != null ? currentBinding.thirdButton : null);
                    popupMenu.a().inflate(R.menu.popup_menu_print_sort, popupMenu.b);
                    popupMenu.b();
                    popupMenu.d = new ProductReportMenuListener(this.fragment);
                    popupMenu.c();
                }
            }

            return;
        }
        default: {
            int initialPage = ProductReportFragment.initialPage;
            bd.j_2.f(this.fragment, "this$0");
            // Any exception here, including a missing or duplicate date filter, is swallowed, so
            // the dialog just does not open.
            try {
                Bundle bundle = new Bundle();
                ProductReportFragment fragment = this.fragment;
                // The dialog reports its result back under dateRangeResultKey.
                bundle.putString("request_key", fragment.dateRangeResultKey);
                i9.j_2 gsonBuilder = new i9.j_2();
                gsonBuilder.b(new JsonTypeAdapterFactory());
                i9.i_2 gson = gsonBuilder.a();
                // Exactly one filter named "date" is expected
                Iterator<FilterListModel> iterator = fragment.getViewModel().filters.iterator();
                boolean found = false;
                FilterListModel dateFilter = null;
                while (iterator.hasNext()) {
                    FilterListModel filter = iterator.next();
                    if (bd.j_2.a(filter.getName(), "date")) {
                        // A second "date" filter throws instead of picking one.
                        if (found) {
                            throw new IllegalArgumentException("Collection contains more than one matching element.");
                        }
                        found = true;
                        dateFilter = filter;
                    }
                }
                // No "date" filter throws. The catch below turns this into no navigation.
                if (!found) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                // Only the single date filter is serialized, using the builder configured above.
                bundle.putString("date_json", gson.g(dateFilter));
                ec.a_2.o(fragment).l(R.id.action_productReportFragment_to_dialogDateRangeFragment, bundle, null);
            } catch (Exception e) {
            }

            return;
        }
        }
    }

    public ProductReportClickListener(ProductReportFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
