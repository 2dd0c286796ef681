package app.payment.operation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.coroutines.StyleHelper;
import app.flow.CollectingFlow;
import app.flow.Flow2;
import app.lifecycle.TypeConverters;
import app.navigation.NavigationHelper;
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

/**
 * Click handler for the payment form; codes 0 to 3 have their own branch and any other value
 * submits with false.
 */
public final class PaymentFormClickListener implements View.OnClickListener {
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
                // With no items, a message is shown and the edit dialog is not opened.
                if (fragment.paymentItems.isEmpty()) {
                    Snackbar snackbar = SnackbarUtils.make(fragment.rootLayout,
                            "\u0647\u06cc\u0686 \u067e\u0631\u062f\u0627\u062e\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f",
                            0, 500);
                    if (snackbar != null) {
                        snackbar.i();
                    }
                } else {
                    // Each field's error is cleared before the dialog reopens so messages from an
                    // earlier attempt do not linger; the binding is reread every time because it
                    // may be null.
                    SettingsFormBinding binding = fragment.dialogBinding;
                    TextInputLayout priceLayout = binding != null ? (TextInputLayout) binding.priceInputLayout : null;
                    if (priceLayout != null) {
                        priceLayout.setErrorEnabled(false);
                    }
                    binding = fragment.dialogBinding;
                    TextInputLayout descriptionLayout = binding != null ? (TextInputLayout) binding.descriptionInputLayout : null;
                    if (descriptionLayout != null) {
                        descriptionLayout.setErrorEnabled(false);
                    }
                    binding = fragment.dialogBinding;
                    TextInputLayout dateLayout = binding != null ? (TextInputLayout) binding.dateInputLayout : null;
                    if (dateLayout != null) {
                        dateLayout.setErrorEnabled(false);
                    }
                    binding = fragment.dialogBinding;
                    if (binding != null) {
                        // Focus goes to the price field so input starts there.
                        View priceEditText = (TextInputEditText) binding.priceEditText;
                        if (priceEditText != null) {
                            priceEditText.requestFocus();
                        }
                    }
                    Dialog dialog = fragment.editDialog;
                    if (dialog != null) {
                        dialog.show();
                    }
                }
                return;
            }
            case 1: {
                // Cash source, following the same prefill rule as the bank and wallet branches:
                // price is total minus the sum of item prices, sent only when positive.
                fragment.selectedItemIndex = -1;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.cashRequestKey);
                    bundle.putString("source_type", "CASH");
                    if (fragment.referenceId > 0L) {
                        long total = fragment.totalPrice;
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
                    NavigationHelper.findNavController(fragment)
                            .navigate(R.id.action_operationPaymentFragment_to_dialogAddSourceItemFragment, bundle, null);
                } catch (Exception ignored) {
                    // navigation errors are ignored
                }
                FabListBinding fabBinding = fragment.fabBinding;
                if (fabBinding != null) {
                    FloatingActionMenu menu = (FloatingActionMenu) fabBinding.fabMenu;
                    if (menu != null) {
                        menu.a(true);
                    }
                }
                return;
            }
            case 2: {
                // Fetch runs in the fragment's lifecycle scope, so collection stops when that
                // scope ends.
                Flow2<String> flow = fragment.getViewModel().fetchPayment(fragment.paymentId);
                PaymentFlowAction flowAction = new PaymentFlowAction(fragment, null);
                StyleHelper.launchIn(new CollectingFlow(flow, flowAction), TypeConverters.getLifecycleScope(fragment.p()));
                return;
            }
            case 3: {
                // Here the menu is handled before navigating, unlike the source branches.
                FabListBinding fabBinding = fragment.fabBinding;
                if (fabBinding != null) {
                    FloatingActionMenu menu = (FloatingActionMenu) fabBinding.fabMenu;
                    if (menu != null) {
                        menu.a(true);
                    }
                }
                try {
                    // Only the request key is passed; no price prefill applies to cheque choice.
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.chequeRequestKey);
                    NavigationHelper.findNavController(fragment)
                            .navigate(R.id.action_operationPaymentFragment_to_chooseReceivedChequeFragment, bundle, null);
                } catch (Exception ignored) {
                    // navigation errors are ignored
                }
                return;
            }
            // Any other action code submits with false.
            default:
                fragment.submit(false);
                return;
        }
    }
}
