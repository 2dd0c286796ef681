/*
 * Handles the edit and delete items of a row's popup menu on two list screens, picked by selector:
 * 8 for PaymentListFragment and 11 for ReceiveListFragment. The payload is the clicked
 * ReceivePaymentListModel. Edit navigates inside the nav_host_business graph to the matching
 * operation screen and passes the row id as "edit_id". Delete builds a prompt from a fixed text
 * around a type label, then shows ConfirmationDialog with PaymentDeleteListener or
 * ReceivePaymentDeleteListener as its callback. Every click is reported as handled.
 */
package app.payment.list;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.receive.list.ReceiveListFragment;
import app.receive.list.ReceivePaymentDeleteListener;
import app.ui.click.ConfirmationDialog;
import kotlin.NoWhenBranchMatchedException;

import com.garvatia.aino.R;
import com.garvatia.aino.model.PaymentType;
import com.garvatia.aino.model.ReceivePaymentListModel;
import com.garvatia.aino.model.ReceiveType;

/**
 * A payment or receipt row's popup menu (edit, delete), in the payment list (selector 8) and the
 * receive list (selector 11); target is the list screen and payload the clicked row.
 */
public final class PaymentRowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final int selector;
    public final Object target;
    public final Object payload;

    /**
     * The constructor takes target first and selector second, the reverse of
     * PaymentBackClickListener, so callers must pass arguments in this order.
     */
    public PaymentRowMenuListener(Object target, int selector, Object payload) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // A selector other than 8 or 11 matches no case but still returns true, so the menu click
        // is consumed with no action.
        switch (this.selector) {
            case 8: {
                PaymentListFragment fragment = (PaymentListFragment) this.target;
                ReceivePaymentListModel items = (ReceivePaymentListModel) this.payload;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_edit) {
                    // findNavController throws when the activity has no such nav host, and
                    // navigate throws when the current destination has no such action. Both are
                    // swallowed here, so a failed edit tap does nothing.
                    try {
                        FragmentActivity activity = fragment.getActivity();
                        // With no activity (a detached fragment) nothing is navigated and no error
                        // is shown.
                        if (activity != null) {
                            Bundle out = new Bundle();
                            out.putLong("edit_id", items.getId());
                            NavController navController = Navigation.findNavController(activity, R.id.nav_host_business);
                            navController.navigate(R.id.action_tabsFragment_to_operationPaymentFragment, out, null);
                        }
                    } catch (Exception exception) {}
                } else if (itemId == R.id.action_delete) {
                    PaymentType paymentType = fragment.paymentType;
                    String typeName;
                    // The type comes from the fragment's screen mode, not from the clicked item.
                    // CONTACT and OTHER share one label. Any constant not listed throws instead of
                    // showing the dialog.
                    switch (paymentType) {
                        case CONTACT:
                        case OTHER:
                            typeName = "\u067e\u0631\u062f\u0627\u062e\u062a";
                            break;
                        case COST:
                            typeName = "\u0647\u0632\u06cc\u0646\u0647";
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    // The label sits between a fixed prefix and suffix, so the prompts for the
                    // types differ only in that word.
                    String message = "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 "
                            + typeName + " \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f";
                    String deleteText = fragment.getString(R.string.delete);
                    String cancelText = fragment.getString(R.string.cancel);
                    // The item and the resolved label go to the listener, so messages after
                    // deletion can use the same word as the prompt.
                    PaymentDeleteListener listener = new PaymentDeleteListener(fragment, items, typeName);
                    // The dialog goes on the fragment's parent fragment manager under the tag
                    // "CustomDialog". This method deletes nothing itself; any deletion is left to
                    // the listener the dialog calls.
                    new ConfirmationDialog("", message, deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                }
                break;
            }
            // The receive branch mirrors selector 8. Only the fragment type, the navigation action
            // and the delete listener differ.
            case 11: {
                ReceiveListFragment fragment = (ReceiveListFragment) this.target;
                ReceivePaymentListModel items = (ReceivePaymentListModel) this.payload;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_edit) {
                    try {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            Bundle out = new Bundle();
                            out.putLong("edit_id", items.getId());
                            NavController navController = Navigation.findNavController(activity, R.id.nav_host_business);
                            navController.navigate(R.id.action_tabsFragment_to_operationReceiveFragment, out, null);
                        }
                    } catch (Exception exception) {}
                } else if (itemId == R.id.action_delete) {
                    ReceiveType receiveType = fragment.receiveType;
                    String typeName;
                    // As with payments, the label follows the fragment's receive mode. CONTACT and
                    // OTHER share a label, and any other constant throws
                    // NoWhenBranchMatchedException.
                    switch (receiveType) {
                        case CONTACT:
                        case OTHER:
                            typeName = "\u062f\u0631\u06cc\u0627\u0641\u062a";
                            break;
                        case INCOME:
                            typeName = "\u062f\u0631\u0622\u0645\u062f";
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    String message = "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 "
                            + typeName + " \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f";
                    String deleteText = fragment.getString(R.string.delete);
                    String cancelText = fragment.getString(R.string.cancel);
                    // The receive listener gets the model and its label, the same pair the payment
                    // branch passes.
                    ReceivePaymentDeleteListener listener = new ReceivePaymentDeleteListener(fragment, items, typeName);
                    new ConfirmationDialog("", message, deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                }
                break;
            }
        }
        // Returning true tells PopupMenu the click was handled, for every item and selector.
        return true;
    }
}
