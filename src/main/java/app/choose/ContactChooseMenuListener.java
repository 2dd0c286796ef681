/*
 * Builds and shows the contact chooser's more popup when kind is 13. It inflates the
 * product-and-contact menu on the binding's fourth input and forces the item icons to show. It
 * then finds the one visible_hidden filter among the view model's date filters and sets item 2's
 * title and icon from that filter's boolean. Finally it hides item 1 and hands item clicks to a
 * ContactChooseListener built on the same fragment. If the context, the binding or the button is
 * missing, the click goes unanswered.
 */
package app.choose;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import app.ui.binding.ContactBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.choose.ContactChooseFragment;
import com.google.android.material.button.MaterialButton;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * The contact chooser's more button (kind 13, moved from app/click/ActionClickListener): the popup
 * with sort and show or hide the hidden contacts.
 */
public final class ContactChooseMenuListener implements View.OnClickListener {
    /**
     * Only 13 has a branch, so any other value makes a click do nothing.
     */
    public final int kind;
    /**
     * Held as Object and cast on click, so it must be a ContactChooseFragment for kind 13.
     */
    public final Object target;

    public ContactChooseMenuListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 13:
                {
                    ContactChooseFragment fragment = (ContactChooseFragment) target;
                    Context context = fragment.getContext();
                    if (context != null) {
                        ContactBinding binding = fragment.getBinding();
                        if (binding != null) {
                            // The fourth input must be a MaterialButton, or this cast throws.
                            MaterialButton filterButton = (MaterialButton) binding.fourthInput;
                            if (filterButton != null) {
                                PopupMenu popup = new PopupMenu(context, filterButton);
                                popup.getMenuInflater().inflate(R.menu.popup_menu_product_contact, popup.getMenu());
                                // Popup items draw their icons only when forced, so without this
                                // call the state icon set on item 2 below would not be seen.
                                popup.setForceShowIcon(true);
                                // Exactly one "visible_hidden" filter is expected.
                                Iterator<FilterListModel> iterator = fragment.getViewModel().getDateFilters().iterator();
                                // The loop allows a single match only. A second visible_hidden
                                // filter throws IllegalArgumentException and having none throws
                                // NoSuchElementException. Neither is caught here, so either
                                // exception leaves onClick before any popup is shown.
                                boolean found = false;
                                Object match = null;
                                while (iterator.hasNext()) {
                                    FilterListModel filter = iterator.next();
                                    if (Objects.equals(filter.getName(), "visible_hidden")) {
                                        if (found) {
                                            throw new IllegalArgumentException("Collection contains more than one matching element.");
                                        }
                                        found = true;
                                        match = filter;
                                    }
                                }
                                if (!found) {
                                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                }
                                // Item index 2 gets its title and icon from the current filter
                                // value, so the menu shows the toggle's present state.
                                if (((FilterListModel) match).getBool()) {
                                    popup.getMenu().getItem(2)
                                            .setTitle("\u0639\u062f\u0645 \u0646\u0645\u0627\u06cc\u0634 \u0645\u062e\u0641\u06cc \u0634\u062f\u0647 \u0647\u0627");
                                    MenuItem visibilityItem = popup.getMenu().getItem(2);
                                    visibilityItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_popup_invisible));
                                } else {
                                    popup.getMenu().getItem(2)
                                            .setTitle("\u0646\u0645\u0627\u06cc\u0634 \u0645\u062e\u0641\u06cc \u0634\u062f\u0647 \u0647\u0627");
                                    MenuItem visibilityItem = popup.getMenu().getItem(2);
                                    visibilityItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_popup_visible));
                                }
                                // Item index 1 of popup_menu_product_contact is hidden. Both this
                                // index and index 2 depend on the menu layout.
                                popup.getMenu().getItem(1).setVisible(false);
                                // Item clicks are handled by a separate listener class built on
                                // the same fragment, not by this class.
                                popup.setOnMenuItemClickListener(new ContactChooseListener(fragment));
                                popup.show();
                            }
                        }
                    }
                    return;
                }
        }
    }
}
