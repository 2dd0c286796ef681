/*
 * Handles the clicks on the account explorer report screen and picks the work by the action code
 * stored at construction. Two branches hand the view model's filter list to a dialog as JSON,
 * under a request key the fragment owns, using a Gson that encodes DateTime with
 * DateTimeJsonAdapter. One branch shows the print and sort popup, and one goes back. Any exception
 * while building the bundle or navigating is caught, and the click then does nothing.
 */
package app.report.accounts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import app.ui.DateTimeJsonAdapter;
import com.garvatia.aino.databinding.FragmentExplorerAccountsBinding;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

/**
 * Action 0 goes back, action 1 shows the print and sort popup on the more button, 12 (moved from the
 * merged ClickDispatcher) opens the filter dialog, and any other action opens the date range dialog.
 */
public final class ExplorerAccountsClickListener2 implements View.OnClickListener {

    public final int action;
    public final ExplorerAccountsFragment fragment;

    public ExplorerAccountsClickListener2(ExplorerAccountsFragment explorerAccountsFragment, int action) {
        this.action = action;
        this.fragment = explorerAccountsFragment;
    }

    /**
     * Takes the same two values in the other order and only delegates, so both constructors build
     * the same listener.
     */
    public ExplorerAccountsClickListener2(int action, ExplorerAccountsFragment explorerAccountsFragment) {
        this(explorerAccountsFragment, action);
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ExplorerAccountsFragment fragment = this.fragment;
        switch (action) {
            // It is listed first, but it runs only for codes other than 0, 1 and 12, because Java
            // tries every case label before default.
            default: {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.requestKeyDateRange);
                    GsonBuilder jsonBuilder = new GsonBuilder();
                    // The DateTime adapter is registered before the encoder is built, so date_json
                    // is written with it.
                    jsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    Gson json = jsonBuilder.create();
                    Iterator<FilterListModel> iterator = fragment.getViewModel().getFilterList().iterator();
                    // Exactly one filter named "date" is expected
                    boolean found = false;
                    Object dateFilter = null;
                    while (iterator.hasNext()) {
                        FilterListModel filter = iterator.next();
                        if (!Objects.equals(filter.getName(), "date")) continue;
                        // A second "date" filter throws here, and a missing one throws below. In
                        // both cases the catch turns the click into a no-op, so no dialog opens.
                        if (found) {
                            throw new IllegalArgumentException("Collection contains more than one matching element.");
                        }
                        found = true;
                        dateFilter = filter;
                    }
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    // Only the matching filter object is encoded, not the whole list as in case
                    // 12.
                    bundle.putString("date_json", json.toJson(dateFilter));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_explorerAccountsFragment_to_dialogDateRangeFragment, bundle, null);
                }
                catch (Exception exception) {
                    break;
                }
                break;
            }
            case 1: {
                Context context = fragment.getContext();
                // A detached fragment, a missing binding or a missing button each skip the popup.
                if (context == null) break;
                FragmentExplorerAccountsBinding binding = fragment.binding;
                if (binding == null) break;
                MaterialButton filterButton = binding.btnNavigateMore;
                if (filterButton == null) break;
                PopupMenu popupMenu = new PopupMenu(context, filterButton);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenu.getMenu());
                // Taps on popup items go to ExplorerAccountsClickListener, which receives the same
                // fragment.
                popupMenu.setOnMenuItemClickListener(new ExplorerAccountsClickListener(fragment));
                popupMenu.show();
                break;
            }
            case 12: {
                int initialPageIndex = ExplorerAccountsFragment.initialPageIndex;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.requestKeyList);
                    GsonBuilder jsonBuilder = new GsonBuilder();
                    jsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // The full filter list is serialized under "list", so the filter dialog
                    // receives every filter, including any date filter.
                    bundle.putString("list", jsonBuilder.create().toJson(fragment.getViewModel().getFilterList()));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_explorerAccountsFragment_to_dialogFilterFragment, bundle, null);
                    // It returns instead of breaking, which has the same effect because nothing
                    // follows the switch.
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 0: {
                ComponentActivity activity = fragment.getActivity();
                // With no activity attached the click is ignored.
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
        }
    }
}
