/*
 * Handles two clicks on the product report tab of a contact, chosen by the action code fixed at
 * construction. Code 0 opens the print/sort popup menu next to button7 of the parent
 * ContactViewFragment's binding, and item clicks go to ProductItemClickListener. Any other code
 * finds the one filter named "date" among the view model's type filters and turns it into JSON
 * with a DateTime-aware Gson. It then opens the date-range dialog with that JSON and
 * dateRangeRequestKey.
 */
package app.contact.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment;
import com.google.android.material.button.MaterialButton;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.ui.DateTimeJsonAdapter;
import org.joda.time.DateTime;
import app.ui.binding.TabsPageBinding;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;
import androidx.navigation.fragment.NavHostFragment;
import androidx.appcompat.widget.PopupMenu;

public final class ContactSortDateClickListener implements View.OnClickListener {
    public final int action;
    public final ContactProductReportFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // reading the static field makes sure the fragment class is initialized
                int sortInit = ContactProductReportFragment.INITIAL_INDEX;
                Context context = fragment.getContext();
                // getContext is null once the fragment is detached. That case, or a null
                // contactFragment, binding or button7, quietly skips the popup.
                if (context != null) {
                    ContactViewFragment contactViewFragment = fragment.contactFragment;
                    TabsPageBinding tabsPageBinding = contactViewFragment != null ? contactViewFragment.binding : null;
                    if (tabsPageBinding != null) {
                        MaterialButton button7 = tabsPageBinding.button7;
                        if (button7 != null) {
                            // Anchoring to button7 places the menu beside that tab-bar button
                            // rather than beside the view that was clicked.
                            PopupMenu popupMenuHelper = new PopupMenu(context, button7);
                            popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenuHelper.getMenu());
                            // Forces the menu items' icons to show, which PopupMenu otherwise
                            // hides.
                            popupMenuHelper.setForceShowIcon(true);
                            popupMenuHelper.setOnMenuItemClickListener(new ProductItemClickListener(fragment));
                            popupMenuHelper.show();
                        }
                    }
                }
                return;
            default:
                // reading the static field makes sure the fragment class is initialized
                int dateInit = ContactProductReportFragment.INITIAL_INDEX;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.dateRangeRequestKey);
                    GsonBuilder gsonBuilderFactory = new GsonBuilder();
                    // DateTime fields of the filter go through DateTimeJsonAdapter instead of
                    // Gson's reflective default.
                    gsonBuilderFactory.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    Gson serializer = gsonBuilderFactory.create();
                    Iterator<FilterListModel> it = fragment.getViewModel().getTypeFilters().iterator();
                    FilterListModel dateFilter = null;
                    boolean found = false;
                    // Exactly one "date" filter must exist: a second match throws
                    // IllegalArgumentException, and no match throws NoSuchElementException below.
                    // For example, [name, date] gives the date filter, while [name] or [date,
                    // date] give no dialog.
                    while (it.hasNext()) {
                        FilterListModel next = it.next();
                        if (Intrinsics.areEqual(((FilterListModel) next).getName(), "date")) {
                            if (found) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            dateFilter = next;
                            found = true;
                        }
                    }
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    // Serializing the stored filter means the dialog opens with whatever start and
                    // end that filter currently holds.
                    bundle.putString("date_json", serializer.toJson(dateFilter));
                    // Failures here, including navigate throwing when the action isn't valid from
                    // the current destination, fall into the catch and are dropped.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_contactViewFragment_to_dialogDateRangeFragment, bundle, null);
                } catch (Exception ignored) {
                }
                return;
        }
    }

    public ContactSortDateClickListener(ContactProductReportFragment contactProductReportFragment, int action) {
        this.action = action;
        this.fragment = contactProductReportFragment;
    }
}
