/*
 * Dialog show callback that holds a BaseNetworkFragment and an integer variant. It is registered
 * as a dialog's show listener, so onShow runs when that dialog appears.
 */
package app.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.binding.AccountFormBinding;
import app.ui.binding.SettingsFormBinding;
import app.ui.ViewUtils;
import app.ui.base.BaseNetworkFragment;
import binding.DialogViewImageBinding;

public final class OperationShowListener implements DialogInterface.OnShowListener {
    public final int variant;
    public final BaseNetworkFragment fragment;

/**
 * The variant is stored unchanged and is the only value onShow switches on.
 */
public OperationShowListener(BaseNetworkFragment fragment, int variant) {
            this.variant = variant;
            this.fragment = fragment;
        }

@Override
        public final void onShow(DialogInterface dialog) {
        BottomSheetBehavior<FrameLayout> sheetBehavior;
        BottomSheetBehavior<FrameLayout> sheetBehavior2;
        // The switch has no cases, so onShow returns for any variant and the two bottom sheet
        // behavior locals stay unassigned.
        switch (this.variant) {
        }
    }
}
