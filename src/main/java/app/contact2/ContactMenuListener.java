/*
 * Handles clicks on contact screen controls, choosing its action from the kind given at
 * construction. Kind 0 serializes the view model's date filters to JSON and navigates to the
 * filter dialog with that JSON and the fragment's list result key. Any other kind opens a popup
 * menu on the binding's fourthInput button. It sets the third item from the visible_hidden filter,
 * hides the second item during a search or on an empty list, and passes item clicks to
 * ContactMenuListener2.
 */
package app.contact2;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.contact.fragment.ContactFragment;
import com.google.android.material.button.MaterialButton;

import app.ui.binding.ContactBinding;

import java.util.Iterator;
import java.util.NoSuchElementException;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;
import app.ui.DateTimeJsonAdapter;
import com.google.gson.GsonBuilder;
import kotlin.jvm.internal.Intrinsics;
import org.joda.time.DateTime;

// 0: فیلتر
// other: popup menu
public final class ContactMenuListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 opens the filter dialog and every other value opens the
     * popup menu.
     */
    public final int kind;
    public final ContactFragment fragment;

    public ContactMenuListener(ContactFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.getListResultKey());
                    GsonBuilder builder = new GsonBuilder();
                    // Registering the adapter makes Gson write the filters' DateTime values
                    // through DateTimeJsonAdapter.
                    builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    bundle.putString("list", builder.create().toJson(fragment.getViewModel().getDateFilters()));
                    // Any exception from building the JSON or from navigating, such as no
                    // NavController being found for the fragment, is swallowed, so the click then
                    // has no effect.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_contactFragment_to_dialogFilterFragment, bundle, null);
                } catch (Exception e) {
                    // navigation failures are ignored
                }
                break;
            default:
                // Each check gives up silently when the fragment has no context, no binding or no
                // fourthInput view, so no menu appears.
                Context context = fragment.getContext();
                if (context != null) {
                    ContactBinding binding = fragment.getBinding();
                    if (binding != null) {
                        MaterialButton anchor = (MaterialButton) binding.fourthInput;
                        if (anchor != null) {
                            PopupMenu popup = new PopupMenu(context, anchor);
                            popup.getMenuInflater().inflate(R.menu.popup_menu_product_contact, popup.getMenu());
                            popup.setForceShowIcon(true);
                            // the single filter named "visible_hidden"
                            Iterator<FilterListModel> iterator = fragment.getViewModel().getDateFilters().iterator();
                            // Exactly one filter must be named visible_hidden. A second match
                            // throws IllegalArgumentException and no match throws
                            // NoSuchElementException below. Neither is caught, so the menu is not
                            // shown.
                            FilterListModel visibleHidden = null;
                            boolean found = false;
                            while (iterator.hasNext()) {
                                FilterListModel filter = iterator.next();
                                if (Intrinsics.areEqual(filter.getName(), "visible_hidden")) {
                                    if (found) {
                                        throw new IllegalArgumentException("Collection contains more than one matching element.");
                                    }
                                    visibleHidden = filter;
                                    found = true;
                                }
                            }
                            if (!found) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            // A true flag gives the third item (index 2) the invisible icon and
                            // one title, and false gives the visible icon and the other title, so
                            // the menu resource must hold at least three items.
                            if (visibleHidden.getBool()) {
                                popup.getMenu().getItem(2)
                                        .setTitle("\u0639\u062f\u0645 \u0646\u0645\u0627\u06cc\u0634 \u0645\u062e\u0641\u06cc \u0634\u062f\u0647 \u0647\u0627");
                                MenuItem menuItem = popup.getMenu().getItem(2);
                                menuItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_popup_invisible));
                            } else {
                                popup.getMenu().getItem(2)
                                        .setTitle("\u0646\u0645\u0627\u06cc\u0634 \u0645\u062e\u0641\u06cc \u0634\u062f\u0647 \u0647\u0627");
                                MenuItem menuItem = popup.getMenu().getItem(2);
                                menuItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_popup_visible));
                            }
                            // Index 1 is hidden while a search runs or the list is empty. The menu
                            // is inflated afresh on each click, so a later click shows it again
                            // once neither holds.
                            if (fragment.getViewModel().isSearching() || fragment.getViewModel().isEmpty()) {
                                popup.getMenu().getItem(1).setVisible(false);
                            }
                            popup.setOnMenuItemClickListener(new ContactMenuListener2(fragment));
                            popup.show();
                        }
                    }
                }
        }
    }
}
