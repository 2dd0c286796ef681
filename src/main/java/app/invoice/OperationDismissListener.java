/*
 * Dialog dismiss callback that holds a BaseNetworkFragment and an integer variant, following the
 * same pattern as the click listener.
 */
package app.invoice;

import android.content.DialogInterface;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment;

import app.ui.base.BaseNetworkFragment;

public final class OperationDismissListener implements DialogInterface.OnDismissListener {
    public final int variant;
    public final BaseNetworkFragment fragment;

public OperationDismissListener(BaseNetworkFragment fragment, int variant) {
            this.variant = variant;
            this.fragment = fragment;
        }

@Override
        public final void onDismiss(DialogInterface dialog) {
        // No case is declared, so every variant falls through and a dismiss leaves the fragment
        // unchanged.
        switch (this.variant) {
        }
    }
}
