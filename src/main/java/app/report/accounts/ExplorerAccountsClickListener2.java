package app.report.accounts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment;
import com.google.android.material.button.MaterialButton;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import app.ui.JsonTypeAdapterFactory;
import app.ui.binding.ListPageBinding;

import l.o0_2;

/**
 * Action 0 goes back, action 1 shows the print and sort popup on the filter button, and any other
 * action opens the date range dialog.
 */
public final class ExplorerAccountsClickListener2 implements View.OnClickListener {

    public final int action;
    public final ExplorerAccountsFragment fragment;

    public ExplorerAccountsClickListener2(ExplorerAccountsFragment explorerAccountsFragment, int action) {
        this.action = action;
        this.fragment = explorerAccountsFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ExplorerAccountsFragment fragment = this.fragment;
        switch (action) {
            default: {
                // Any failure, including a missing or repeated date filter, ends the click without
                // opening the dialog.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.requestKeyDateRange);
                    i9.j_2 jsonBuilder = new i9.j_2();
                    // The adapter factory is registered before the encoder is built, so date_json
                    // is written with it.
                    jsonBuilder.b(new JsonTypeAdapterFactory());
                    i9.i_2 json = jsonBuilder.a();
                    Iterator<FilterListModel> iterator = fragment.getViewModel().filtersList.iterator();
                    // Exactly one filter named "date" is expected
                    boolean found = false;
                    Object dateFilter = null;
                    while (iterator.hasNext()) {
                        FilterListModel filter = iterator.next();
                        if (!Objects.equals(filter.getName(), "date")) continue;
                        // A second match throws even after the first was found, so the whole list
                        // is always scanned.
                        if (found) {
                            throw new IllegalArgumentException("Collection contains more than one matching element.");
                        }
                        found = true;
                        dateFilter = filter;
                    }
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    // The dialog receives the request key and the JSON of the single date filter.
                    bundle.putString("date_json", json.g(dateFilter));
                    ec.a_2.o(fragment).l(R.id.action_explorerAccountsFragment_to_dialogDateRangeFragment, bundle, null);
                }
                catch (Exception exception) {
                    break;
                }
                break;
            }
            case 1: {
                Context context = fragment.h();
                // Each null check stops silently, because without a context or a bound filter
                // button the popup has no anchor.
                if (context == null) break;
                ListPageBinding binding = fragment.binding;
                if (binding == null) break;
                MaterialButton filterButton = binding.filterButton;
                if (filterButton == null) break;
                o0_2 popupMenu = new o0_2(context, filterButton);
                popupMenu.a().inflate(R.menu.popup_menu_print_sort, popupMenu.b);
                popupMenu.b();
                // Item clicks on the popup go to ExplorerAccountsClickListener for the same
                // fragment.
                popupMenu.d = new ExplorerAccountsClickListener(fragment);
                popupMenu.c();
                break;
            }
            case 0: {
                ComponentActivity activity = fragment.f();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
        }
    }
}
