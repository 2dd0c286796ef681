/*
 * Handles two clicks on the product draft screen, picked by the action number given at
 * construction. Action 0 shows the print/sort popup menu anchored to the parent
 * ProductViewFragment's reportMenuButton, with ProductDraftsItemListener receiving the choices.
 * Any other action navigates to the date range dialog. It passes the fragment's dateRangeKey and
 * the sole "date" entry from the view model's date filters, serialized with Gson.
 */
package app.product.customersellers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.DateTimeJsonAdapter;
import app.ui.binding.ProductViewActionsBinding;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.product.fragment.ProductViewFragment;
import com.google.android.material.button.MaterialButton;

import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import java.util.Iterator;
import java.util.NoSuchElementException;

import androidx.appcompat.widget.PopupMenu;

public final class ReportClickListener implements View.OnClickListener {
    /**
     * 0 shows the popup menu; every other value opens the date range dialog.
     */
    public final int action;
    public final ProductDraftFragment fragment;

    public ReportClickListener(ProductDraftFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ProductDraftFragment fragment = this.fragment;
        // Both buttons share this class, so each view must be given the right action number.
        switch (action) {
            case 0: {
                // A missing context, parent, binding or anchor button ends the click with no menu
                // and no error.
                Context context = fragment.getContext();
                if (context != null) {
                    // The parent is cast to ProductViewFragment outside any try block, so a
                    // different parent type throws here.
                    ProductViewFragment parentFragment = (ProductViewFragment) fragment.getParentFragment();
                    if (parentFragment != null) {
                        ProductViewActionsBinding binding = parentFragment.binding;
                        if (binding != null) {
                            MaterialButton anchor = binding.reportMenuButton;
                            if (anchor != null) {
                                PopupMenu popupMenu = new PopupMenu(context, anchor);
                                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new ProductDraftsItemListener(fragment));
                                popupMenu.show();
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // All exceptions here are caught and dropped, including the single-match failures
                // and navigation errors, leaving the screen unchanged.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.dateRangeKey);
                    // Gson is rebuilt per click with DateTimeJsonAdapter registered for DateTime
                    // fields.
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    Gson gson = builder.create();
                    Iterator<FilterListModel> iterator = fragment.getViewModel().getDateFilters().iterator();
                    int matched = 0;
                    Object dateFilter = null;
                    // Exactly one filter named "date" is expected
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        if (Intrinsics.areEqual(((FilterListModel) next).getName(), "date")) {
                            // For filters [date, period], the date entry is taken. For [date,
                            // date], the second match throws, and the catch below drops the click.
                            if (matched != 0) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            matched = 1;
                            dateFilter = next;
                        }
                    }
                    // When no filter is named "date", nothing opens.
                    if (matched == 0) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    // The dialog receives the request key and the single date filter as JSON. The
                    // JSON is built with the extra DateTime adapter registered above.
                    bundle.putString("date_json", gson.toJson(dateFilter));
                    // The dialog receives "request_key" and "date_json"; dateRangeKey is the key
                    // its result will come back under.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_productViewFragment_to_dialogDateRangeFragment, bundle, null);
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }
}
