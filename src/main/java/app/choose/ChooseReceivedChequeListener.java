/*
 * Serves both as the click listener for the received cheque chooser's more button and as the
 * listener for the popup that button opens. With action 12, a click inflates the print-and-sort
 * popup, anchored on the binding's icon view, and hides one of its items. It then installs a
 * second instance, built from the fragment alone, as the item listener. That instance has action
 * -1, so its onClick does nothing and only onMenuItemClick is used. The sort item navigates to the
 * sort dialog with the chooser's refresh key, a fixed list name and the current filters as JSON.
 */
package app.choose;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.DateTimeJsonAdapter;
import app.ui.binding.FormFieldsBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.choose.ChooseReceivedChequeFragment;
import com.google.android.material.button.MaterialButton;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

/**
 * The received cheque chooser's more button (kind 12, moved from app/click/ActionClickListener): a popup with sort
 * (print is hidden); and, made with the chooser alone, the popup's items: sort opens the sort dialog over the
 * chooser's filters (the sort the list of normal cheques keeps), which answers on the chooser's refresh key.
 */
public final class ChooseReceivedChequeListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Selects what onClick does. Only 12 has a branch, so any other value makes a click do
     * nothing.
     */
    public final int action;
    /**
     * Held as Object and cast when used, so it must be a ChooseReceivedChequeFragment for both the
     * click and the menu handling.
     */
    public final Object target;

    public ChooseReceivedChequeListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Builds the popup's item listener. -1 matches no case in onClick.
     */
    public ChooseReceivedChequeListener(ChooseReceivedChequeFragment fragment) {
        this(-1, fragment);
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 12:
                {
                    ChooseReceivedChequeFragment fragment = (ChooseReceivedChequeFragment) target;
                    FormFieldsBinding binding = fragment.getBinding();
                    // If the binding, the icon view or the context is missing, the click goes
                    // unanswered and no popup is shown.
                    if (binding != null) {
                        // The icon view must be a MaterialButton, or this cast throws.
                        MaterialButton sortButton = (MaterialButton) binding.iconView;
                        if (sortButton != null) {
                            Context context = fragment.getContext();
                            // The popup needs a context. If the fragment is detached, the click is
                            // ignored.
                            if (context != null) {
                                PopupMenu popup = new PopupMenu(context, sortButton);
                                MenuInflater inflater = popup.getMenuInflater();
                                Menu menu = popup.getMenu();
                                inflater.inflate(R.menu.popup_menu_print_sort, menu);
                                // Item index 1 of popup_menu_print_sort is hidden for this screen.
                                // This relies on the menu's item order staying as it is.
                                menu.getItem(1).setVisible(false);
                                popup.setOnMenuItemClickListener(new ChooseReceivedChequeListener(fragment));
                                popup.show();
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ChooseReceivedChequeFragment fragment = (ChooseReceivedChequeFragment) target;
        // Only the sort item acts. Every other item is still consumed, because the method returns
        // true.
        if (item.getItemId() == R.id.action_sort) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("request_key", fragment.getRefreshResultKey());
                bundle.putString("list_name", "received_cheque_normal_list_sort");
                // Any Joda DateTime in the filters is written through DateTimeJsonAdapter, as the
                // other filter hand-offs do.
                bundle.putString("list", new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter()).create()
                        .toJson(fragment.getViewModel().getFilters()));
                // A failure in serialising or navigating is swallowed, so the sort tap then does
                // nothing.
                NavHostFragment.findNavController(fragment).navigate(R.id.action_chooseReceivedChequeFragment_to_dialogSortFragment, bundle);
            } catch (Exception ignored) {
            }
        }
        return true;
    }
}
