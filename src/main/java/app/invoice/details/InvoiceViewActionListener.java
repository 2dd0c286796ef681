/*
 * Handles two clicks on an invoice details screen and picks between them by the action code given
 * at construction. Code 0 opens the more menu of the embedded invoice view, and any other code
 * asks for confirmation before deleting. The listener keeps the fragment and reads its state only
 * when clicked, so one instance stays valid while that state changes.
 */
package app.invoice.details;

import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment;
import com.google.android.material.button.MaterialButton;

import com.garvatia.aino.ui.invoice.view.InvoiceViewBinding;
import app.ui.click.ConfirmationDialog;

public final class InvoiceViewActionListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: only 0 has its own case, and every other value takes the
     * delete path.
     */
    public final int action;
    public final InvoiceDetailsFragment fragment;

    public InvoiceViewActionListener(InvoiceDetailsFragment invoiceDetailsFragment, int action) {
        this.action = action;
        this.fragment = invoiceDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        InvoiceDetailsFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                // No menu is shown while the details fragment has no invoice view.
                InvoiceViewFragment invoiceViewFragment = fragment.invoiceViewFragment;
                if (invoiceViewFragment == null) break;
                InvoiceViewBinding binding = invoiceViewFragment.binding;
                // Without a binding the menu is still requested, with null as its anchor button.
                invoiceViewFragment.showMoreMenu(fragment, binding != null ? (MaterialButton) binding.btnNavigateMoreDetails : null);
                break;
            }
            default: {
                String deleteText = fragment.getString(R.string.delete);
                String cancelText = fragment.getString(R.string.cancel);
                // The dialog's result goes to a listener built around this fragment, and the
                // dialog is shown through the child fragment manager under the tag "CustomDialog".
                InvoiceDetailsFragment.DeleteDialogListener listener = new InvoiceDetailsFragment.DeleteDialogListener(fragment);
                // Ask for confirmation before deleting the invoice
                new ConfirmationDialog("", "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0641\u0627\u06a9\u062a\u0648\u0631 " + "\u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f" + "\u061f", deleteText, cancelText, 2, true, listener).show(fragment.getChildFragmentManager(), "CustomDialog");
            }
        }
    }
}
