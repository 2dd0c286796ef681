/*
 * Sends a bottom-sheet dismiss event to the right screen's handling, chosen by the type code. Code
 * 2 is handled here for the shareholder screen. It clears the static MainActivity.activityLauncher
 * that OperationShowListener set for that sheet, then refreshes the screen's root view.
 */
package app.ui.operation;

import android.content.DialogInterface;

import app.invoice.InvoiceSheetListener;
import app.transfer.TransferSheetListener;
import app.ui.base.BaseNetworkFragment;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment;
import com.garvatia.aino.ui.transfer.OperationTransferFragment;

public final class OperationDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final BaseNetworkFragment fragment;

    public OperationDismissListener(BaseNetworkFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int dialogBehavior = this.type;
        BaseNetworkFragment baseController = this.fragment;
        switch (dialogBehavior){
            // The document, invoice and transfer sheets take their steps from their screens' own
            // sheet listeners.
            case 0:
                new DocumentSheetListener(baseController, 0).onDismiss(dialogInterface);
                break;
            case 1:
                new InvoiceSheetListener(baseController, 1).onDismiss(dialogInterface);
                break;
            case 2:
                // Type 2 must only be paired with a ShareholderFragment, or this cast throws
                // ClassCastException. The static launcher is cleared first, so the refresh runs
                // with no sheet registered.
                ShareholderFragment baseNetworkFragment2 = (ShareholderFragment) baseController;
                MainActivity.activityLauncher = null;
                baseNetworkFragment2.updateRootView();
                break;
            default:
                // Every code other than 0, 1 and 2, including negative ones, reaches the transfer
                // listener, and the raw code is passed along unchanged.
                new TransferSheetListener(baseController, dialogBehavior).onDismiss(dialogInterface);
                break;
        }
    }
}
