/*
 * Turns taps on the receive-operation screen into actions on a shared OperationReceiveFragment,
 * with an integer action code picking the behaviour. It can save the receive, go back, open the
 * fragment's bottom-sheet dialog, or navigate to the cash-source or cheque dialogs. Every branch
 * reads or writes the fragment's public fields directly (receiveItems, dialogBinding,
 * bottomSheetDialog, editMode, request keys, invoiceId, pendingSourceId, contactId), so the
 * fragment must have set these up before a click arrives.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.ui.SnackbarUtils;

import com.garvatia.aino.R;
import com.garvatia.aino.model.ReceiveItemsList;
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Iterator;

import app.ui.binding.AccountFormBinding;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Each instance is bound to one fragment and one fixed action code, so each button gets its own
 * instance created with the code that matches it.
 */
public final class ReceiveActionClickListener implements View.OnClickListener {
    /**
     * Action code chosen at construction: 0 save, 1 back, 2 bottom-sheet dialog, 3 cash source,
     * anything else cheque.
     */
    public final int action;
    public final OperationReceiveFragment fragment;

    public ReceiveActionClickListener(OperationReceiveFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View unused) {
        // one listener class serves several buttons, selected by action
        switch (this.action) {
            // Passes false to saveReceive, whereas ReceiveSourceClickListener's action 0 passes
            // true for its own save button.
            case 0: {
                int i = OperationReceiveFragment.NO_ID;
                this.fragment.saveReceive(false);
                return;
            }
            case 1: {
                int i = OperationReceiveFragment.NO_ID;
                // The host activity can be null, and then the click does nothing.
                ComponentActivity activity = this.fragment.getHostActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            case 2: {
                int i = OperationReceiveFragment.NO_ID;
                // With no receive items, only the snackbar is shown and the bottom-sheet dialog
                // stays closed.
                if (this.fragment.receiveItems.isEmpty()) {
                    Snackbar snackbarMakeSnackbar = SnackbarUtils.make(this.fragment.getSnackbarView(), "هیچ دریافتی یافت نشد", 0, 500);
                    if (snackbarMakeSnackbar != null) {
                        snackbarMakeSnackbar.show();
                        return;
                    }
                    return;
                }
                // Clears any error left on the currency, name and code inputs from an earlier use,
                // so the dialog reopens clean; each step is null-guarded because dialogBinding may
                // not exist yet.
                AccountFormBinding accountFormBinding = this.fragment.dialogBinding;
                TextInputLayout textInputLayout4 = accountFormBinding != null ? accountFormBinding.currencyInput : null;
                if (textInputLayout4 != null) {
                    textInputLayout4.setErrorEnabled(false);
                }
                AccountFormBinding accountFormBinding2 = this.fragment.dialogBinding;
                TextInputLayout textInputLayout5 = accountFormBinding2 != null ? accountFormBinding2.nameInput : null;
                if (textInputLayout5 != null) {
                    textInputLayout5.setErrorEnabled(false);
                }
                AccountFormBinding accountFormBinding3 = this.fragment.dialogBinding;
                TextInputLayout textInputLayout6 = accountFormBinding3 != null ? accountFormBinding3.codeInput : null;
                if (textInputLayout6 != null) {
                    textInputLayout6.setErrorEnabled(false);
                }
                AccountFormBinding accountFormBinding4 = this.fragment.dialogBinding;
                if (accountFormBinding4 != null) {
                    View limitInput = accountFormBinding4.limitInput;
                    if (limitInput != null) {
                        // Focus goes to the limit input before the dialog is shown.
                        limitInput.requestFocus();
                    }
                }
                // If the fragment has not created its bottom-sheet dialog, nothing is shown.
                Dialog dialog = this.fragment.bottomSheetDialog;
                if (dialog != null) {
                    dialog.show();
                    return;
                }
                return;
            }
            case 3: {
                int i = OperationReceiveFragment.NO_ID;
                // editMode is set to -1 before navigating, and it stays set even if building the
                // bundle or navigating then throws.
                this.fragment.editMode = -1;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", this.fragment.cashRequestKey);
                    bundle.putString("source_type", "CASH");
                    // The price is prefilled only when invoiceId is positive; otherwise the dialog
                    // gets no "price" key.
                    if (this.fragment.invoiceId > 0) {
                        // prefill the amount not yet covered by the listed items
                        long remaining = this.fragment.pendingSourceId;
                        Iterator<ReceiveItemsList> it = this.fragment.receiveItems.iterator();
                        long total = 0L;
                        while (it.hasNext()) {
                            total += it.next().getPrice();
                        }
                        // Example: pendingSourceId 1000 with items priced 300 and 200 gives 500,
                        // stored as "price"; if the items sum to 1000 or more, no price is sent.
                        long remaining2 = remaining - total;
                        if (remaining2 > 0L) {
                            bundle.putLong("price", remaining2);
                        }
                    }
                    bundle.putInt("type", 1);
                    NavHostFragment.findNavController(this.fragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddSourceItemFragment, bundle, null);
                } catch (Exception ignore) {
                    // silently ignore failed navigation
                }
                // Runs whether or not navigation succeeded, since any exception above is caught;
                // close(true) animates the floating action menu shut.
                FloatingActionMenu fabMenu = this.fragment.fragmentBinding != null ? ((FloatingActionMenu) this.fragment.fragmentBinding.iconCard) : null;
                if (fabMenu != null) {
                    fabMenu.close(true);
                    return;
                }
                return;
            }
            // Every code other than 0 to 3 lands here and opens the received-cheque dialog, which
            // also gets the fragment's contactId and no source_type.
            default: {
                int i = OperationReceiveFragment.NO_ID;
                this.fragment.editMode = -1;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", this.fragment.chequeRequestKey);
                    if (this.fragment.invoiceId > 0) {
                        // prefill the amount not yet covered by the listed items
                        long remaining = this.fragment.pendingSourceId;
                        Iterator<ReceiveItemsList> it = this.fragment.receiveItems.iterator();
                        long total = 0L;
                        while (it.hasNext()) {
                            total += it.next().getPrice();
                        }
                        long remaining2 = remaining - total;
                        if (remaining2 > 0L) {
                            bundle.putLong("price", remaining2);
                        }
                    }
                    bundle.putLong("contact_id", this.fragment.contactId);
                    NavHostFragment.findNavController(this.fragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddReceivedChequeFragment, bundle, null);
                } catch (Exception ignore) {
                    // silently ignore failed navigation
                }
                FloatingActionMenu fabMenu = this.fragment.fragmentBinding != null ? ((FloatingActionMenu) this.fragment.fragmentBinding.iconCard) : null;
                if (fabMenu != null) {
                    fabMenu.close(true);
                    return;
                }
                return;
            }
        }
    }
}
