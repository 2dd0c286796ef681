/*
 * Handles the two items of the popup menu that a long press opens on an account row. target and
 * payload arrive untyped and are cast on each click to the row's provider and node, so values of
 * any other type throw ClassCastException there. Edit navigates to the operation screen with the
 * account's id and the fragment's request key. Delete only opens a confirmation, whose done click
 * is handled by AccountLongClickListener.
 */
package account.provider;

import android.os.Bundle;
import android.view.MenuItem;

import android.widget.PopupMenu;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.click.ConfirmationDialog;
import com.garvatia.aino.R;
import com.garvatia.aino.ui.account.fragment.AccountFragment;

/**
 * The accounts screen's row menu (edit, delete): kind 0 of MenuItemClickListener, moved here with
 * that screen.
 */
public final class AccountMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final Object target;
    public final Object payload;

    /**
     * The constructor only stores both references; nothing is checked until a menu item is
     * clicked.
     */
    public AccountMenuItemListener(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        AccountNodeProvider provider = (AccountNodeProvider) this.target;
        AccountNode items = (AccountNode) this.payload;
        int itemId = menuItem.getItemId();
        AccountFragment fragment = provider.fragment;
        if (itemId == R.id.action_edit) {
            try {
                // With no activity the fragment is detached, and navigation is skipped
                // instead of failing.
                if (fragment.getActivity() != null) {
                    Number accountId = items.id;
                    // An account with no id skips navigation entirely, because an edit
                    // screen needs one. No message is shown.
                    if (accountId != null) {
                        // The id is unboxed for Bundle.putLong. It travels to the next screen as a
                        // long under edit_id.
                        long editId = accountId.longValue();
                        Bundle out = new Bundle();
                        // edit_id tells the operation screen to load an existing record.
                        // request_key is where it should post its result back to this
                        // screen.
                        out.putLong("edit_id", editId);
                        out.putString("request_key", fragment.requestKey);
                        // Any exception from lookup or navigate, for example a second tap
                        // after navigation has started, is caught and the click is
                        // dropped.
                        NavController navController = NavHostFragment.findNavController(fragment);
                        // The action has to be reachable from the destination currently shown.
                        // Passing null for NavOptions leaves the action's own navigation options
                        // in effect.
                        navController.navigate(R.id.action_accountFragment_to_operationAccountFragment, out, null);
                    }
                }
            } catch (Exception exception) {}
        } else if (itemId == R.id.action_delete) {
            // The button labels come from string resources, while the question itself is an inline
            // escaped literal.
            String deleteText = fragment.getString(R.string.delete);
            String cancelText = fragment.getString(R.string.cancel);
            // The delete is done by the listener only after confirmation. This branch
            // itself changes nothing.
            AccountLongClickListener listener = new AccountLongClickListener(items, provider);
            // This prompt is shown under the tag "dialog". The other screens use
            // "CustomDialog". Code that finds the dialog by tag has to use the matching
            // value.
            new ConfirmationDialog("",
                    "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u062d\u0633\u0627\u0628 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                    deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "dialog");
        }
        // True for every item, even one that neither branch matches, so the menu always treats the
        // click as consumed.
        return true;
    }
}
