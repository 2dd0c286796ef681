/*
 * Handles the choices in an invoice view's popup more menu. onMenuItemClick always reports the
 * click as handled and passes the item to onItemClick, which acts only when selector is 7. Print,
 * return and copy each build a bundle keyed by the invoice id and navigate on whichever graph
 * holds the view, and navigation errors are swallowed. The checkout item opens a confirmation
 * dialog instead. Its message depends on the view's current isCheckout, and the outcome goes to a
 * DialogDoneListener built on the view for the general tab, which is passed in as payload.
 */
package app.invoice.details;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.click.ConfirmationDialog;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment;

/**
 * An invoice view's more menu (7: kind 7 of account/provider/MenuItemClickListener, moved here with that screen): print,
 * return, copy, and the checkout mark's toggle after a confirmation; target is the view and payload its general tab.
 */
public final class InvoiceViewMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Only 7 has a branch. A listener built with any other selector still reports clicks as
     * handled but does nothing.
     */
    public final int selector;
    public final Object target;
    public final Object payload;

    /**
     * The constructor takes its arguments in a different order from the fields: target first, then
     * selector, then payload.
     */
    public InvoiceViewMenuListener(Object target, int selector, Object payload) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        onItemClick(menuItem);
        // Returning true for every item, even one with no action, tells PopupMenu the click was
        // handled.
        return true;
    }

    private void onItemClick(MenuItem menuItem) {
        switch (this.selector) {
            case 7: {
                InvoiceViewFragment fragment = (InvoiceViewFragment) this.target;
                InvoiceDetailsFragment details = (InvoiceDetailsFragment) this.payload;
                // Each branch compares this id with the menu's resource ids, so the items must
                // come from a menu that uses them.
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_print) {
                    Bundle out = new Bundle();
                    // Print carries both the id and the type. Return and copy carry only the id.
                    out.putLong("invoice_id", fragment.invoiceId);
                    // The type is sent as an ordinal. The receiving screen has to map it back with
                    // the same enum order, so reordering the constants changes which type it
                    // reads.
                    out.putInt("invoice_type", fragment.invoiceType.ordinal());
                    // The print branch lies outside the else block that holds the dialog. Whether
                    // navigation succeeds or throws, it goes on to the break at the end of case 7.
                    try {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            // fromActivityNav decides which graph owns the invoice view. If it is
                            // set, the fragment's own controller is used with its own action. If
                            // not, the activity-level nav_host_business controller is used with
                            // the tabs action. Using the wrong controller makes navigate throw,
                            // and the catch below swallows that.
                            if (fragment.fromActivityNav) {
                                NavController navController = NavHostFragment.findNavController(fragment);
                                navController.navigate(R.id.action_invoiceViewFragment_to_invoicePrintFragment, out, null);
                            } else {
                                // nav_host_business is looked up from the activity. If it is not
                                // in the activity's layout the lookup throws, and the empty catch
                                // swallows that.
                                NavController navController = Navigation.findNavController(activity, R.id.nav_host_business);
                                navController.navigate(R.id.action_tabsFragment_to_invoicePrintFragment, out, null);
                            }
                        }
                    } catch (Exception exception) {}
                } else {
                    // In this block each handled item returns early, and any item other than the
                    // three invoice actions also returns. Only action_change_checkout falls
                    // through to the dialog below. An exception while navigating returns too, so
                    // it can never open that dialog.
                    try {
                        if (itemId == R.id.action_return) {
                            FragmentActivity activity = fragment.getActivity();
                            if (activity != null) {
                                Bundle out = new Bundle();
                                // Return and copy go to the same destination. Only the bundle key,
                                // return_id or copy_id, tells the form which mode to open in.
                                out.putLong("return_id", fragment.invoiceId);
                                if (fragment.fromActivityNav) {
                                    NavController navController = NavHostFragment.findNavController(fragment);
                                    navController.navigate(R.id.action_invoiceViewFragment_to_operationInvoiceFragment, out, null);
                                } else {
                                    NavController navController = Navigation.findNavController(activity, R.id.nav_host_business);
                                    navController.navigate(R.id.action_tabsFragment_to_operationInvoiceFragment, out, null);
                                }
                            }
                            // The return ends the click here, which keeps a return request from
                            // also reaching the checkout dialog.
                            return;
                        }
                        if (itemId == R.id.action_copy) {
                            FragmentActivity activity = fragment.getActivity();
                            if (activity != null) {
                                Bundle out = new Bundle();
                                // Using copy_id in place of return_id is the only thing that sets
                                // copy apart from return.
                                out.putLong("copy_id", fragment.invoiceId);
                                if (fragment.fromActivityNav) {
                                    NavController navController = NavHostFragment.findNavController(fragment);
                                    navController.navigate(R.id.action_invoiceViewFragment_to_operationInvoiceFragment, out, null);
                                } else {
                                    NavController navController = Navigation.findNavController(activity, R.id.nav_host_business);
                                    navController.navigate(R.id.action_tabsFragment_to_operationInvoiceFragment, out, null);
                                }
                            }
                            return;
                        }
                        // Unhandled menu ids end the method here, silently.
                        if (itemId != R.id.action_change_checkout) {
                            return;
                        }
                    } catch (Exception exception) {
                        return;
                    }
                    // The message is three pieces joined with no separator. The middle piece is
                    // picked by isCheckout as it stands when the item is chosen.
                    String message = String.join("", "\u0622\u06cc\u0627 \u0627\u0632 \u062a\u063a\u06cc\u06cc\u0631 \u0648\u0636\u0639\u06cc\u062a \u0627\u06cc\u0646 \u0641\u0627\u06a9\u062a\u0648\u0631 \u0628\u0647 \u062a\u0633\u0648\u06cc\u0647 ",
                            fragment.isCheckout ? "\u0646\u0634\u062f\u0647" : "\u0634\u062f\u0647",
                            " \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f");
                    // The cancel label comes from resources, while the dialog's title is empty.
                    String cancelText = fragment.getString(R.string.cancel);
                    // DialogDoneListener is an inner class of InvoiceViewFragment. It is created
                    // through fragment and keeps a reference to it, along with the general tab it
                    // is given.
                    InvoiceViewFragment.DialogDoneListener listener = fragment.new DialogDoneListener(details);
                    // This dialog passes 1 where every delete prompt in this class passes 2. The
                    // confirm label is a literal rather than a string resource.
                    new ConfirmationDialog("", message, "\u062a\u063a\u06cc\u06cc\u0631", cancelText, 1, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                }
                // Only print and the checkout dialog reach this break. Return, copy, other ids and
                // failures have already returned.
                break;
            }
        }
    }
}
