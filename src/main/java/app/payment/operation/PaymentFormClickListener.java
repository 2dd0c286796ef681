/*
 * Handles clicks on the operation payment screen, taking one of five branches chosen by the action
 * code fixed at construction. Each branch reads or writes state on the shared
 * OperationPaymentFragment: its payment item list, request keys, sourceId, and its view and dialog
 * bindings. Codes 1 and 3 navigate to dialogs, passing the fragment's cash or cheque request key.
 * Code 0 shows the entry sheet, code 2 runs a PaymentFlowAction, and anything else submits.
 */
package app.payment.operation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import app.ui.SnackbarUtils;
import app.ui.binding.FabListBinding;
import app.ui.binding.SettingsFormBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.model.PaymentItemsList;
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Iterator;

public final class PaymentFormClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. 0 opens the entry sheet, 1 adds a cash source, 2 runs
     * PaymentFlowAction, 3 chooses a cheque, and any other value submits with false.
     */
    public final int action;
    public final OperationPaymentFragment fragment;

    public PaymentFormClickListener(OperationPaymentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // With no payment items the sheet is not opened. A snackbar with a fixed message
                // is shown instead, and only if make returned one.
                if (fragment.paymentItems.isEmpty()) {
                    Snackbar snackbar = SnackbarUtils.make(fragment.getSnackbarView(),
                            "\u0647\u06cc\u0686 \u067e\u0631\u062f\u0627\u062e\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f",
                            0, 500);
                    if (snackbar != null) {
                        snackbar.show();
                    }
                } else {
                    // Before the bottom sheet is shown, errors left on the nameInput, codeInput
                    // and noteInput layouts are switched off and focus moves to categoryDropdown.
                    // The binding is fetched again before each step, and a null binding or view
                    // just skips that step.
                    SettingsFormBinding binding = fragment.getDialogBinding();
                    TextInputLayout priceLayout = binding != null ? (TextInputLayout) binding.nameInput : null;
                    if (priceLayout != null) {
                        priceLayout.setErrorEnabled(false);
                    }
                    binding = fragment.getDialogBinding();
                    TextInputLayout descriptionLayout = binding != null ? (TextInputLayout) binding.codeInput : null;
                    if (descriptionLayout != null) {
                        descriptionLayout.setErrorEnabled(false);
                    }
                    binding = fragment.getDialogBinding();
                    TextInputLayout dateLayout = binding != null ? (TextInputLayout) binding.noteInput : null;
                    if (dateLayout != null) {
                        dateLayout.setErrorEnabled(false);
                    }
                    binding = fragment.getDialogBinding();
                    if (binding != null) {
                        View priceEditText = binding.categoryDropdown;
                        if (priceEditText != null) {
                            priceEditText.requestFocus();
                        }
                    }
                    Dialog dialog = fragment.getBottomSheetDialog();
                    if (dialog != null) {
                        dialog.show();
                    }
                }
                return;
            }
            case 1: {
                // Resets sourceId to -1 before opening the add-source dialog for a cash entry.
                fragment.sourceId = -1;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.cashRequestKey);
                    bundle.putString("source_type", "CASH");
                    // For an invoice (id above 0), the dialog is prefilled with what is still
                    // unpaid: remain amount minus the sum of item prices. Example: remain 1000
                    // with items of 300 and 200 gives 500. If the items already cover 1000 or
                    // more, no price is put.
                    if (fragment.getInvoiceId() > 0L) {
                        long total = fragment.getRemainAmount();
                        Iterator<PaymentItemsList> iterator = fragment.paymentItems.iterator();
                        long paid = 0L;
                        while (iterator.hasNext()) {
                            paid += iterator.next().getPrice();
                        }
                        long remaining = total - paid;
                        if (remaining > 0L) {
                            bundle.putLong("price", remaining);
                        }
                    }
                    bundle.putInt("type", 0);
                    // Any exception from building the bundle or navigating is swallowed, so the
                    // FAB menu below is closed whether or not navigation succeeded.
                    NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_operationPaymentFragment_to_dialogAddSourceItemFragment, bundle, null);
                } catch (Exception ignored) {
                    // navigation errors are ignored
                }
                FabListBinding fabBinding = fragment.getBinding();
                if (fabBinding != null) {
                    FloatingActionMenu menu = (FloatingActionMenu) fabBinding.menu;
                    if (menu != null) {
                        menu.close(true);
                    }
                }
                return;
            }
            case 2: {
                // The whole flow is delegated to a PaymentFlowAction built on this fragment.
                new PaymentFlowAction(fragment).invoke();
                return;
            }
            case 3: {
                // Here the FAB menu closes before navigating, the reverse of case 1. The cheque
                // chooser gets only the cheque request key, with no price.
                FabListBinding fabBinding = fragment.getBinding();
                if (fabBinding != null) {
                    FloatingActionMenu menu = (FloatingActionMenu) fabBinding.menu;
                    if (menu != null) {
                        menu.close(true);
                    }
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.chequeRequestKey);
                    NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_operationPaymentFragment_to_chooseReceivedChequeFragment, bundle, null);
                } catch (Exception ignored) {
                    // navigation errors are ignored
                }
                return;
            }
            default:
                // Action codes outside 0 to 3 submit with false, while PaymentMenuClickListener's
                // default submits with true.
                fragment.submit(false);
                return;
        }
    }
}
