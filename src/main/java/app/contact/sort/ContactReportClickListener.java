/*
 * Turns taps on the contact report screen into navigation or UI actions on a
 * ContactReportFragment. Each instance is bound to one action code and one fragment when it is
 * built, and onClick branches on that code. The filter and date-range branches serialize the
 * fragment view model's filters to JSON with Gson and pass them in a Bundle to a navigation
 * action. The sort/print branch shows a popup whose item clicks go to ContactReportMenuListener.
 */
package app.contact.sort;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.report.contact.ContactReportFragment;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.ui.binding.ListPageBinding;

import app.ui.DateTimeJsonAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Index 0 goes back, 1 opens the sort/print popup, and any other value opens the date range
 * dialog.
 * Kind 19 is the filter button, moved from app/document/dialog/FragmentClickListener.
 */
public final class ContactReportClickListener implements View.OnClickListener {
    /**
     * Chooses the onClick branch; it is final, so each button that needs a different behaviour
     * needs its own listener instance.
     */
    public final int action;

    /**
     * The report screen all branches act on; onClick reads its activity, context, binding, view
     * model and request keys.
     */
    public final ContactReportFragment fragment;

    public ContactReportClickListener(ContactReportFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * Same result as the other constructor with the arguments swapped, so either argument order
     * builds an identical listener.
     */
    public ContactReportClickListener(int action, ContactReportFragment fragment) {
        this(fragment, action);
    }

    /** The filter button (kind 19): the filter dialog with the report's filters. */
    private void filter() {
                ContactReportFragment fragment = (ContactReportFragment) this.fragment;

                try {
                    Bundle bundle7 = new Bundle();
                    // The fragment's listRequestKey goes under "request_key"; the date-range
                    // branch uses dateRangeRequestKey instead, so the two dialogs get different
                    // keys.
                    bundle7.putString("request_key", fragment.listRequestKey);
                    GsonBuilder gsonBuilderFactory4 = new GsonBuilder();
                    // Registering DateTimeJsonAdapter makes any Joda DateTime inside the filters
                    // serialize through that adapter rather than through Gson's default
                    // reflection.
                    gsonBuilderFactory4.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // The whole filter list travels as one JSON string under "list", because the
                    // Bundle carries it as a String.
                    bundle7.putString("list", gsonBuilderFactory4.create().toJson(fragment.getViewModel().filters));
                    // Any exception from building the Bundle, serializing or navigating is caught
                    // below and dropped, so on failure no dialog opens and nothing is shown.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_contactReportFragment_to_dialogFilterFragment, bundle7, null);
                } catch (Exception e7) {
                }
    }

    @Override
    public final void onClick(View view) {
        final int action = this.action;
        ContactReportFragment fragment = this.fragment;
        switch (action) {
            case 19: {
                filter();
                break;
            }
            case 0:
                int defaultValue = ContactReportFragment.defaultValue;

                // Throws before any UI work if fragment is null.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ComponentActivity activity = fragment.getActivity();
                // getActivity() is null when the fragment is not attached; the tap then does
                // nothing.
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case 1:
                int tab2 = ContactReportFragment.defaultValue;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The popup is shown only when context, binding and binding.filterButton are all
                // non-null; if any is missing the tap does nothing.
                Context context = fragment.getContext();
                if (context != null) {
                    ListPageBinding binding = fragment.binding;
                    if (binding != null) {
                        MaterialButton anchor = binding.filterButton;
                        if (anchor != null) {
                            // The popup is anchored to binding.filterButton, so it appears at that
                            // button whichever view was tapped.
                            PopupMenu popupMenu = new PopupMenu(context, anchor);
                            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenu.getMenu());
                            // Sort and print item clicks go to a ContactReportMenuListener built
                            // with this same fragment.
                            popupMenu.setOnMenuItemClickListener(new ContactReportMenuListener(fragment));
                            popupMenu.show();
                        }
                    }
                }
                break;
            default:
                int tab3 = ContactReportFragment.defaultValue;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.dateRangeRequestKey);

                    GsonBuilder gsonFactory = new GsonBuilder();
                    gsonFactory.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());

                    Gson gson = gsonFactory.create();

                    // Exactly one filter named "date" is expected; any other count throws and is ignored below.
                    Iterator<FilterListModel> iterator = fragment.getViewModel().filters.iterator();
                    // found is tracked apart from dateFilter, so the count check does not depend
                    // on whether the matching element is null.
                    boolean found = false;
                    FilterListModel dateFilter = null;
                    while (iterator.hasNext()) {
                        FilterListModel filter = iterator.next();
                        if (Intrinsics.areEqual(filter.getName(), "date")) {
                            // Example: filters named [date, status, date] reach this line a second
                            // time at the third element and throw IllegalArgumentException.
                            if (found) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            found = true;
                            dateFilter = filter;
                        }
                    }
                    // Example: filters named [status] end the loop with found still false and
                    // throw NoSuchElementException.
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    // Only the single matching filter is serialized, under "date_json", unlike the
                    // filter button, which sends the whole list under "list".
                    bundle.putString("date_json", gson.toJson(dateFilter));

                    // Reached only when exactly one "date" filter exists; both throws above skip
                    // this navigation and land in the empty catch.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_contactReportFragment_to_dialogDateRangeFragment, bundle, null);
                } catch (Exception ignored) {
                }
        }
    }
}
