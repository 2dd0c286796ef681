/*
 * Handles clicks on the ledger screen's buttons by acting on the owning fragment. The back path
 * delegates to the hosting activity. The date-range path serializes the view model's single date
 * filter to JSON with a DateTime-aware Gson and navigates to the range dialog, passing the
 * fragment's request key. The menu path builds a popup anchored to the binding's more button and
 * hands item clicks to LedgerMenuListener. Missing activity, context, binding or button make a
 * click do nothing.
 */
package app.ledger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.ledger.LedgerFragment;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.model.FilterListModel;
import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

import app.ui.DateTimeJsonAdapter;

import app.ui.binding.LedgerBinding;

/**
 * One listener serves the ledger's buttons. A type of 0 goes back, 14 (moved from the merged
 * ClickDispatcher) opens the date-range dialog, and any other value opens the popup menu.
 */
public final class LedgerClickListener implements View.OnClickListener {
    public final LedgerFragment fragment;
    /**
     * Fixed at construction; it selects the branch in onClick for every click this instance
     * receives.
     */
    public final int type;

    public LedgerClickListener(LedgerFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        LedgerFragment fragment = this.fragment;
        switch (type) {
            case 0:
                {
                    ComponentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        // Without an attached activity the back click is silently ignored.
                        activity.onBackPressed();
                    }
                    return;
                }
            case 14: {
                int defaultIndex = LedgerFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    // The fragment's dateRequestKey travels with the dialog arguments so the range
                    // dialog can deliver its result back under that key.
                    bundle.putString("request_key", fragment.dateRequestKey);
                    GsonBuilder jsonBuilder = new GsonBuilder();
                    // The adapter is registered so DateTime fields inside the filter are written
                    // by DateTimeJsonAdapter rather than by Gson's default reflection.
                    jsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    com.google.gson.Gson json = jsonBuilder.create();
                    // Exactly one filter named "date" must exist
                    Iterator<FilterListModel> filtersIt = fragment.getViewModel().getFilters().iterator();
                    FilterListModel dateFilter = null;
                    boolean found = false;
                    while (filtersIt.hasNext()) {
                        FilterListModel element = filtersIt.next();
                        if (Intrinsics.areEqual(element.getName(), "date")) {
                            // A second filter named "date" aborts at once instead of picking one;
                            // the throw is caught below.
                            if (found) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            dateFilter = element;
                            found = true;
                        }
                    }
                    // With no "date" filter at all, the same catch ends the click without
                    // navigating.
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    // The whole matching filter object, not just its value, is sent as the
                    // "date_json" argument.
                    bundle.putString("date_json", json.toJson(dateFilter));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_ledgerFragment_to_dialogDateRangeFragment, bundle, null);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            default:
                {
                    // Show the print / sort popup menu anchored to the menu button
                    Context context = fragment.getContext();
                    if (context != null) {
                        LedgerBinding binding = fragment.binding;
                        if (binding != null) {
                            MaterialButton button = binding.navigateMoreButton;
                            if (button != null) {
                                // The popup is anchored to the more button, so it needs both a
                                // context and a live binding; if any is null, nothing is shown.
                                PopupMenu popup = new PopupMenu(context, button);
                                popup.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popup.getMenu());
                                // A fresh LedgerMenuListener is created per popup and receives the
                                // sort and print item clicks.
                                popup.setOnMenuItemClickListener(new LedgerMenuListener(fragment));
                                popup.show();
                            }
                        }
                    }
                    return;
                }
        }
    }
}
