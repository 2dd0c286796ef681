/*
 * Handles clicks on the floating action menu of the operation payment screen, one branch per
 * action code fixed at construction. Code 0 goes back, codes 1 and 2 open the add-source dialog
 * for a bank or wallet source, code 3 opens the add-contact dialog, and any other code submits
 * with true. Codes 1 to 3 share one sequence on the OperationPaymentFragment. They reset sourceId,
 * build a bundle with the matching request key and, for an invoice, the unpaid remainder, navigate
 * while ignoring errors, and then close the FAB menu.
 */
package app.payment.operation;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import androidx.navigation.fragment.NavHostFragment;
import app.ui.binding.FabListBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.model.PaymentItemsList;
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment;
import com.github.clans.fab.FloatingActionMenu;

import java.util.Iterator;

public final class PaymentMenuClickListener implements View.OnClickListener {
    /**
     * Chooses the onClick branch. Values other than 0 to 3 fall to the submit default.
     */
    public final int action;
    public final OperationPaymentFragment fragment;

    public PaymentMenuClickListener(OperationPaymentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Back is pressed only when the fragment returns an activity; otherwise the click
                // does nothing.
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            case 1: {
                // Setting sourceId to -1 clears any previously chosen source before a new bank
                // entry is added.
                fragment.sourceId = -1;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.bankRequestKey);
                    bundle.putString("source_type", "BANK");
                    // A price is passed only for an invoice id above 0: remain amount minus the
                    // summed prices of items already added. For example, 800 minus items of 500
                    // and 300 is 0, so no price key is set and the dialog gets no prefill.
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
                    // Exceptions from bundle building or navigation are dropped, and the menu
                    // still closes afterwards.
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
                // Same sequence as case 1, but with the wallet request key and the WALLET source
                // type.
                fragment.sourceId = -1;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.walletRequestKey);
                    bundle.putString("source_type", "WALLET");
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
            case 3: {
                // The remainder is computed as in cases 1 and 2, but the target is the add-contact
                // dialog and no source_type is set.
                fragment.sourceId = -1;
                try {
                    Bundle bundle = new Bundle();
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
                    // Putting request_key after price changes nothing, as Bundle keys are
                    // unordered.
                    bundle.putString("request_key", fragment.contactRequestKey);
                    bundle.putInt("type", 0);
                    NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_operationPaymentFragment_to_dialogAddContactItemFragment, bundle, null);
                } catch (Exception ignored) {
                    // navigation errors are ignored
                }
                // Closes the FAB menu after the navigation attempt, as in cases 1 and 2.
                FabListBinding fabBinding = fragment.getBinding();
                if (fabBinding != null) {
                    FloatingActionMenu menu = (FloatingActionMenu) fabBinding.menu;
                    if (menu != null) {
                        menu.close(true);
                    }
                }
                return;
            }
            default:
                // Unknown action codes submit with true, unlike PaymentFormClickListener, which
                // passes false.
                fragment.submit(true);
                return;
        }
    }
}
