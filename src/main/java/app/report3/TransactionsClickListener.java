/*
 * Routes clicks on the transactions report screen, by the kind fixed at construction, to going
 * back, to opening the date-range dialog or to showing a print and sort popup. The date-range
 * branch serializes the view model's single "date" filter with a Gson that uses
 * DateTimeJsonAdapter for DateTime values and sends it with the fragment's dateRangeRequestKey.
 * Item clicks in the popup go to a TransactionsMenuListener on the same fragment.
 */
package app.report3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.DateTimeJsonAdapter;

import com.garvatia.aino.databinding.FragmentShowTransactionsBinding;
import com.garvatia.aino.model.FilterListModel;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.ShowTransactionsFragment;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

/**
 * Click handler for the transactions screen; kind 0 goes back, 17 (moved from the merged
 * app/document/dialog/FragmentClickListener) opens the date-range dialog, and any other value opens
 * the print and sort menu.
 */
public final class TransactionsClickListener implements View.OnClickListener {
    /**
     * Fixed for each listener; only 0 and 17 have their own branches, and every other value shows
     * the popup menu.
     */
    public final int kind;
    public final ShowTransactionsFragment fragment;

    public TransactionsClickListener(ShowTransactionsFragment showTransactionsFragment, int kind) {
        this.kind = kind;
        this.fragment = showTransactionsFragment;
    }

    @Override
    public final void onClick(View view) {
        MaterialButton materialButton;
        switch (this.kind) {
            case 0: {
                int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                // The back press goes through the host activity; if the fragment is not attached,
                // getActivity returns null and the click does nothing.
                ComponentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            case 17: {
                ShowTransactionsFragment fragment = this.fragment;

                try {
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("request_key", fragment.dateRangeRequestKey);
                    GsonBuilder gsonBuilderFactory3 = new GsonBuilder();
                    // Gson uses DateTimeJsonAdapter for every DateTime value inside the filter it
                    // writes.
                    gsonBuilderFactory3.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    Gson gsonSerializer = gsonBuilderFactory3.create();
                    // Exactly one filter named "date" must exist: none throws
                    // NoSuchElementException and a second match throws IllegalArgumentException,
                    // and the catch below takes either one, so the dialog does not open.
                    Iterator<FilterListModel> it = fragment.getViewModel().getFilters().iterator();
                    FilterListModel filterListModel = null;
                    boolean found = false;
                    while (it.hasNext()) {
                        FilterListModel next = it.next();
                        if (Intrinsics.areEqual(next.getName(), "date")) {
                            if (found) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            filterListModel = next;
                            found = true;
                        }
                    }
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    // The matched filter goes out as JSON under date_json, together with the
                    // request key set above.
                    bundle6.putString("date_json", gsonSerializer.toJson(filterListModel));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_showTransactionsFragment_to_dialogDateRangeFragment, bundle6, null);
                } catch (Exception e6) {
                }
                // Only this branch breaks instead of returning; nothing follows the switch, so the
                // effect is the same.
                break;
            }
            default: {
                int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                // The popup needs a context and the menu button as its anchor; if either is
                // missing, or the binding is null, the click is ignored.
                Context context = this.fragment.getContext();
                if (context != null) {
                    FragmentShowTransactionsBinding ledgerBinding = this.fragment.binding;
                    if (ledgerBinding == null || (materialButton = ledgerBinding.menuButton) == null) {
                        return;
                    }
                    PopupMenu popupMenu = new PopupMenu(context, materialButton);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenu.getMenu());
                    // The sort and print choices are handled by TransactionsMenuListener on the
                    // same fragment.
                    popupMenu.setOnMenuItemClickListener(new TransactionsMenuListener(this.fragment));
                    popupMenu.show();
                    return;
                }
                return;
            }
        }
    }
}
