/*
 * Handles clicks for the product report screen according to an integer kind fixed at construction.
 * Depending on kind, it goes back, opens a popup menu, opens a filter dialog or opens a date-range
 * dialog. The dialogs get a result key from the fragment plus filter data serialized to JSON by
 * Gson, with DateTimeJsonAdapter handling DateTime values. Exceptions raised while building the
 * arguments or navigating are caught, so a failed click opens nothing.
 */
package productreport;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.databinding.FragmentProductReportBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.report.product.ProductReportFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.ui.DateTimeJsonAdapter;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

/**
 * One listener class serves three views. kind 0 goes back, kind 1 opens the sort and print menu
 * anchored on thirdButton, and any other value opens the date-range dialog.
 * Kind 15 is the filter button, moved from app/document/details/ClickDispatcher.
 */
public final class ProductReportClickListener implements View.OnClickListener {
    /**
     * 0, 1 and 15 are matched explicitly; every other value falls through to the date-range case.
     */
    public final int kind;
    public final ProductReportFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0: {
            int initialPage = ProductReportFragment.initialPage;
            // Throws when the fragment is null, before any other work.
            Intrinsics.checkNotNullParameter(this.fragment, "this$0");
            ComponentActivity activity = this.fragment.getActivity();
            // A fragment that is not attached to an activity ignores the click.
            if (activity != null) {
                activity.onBackPressed();
                return;
            }

            return;
        }
        case 1: {
            int initialPage = ProductReportFragment.initialPage;
            Intrinsics.checkNotNullParameter(this.fragment, "this$0");
            Context context = this.fragment.getContext();
            // The popup is shown only when the context, the binding and btnNavigateMore all exist;
            // otherwise the click does nothing.
            if (context != null && this.fragment.binding != null) {
                FragmentProductReportBinding binding = this.fragment.binding;
                if ((binding != null ? binding.btnNavigateMore : null) != null) {
                    FragmentProductReportBinding currentBinding = this.fragment.binding;
                    PopupMenu popupMenu = new PopupMenu(context, currentBinding != null ? currentBinding.btnNavigateMore : null);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenu.getMenu());
                    // Menu choices are passed to a ProductReportMenuListener bound to the same
                    // fragment.
                    popupMenu.setOnMenuItemClickListener(new ProductReportMenuListener(this.fragment));
                    popupMenu.show();
                }
            }

            return;
        }
        case 15: {
                ProductReportFragment fragment = (ProductReportFragment) this.fragment;
                int initialPage = ProductReportFragment.initialPage;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    // listResultKey goes under request_key, and the whole filter list is sent as
                    // JSON under list.
                    bundle.putString("request_key", fragment.listResultKey);
                    GsonBuilder jsonBuilder = new GsonBuilder();
                    jsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    bundle.putString("list", jsonBuilder.create().toJson(fragment.getViewModel().filters));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_productReportFragment_to_dialogFilterFragment, bundle, null);
                    return;
                } catch (Exception e) {
                    return;
                }
        }
        default: {
            int initialPage = ProductReportFragment.initialPage;
            Intrinsics.checkNotNullParameter(this.fragment, "this$0");
            // Everything up to navigation runs inside this try, so a missing or duplicated date
            // filter, a Gson failure or a navigation error leaves the screen unchanged.
            try {
                Bundle bundle = new Bundle();
                ProductReportFragment fragment = this.fragment;
                // dateRangeResultKey goes under request_key; only the matched date filter is sent,
                // under date_json.
                bundle.putString("request_key", fragment.dateRangeResultKey);
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                Gson gson = gsonBuilder.create();
                // Exactly one filter named "date" is expected
                Iterator<FilterListModel> iterator = fragment.getViewModel().filters.iterator();
                boolean found = false;
                FilterListModel dateFilter = null;
                while (iterator.hasNext()) {
                    FilterListModel filter = iterator.next();
                    if (Intrinsics.areEqual(filter.getName(), "date")) {
                        // A second match throws at once; finding none throws after the loop. Both
                        // exceptions are caught below.
                        if (found) {
                            throw new IllegalArgumentException("Collection contains more than one matching element.");
                        }
                        found = true;
                        dateFilter = filter;
                    }
                }
                if (!found) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                bundle.putString("date_json", gson.toJson(dateFilter));
                NavHostFragment.findNavController(fragment).navigate(R.id.action_productReportFragment_to_dialogDateRangeFragment, bundle, null);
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
