/*
 * Sets things up when a bottom sheet appears, with the type code choosing the screen. Codes 0, 1
 * and any other code hand the event to that screen's own sheet listener. Code 2 prepares the
 * shareholder sheet. It records the dialog in the static MainActivity.activityLauncher, which
 * OperationDismissListener clears again when the sheet closes. It also points the fragment's
 * snackbar view at the dialog's root view, configures the sheet's behavior, and makes the
 * navigation bar white.
 */
package app.ui.operation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import app.ui.ViewUtils;
import app.invoice.InvoiceSheetListener;
import app.transfer.TransferSheetListener;
import app.ui.base.BaseNetworkFragment;
import app.ui.binding.DialogBinding;
import app.ui.binding.InputFormBinding;
import app.ui.binding.ModeViewBinding;
import app.ui.binding.SignupViewBinding;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment;
import com.garvatia.aino.ui.transfer.OperationTransferFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class OperationShowListener implements DialogInterface.OnShowListener {
    public final int type;
    public final BaseNetworkFragment fragment;

    public OperationShowListener(BaseNetworkFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int dialogBehavior = this.type;
        // This one variable is reused for each lookup below. Each step fetches the behavior again
        // and skips itself if the dialog is null.
        BottomSheetBehavior<FrameLayout> swipeDismissCallback = null;
        BaseNetworkFragment baseController = this.fragment;
        switch (dialogBehavior){
            // The document, invoice and transfer sheets take their steps from their screens' own
            // sheet listeners.
            case 0:
                new DocumentSheetListener(baseController, 0).onShow(dialogInterface);
                break;
            case 1:
                new InvoiceSheetListener(baseController, 1).onShow(dialogInterface);
                break;
            case 2:
                // Type 2 must only be paired with a ShareholderFragment, or this cast throws
                // ClassCastException.
                ShareholderFragment baseNetworkFragment2 = (ShareholderFragment) baseController;
                MainActivity.activityLauncher = baseNetworkFragment2.bottomSheetDialog;
                DialogBinding dialogBinding = baseNetworkFragment2.dialogBinding;
                // Snackbars from this screen then attach to the sheet's root view while it is
                // open. If there is no dialog binding, the view is set to null.
                baseNetworkFragment2.snackbarView = dialogBinding != null ? dialogBinding.root : null;
                BottomSheetDialog payTypeDialog9 = baseNetworkFragment2.bottomSheetDialog;
                swipeDismissCallback = payTypeDialog9 != null ? payTypeDialog9.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    // State 3 is BottomSheetBehavior's expanded state, so the sheet opens fully at
                    // once instead of at a peek height.
                    swipeDismissCallback.setState(3);
                }
                BottomSheetDialog payTypeDialog10 = baseNetworkFragment2.bottomSheetDialog;
                swipeDismissCallback = payTypeDialog10 != null ? payTypeDialog10.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    // Along with the zero peek height and draggable set to false below, this keeps
                    // the sheet fully expanded and stops it from being dragged to a smaller size.
                    swipeDismissCallback.skipCollapsed = true;
                }
                BottomSheetDialog payTypeDialog11 = baseNetworkFragment2.bottomSheetDialog;
                swipeDismissCallback = payTypeDialog11 != null ? payTypeDialog11.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.setPeekHeight(0);
                }
                BottomSheetDialog payTypeDialog12 = baseNetworkFragment2.bottomSheetDialog;
                swipeDismissCallback = payTypeDialog12 != null ? payTypeDialog12.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.draggable = false;
                }
                Context baseAppCompatActivity3 = baseNetworkFragment2.getContext();
                Dialog window3 = baseNetworkFragment2.bottomSheetDialog;
                // A null window is passed when the dialog is missing, so applyWhiteNavigationBar
                // has to accept a null window.
                ViewUtils.applyWhiteNavigationBar(baseAppCompatActivity3, window3 != null ? window3.getWindow() : null);
                break;
            default:
                // Every code other than 0, 1 and 2 reaches the transfer listener, with the code
                // passed along as it is.
                new TransferSheetListener(baseController, dialogBehavior).onShow(dialogInterface);
                break;
        }
    }
}
