/*
 * Handles clicks for the receive-source buttons of OperationReceiveFragment, with an integer
 * action code picking which button was tapped. Code 0 saves the receive; the other codes reset
 * editMode and open a source dialog for bank, wallet or a contact item. Each dialog gets the
 * fragment's matching request key and, when an invoice is present, a prefilled remaining price.
 * Navigation errors are swallowed, and the floating action menu is closed after every navigation
 * attempt.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.model.ReceiveItemsList;
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment;
import com.github.clans.fab.FloatingActionMenu;

import java.util.Iterator;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Holds one fragment and one fixed action code per instance; create a separate listener for each
 * button.
 */
public final class ReceiveSourceClickListener implements View.OnClickListener {
    public final int action;
    public final OperationReceiveFragment fragment;

    public ReceiveSourceClickListener(OperationReceiveFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View unused) {
        // one listener class serves several buttons, selected by action
        switch (this.action) {
            // Passes true to saveReceive, unlike action 0 in ReceiveActionClickListener, which
            // passes false.
            case 0: {
                int i = OperationReceiveFragment.NO_ID;
                this.fragment.saveReceive(true);
                return;
            }
            case 1: {
                int i = OperationReceiveFragment.NO_ID;
                // Set before the try block, so editMode is already -1 even if navigation then
                // fails.
                this.fragment.editMode = -1;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", this.fragment.bankRequestKey);
                    bundle.putString("source_type", "BANK");
                    // The remaining price is added only for a positive invoiceId.
                    if (this.fragment.invoiceId > 0) {
                        // prefill the amount not yet covered by the listed items
                        long remaining = this.fragment.pendingSourceId;
                        Iterator<ReceiveItemsList> it = this.fragment.receiveItems.iterator();
                        long total = 0L;
                        while (it.hasNext()) {
                            total += it.next().getPrice();
                        }
                        // pendingSourceId minus the sum of item prices, e.g. 800 minus 500 gives
                        // 300; a zero or negative result leaves "price" out of the bundle.
                        long remaining2 = remaining - total;
                        if (remaining2 > 0L) {
                            bundle.putLong("price", remaining2);
                        }
                    }
                    // Bank and wallet both open the same source-item dialog, told apart only by
                    // source_type and request_key.
                    bundle.putInt("type", 1);
                    NavHostFragment.findNavController(this.fragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddSourceItemFragment, bundle, null);
                } catch (Exception ignore) {
                    // silently ignore failed navigation
                }
                // Closes the menu with animation, even when navigation threw and was ignored.
                FloatingActionMenu fabMenu = this.fragment.fragmentBinding != null ? ((FloatingActionMenu) this.fragment.fragmentBinding.iconCard) : null;
                if (fabMenu != null) {
                    fabMenu.close(true);
                    return;
                }
                return;
            }
            // Wallet source, same flow as bank apart from the key and type passed.
            case 2: {
                int i = OperationReceiveFragment.NO_ID;
                this.fragment.editMode = -1;
                try {
                    Bundle bundle = new Bundle();
                    // The dialog result returns under walletRequestKey.
                    bundle.putString("request_key", this.fragment.walletRequestKey);
                    bundle.putString("source_type", "WALLET");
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
                    bundle.putInt("type", 1);
                    NavHostFragment.findNavController(this.fragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddSourceItemFragment, bundle, null);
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
            // Every code other than 0 to 2 opens the contact-item dialog; it sends no source_type,
            // and request_key is added after the price.
            default: {
                int i = OperationReceiveFragment.NO_ID;
                this.fragment.editMode = -1;
                try {
                    Bundle bundle = new Bundle();
                    // Same prefill rule: only with a positive invoiceId and only when the
                    // uncovered amount is above zero.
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
                    bundle.putString("request_key", this.fragment.contactPickRequestKey);
                    bundle.putInt("type", 1);
                    NavHostFragment.findNavController(this.fragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddContactItemFragment, bundle, null);
                } catch (Exception ignore) {
                    // silently ignore failed navigation
                }
                // The menu closes whether or not the contact dialog opened.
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
