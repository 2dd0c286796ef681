package app.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment;
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.binding.AccountFormBinding;
import app.ui.binding.SettingsFormBinding;
import app.ui.ViewUtils;
import app.ui.base.BaseNetworkFragment;
import binding.DialogViewImageBinding;

/**
 * Set up when a bottom-sheet dialog is shown. Variant 0 casts the fragment to the invoice screen,
 * 1 to payment, and any other value to receive, so a mismatched pair throws ClassCastException.
 */
public final class OperationShowListener implements DialogInterface.OnShowListener {
    public final int variant;
    public final BaseNetworkFragment fragment;

public OperationShowListener(BaseNetworkFragment fragment, int variant) {
            this.variant = variant;
            this.fragment = fragment;
        }

@Override
        public final void onShow(DialogInterface dialog) {
        BottomSheetBehavior<FrameLayout> sheetBehavior;
        BottomSheetBehavior<FrameLayout> sheetBehavior2;
        switch (this.variant) {
            default: {
                OperationReceiveFragment operationReceiveFragment = (OperationReceiveFragment) this.fragment;
                int i = OperationReceiveFragment.NO_ID;
                f.u_2 previousDialog = MainActivity.currentDialog;
                BottomSheetDialog receiveDialog = operationReceiveFragment.bottomSheetDialog;
                MainActivity.currentDialog = receiveDialog;
                AccountFormBinding accountFormBinding = operationReceiveFragment.dialogBinding;
                operationReceiveFragment.snackbarView = accountFormBinding != null ? accountFormBinding.root : null;
                BottomSheetBehavior<FrameLayout> sheetBehavior4 = receiveDialog != null ? receiveDialog.getBehavior() : null;
                if (sheetBehavior4 != null) {
                    sheetBehavior4.C(3);
                }
                BottomSheetDialog flagDialog = operationReceiveFragment.bottomSheetDialog;
                BottomSheetBehavior<FrameLayout> behavior4 = flagDialog != null ? flagDialog.getBehavior() : null;
                if (behavior4 != null) {
                    behavior4.n = true;
                }
                BottomSheetDialog heightDialog = operationReceiveFragment.bottomSheetDialog;
                BottomSheetBehavior<FrameLayout> sheetBehavior5 = heightDialog != null ? heightDialog.getBehavior() : null;
                if (sheetBehavior5 != null) {
                    sheetBehavior5.B(0);
                }
                BottomSheetDialog dragDialog = operationReceiveFragment.bottomSheetDialog;
                BottomSheetBehavior<FrameLayout> sheetBehavior6 = dragDialog != null ? dragDialog.getBehavior() : null;
                if (sheetBehavior6 != null) {
                    sheetBehavior6.K = false;
                }
                Context context = operationReceiveFragment.h();
                BottomSheetDialog windowDialog = operationReceiveFragment.bottomSheetDialog;
                ViewUtils.applyWhiteNavigationBar(context, windowDialog != null ? windowDialog.getWindow() : null);
                return;
            }
        }
    }
}
