/*
 * Drives the receipt form's bottom sheet and its limit switch for OperationReceiveFragment. onShow
 * stores the sheet dialog in the static MainActivity.activityLauncher and points the fragment's
 * snackbars at the sheet's root. It also sets the sheet's state, skips the collapsed state, sets a
 * peek height of zero and turns dragging off. onDismiss clears the static field and calls
 * updateRootView, so each show needs its matching dismiss. onCheckedChanged enables the currency
 * field with the switch and fills or clears the limit field.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.AccountFormBinding;
import app.ui.ViewUtils;
import app.ui.base.BaseNetworkFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * The receipt form's save sheet opening and closing (the receipt's kind of app/invoice/OperationShowListener and
 * OperationDismissListener, kind 0 here) and its number switch (kind 1 of app/product/ui/OperationCheckedChangeListener),
 * moved here with that screen.
 */
public final class ReceiveSheetListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * variant selects the sheet callbacks and kind selects onCheckedChanged. The constructor gives
     * both the same value and sets fragment and target to the same object.
     */
    public final int variant;
    public final int kind;
    public final BaseNetworkFragment fragment;
    public final Object target;

    /**
     * Any variant value runs the sheet callbacks, because their switches have only a default
     * branch. The fragment must be an OperationReceiveFragment, or the casts throw
     * ClassCastException.
     */
    public ReceiveSheetListener(BaseNetworkFragment fragment, int variant) {
        this.variant = variant;
        this.kind = variant;
        this.fragment = fragment;
        this.target = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        BottomSheetBehavior<FrameLayout> sheetBehavior;
        BottomSheetBehavior<FrameLayout> sheetBehavior2;
        switch (this.variant) {
            default: {
                OperationReceiveFragment operationReceiveFragment = (OperationReceiveFragment) this.fragment;
                int i = OperationReceiveFragment.NO_ID;
                Object previousDialog = MainActivity.activityLauncher;
                // A null bottomSheetDialog skips every behavior change below, but activityLauncher
                // is still overwritten, with null.
                BottomSheetDialog receiveDialog = operationReceiveFragment.bottomSheetDialog;
                // The dialog goes into the static field before any other step and replaces what
                // was there; onDismiss later sets the field to null.
                MainActivity.activityLauncher = receiveDialog;
                AccountFormBinding accountFormBinding = operationReceiveFragment.dialogBinding;
                // A null dialogBinding passes null as the snackbar view.
                operationReceiveFragment.setSnackbarView(accountFormBinding != null ? accountFormBinding.root : null);
                BottomSheetBehavior<FrameLayout> sheetBehavior4 = receiveDialog != null ? receiveDialog.getBehavior() : null;
                if (sheetBehavior4 != null) {
                    sheetBehavior4.setState(3);
                }
                BottomSheetDialog flagDialog = operationReceiveFragment.bottomSheetDialog;
                BottomSheetBehavior<FrameLayout> behavior4 = flagDialog != null ? flagDialog.getBehavior() : null;
                if (behavior4 != null) {
                    behavior4.setSkipCollapsed(true);
                }
                BottomSheetDialog heightDialog = operationReceiveFragment.bottomSheetDialog;
                BottomSheetBehavior<FrameLayout> sheetBehavior5 = heightDialog != null ? heightDialog.getBehavior() : null;
                if (sheetBehavior5 != null) {
                    sheetBehavior5.setPeekHeight(0);
                }
                BottomSheetDialog dragDialog = operationReceiveFragment.bottomSheetDialog;
                BottomSheetBehavior<FrameLayout> sheetBehavior6 = dragDialog != null ? dragDialog.getBehavior() : null;
                if (sheetBehavior6 != null) {
                    // With dragging off, the user cannot move the sheet by dragging; closing it
                    // goes through dismissal, which calls onDismiss.
                    sheetBehavior6.setDraggable(false);
                }
                Context context = operationReceiveFragment.getContext();
                BottomSheetDialog windowDialog = operationReceiveFragment.bottomSheetDialog;
                // getContext returns null when the fragment is detached, and the window is null
                // when bottomSheetDialog is null; both are passed on as they are.
                ViewUtils.applyWhiteNavigationBar(context, windowDialog != null ? windowDialog.getWindow() : null);
                return;
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.variant) {
            default: {
                BaseNetworkFragment operationReceiveFragment = (OperationReceiveFragment) this.fragment;
                int i = OperationReceiveFragment.NO_ID;
                // The static field is cleared before updateRootView runs, so that call already
                // sees it as null.
                MainActivity.activityLauncher = null;
                operationReceiveFragment.updateRootView();
                return;
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Starts null and is set only on the unchecked path, where it gets the layout whose error
        // should be cleared.
        TextInputLayout textInputLayout = null;
        // Only kind 1 has a case; any other kind leaves the switch without touching a view.
        switch (this.kind) {
            // The same flow for receive operations, but pendingId is written with no padding, so
            // 42 stays "42".
            case 1:
                OperationReceiveFragment optReceiveFragment = (OperationReceiveFragment) this.target;
                int i2 = OperationReceiveFragment.NO_ID;
                // Throws NullPointerException if target is null, before any view changes.
                Intrinsics.checkNotNullParameter(optReceiveFragment, "this$0");
                AccountFormBinding accountFormBinding = optReceiveFragment.dialogBinding;
                TextInputLayout textInputLayout3 = accountFormBinding != null ? accountFormBinding.currencyInput : null;
                if (textInputLayout3 != null) {
                    // The currency field is enabled exactly while the switch is on.
                    textInputLayout3.setEnabled(z);
                }
                // The limit field is rewritten on every toggle, on or off. With editId 5 and
                // pendingId 7 it shows 7 either way; with editId 0 or below it is emptied.
                if (optReceiveFragment.editId > 0) {
                    AccountFormBinding accountFormBinding2 = optReceiveFragment.dialogBinding;
                    TextView textView2 = accountFormBinding2 != null ? accountFormBinding2.limitInput : null;
                    if (textView2 != null) {
                        textView2.setText(String.valueOf(optReceiveFragment.pendingId));
                    }
                } else {
                    AccountFormBinding accountFormBinding3 = optReceiveFragment.dialogBinding;
                    Editable text2 = (accountFormBinding3 == null || accountFormBinding3.limitInput == null) ? null : accountFormBinding3.limitInput.getText();
                    if (text2 != null) {
                        text2.clear();
                    }
                }
                // When the switch is checked, showKeyboard targets the limit field and the method
                // returns before the error step.
                if (z) {
                    AccountFormBinding accountFormBinding4 = optReceiveFragment.dialogBinding;
                    TextInputEditText editText2 = accountFormBinding4 != null ? accountFormBinding4.limitInput : null;
                    if (editText2 != null) {
                        ViewUtils.instance.getClass();
                        ViewUtils.showKeyboard(editText2);
                        return;
                    }
                    return;
                }
                // Only on the unchecked path is the currency field's error display turned off,
                // along with the field itself.
                AccountFormBinding accountFormBinding5 = optReceiveFragment.dialogBinding;
                if (accountFormBinding5 != null) {
                    textInputLayout = accountFormBinding5.currencyInput;
                }
                if (textInputLayout != null) {
                    textInputLayout.setErrorEnabled(false);
                    return;
                }
                return;
        }
    }
}
