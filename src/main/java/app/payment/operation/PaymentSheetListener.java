/*
 * Sets up the payment form's bottom sheet when it appears and tears it down when it goes. It also
 * reacts to a switch that enables the sheet's amount field. One object is the show, dismiss and
 * checked-change listener, and each callback acts only for variant 1. On show, the dialog is
 * stored in MainActivity.activityLauncher, and the sheet is forced fully open, non-draggable and
 * without a collapsed resting state. On dismiss that static is cleared and the fragment's root
 * view updated. Views are always reached through the fragment's current dialog and binding, each
 * checked for null.
 */
package app.payment.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.ViewUtils;
import app.ui.base.BaseNetworkFragment;
import app.ui.binding.SettingsFormBinding;

/**
 * The payment form's save sheet opening and closing and its number switch: kind 1 of
 * app/invoice/OperationShowListener and OperationDismissListener and kind 4 of
 * app/contact2/OperationToggleListener, moved here with that screen.
 */
public final class PaymentSheetListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * The fragment is held as BaseNetworkFragment and cast to OperationPaymentFragment inside each
     * callback. A variant-1 listener built with another fragment type therefore throws
     * ClassCastException.
     */
    public final int variant;
    public final BaseNetworkFragment fragment;

    public PaymentSheetListener(BaseNetworkFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (this.variant) {
            case 1: {
                OperationPaymentFragment operationPaymentFragment = (OperationPaymentFragment) this.fragment;
                int i = OperationPaymentFragment.NO_ID;
                BottomSheetDialog paymentDialog = operationPaymentFragment.getBottomSheetDialog();
                // The static field keeps the shown dialog until onDismiss sets it back to null. It
                // is app-wide, so only one sheet is recorded at a time.
                MainActivity.activityLauncher = paymentDialog;
                SettingsFormBinding settingsFormBinding = operationPaymentFragment.getDialogBinding();
                // The fragment's snackbar view becomes the sheet binding's root, cast to
                // CoordinatorLayout, or null when there is no binding.
                operationPaymentFragment.setSnackbarView(settingsFormBinding != null ? (CoordinatorLayout) settingsFormBinding.root : null);
                BottomSheetBehavior<FrameLayout> sheetBehaviorInnerImage = paymentDialog != null ? paymentDialog.getBehavior() : null;
                if (sheetBehaviorInnerImage != null) {
                    // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully expanded.
                    sheetBehaviorInnerImage.setState(3);
                }
                // The dialog is fetched and null-checked again for each setting, so a missing
                // dialog skips only that setting.
                BottomSheetDialog flagDialog = operationPaymentFragment.getBottomSheetDialog();
                BottomSheetBehavior<FrameLayout> behavior3 = flagDialog != null ? flagDialog.getBehavior() : null;
                if (behavior3 != null) {
                    // With skipCollapsed set and a peek height of 0, hiding from expanded goes
                    // straight to hidden, and the sheet has no half-open state.
                    behavior3.setSkipCollapsed(true);
                }
                BottomSheetDialog heightDialog = operationPaymentFragment.getBottomSheetDialog();
                BottomSheetBehavior<FrameLayout> sheetBehaviorDraggable = heightDialog != null ? heightDialog.getBehavior() : null;
                if (sheetBehaviorDraggable != null) {
                    sheetBehaviorDraggable.setPeekHeight(0);
                }
                BottomSheetDialog dragDialog = operationPaymentFragment.getBottomSheetDialog();
                BottomSheetBehavior<FrameLayout> sheetBehavior3 = dragDialog != null ? dragDialog.getBehavior() : null;
                if (sheetBehavior3 != null) {
                    // Dragging is off, so swipes cannot move or close the sheet.
                    sheetBehavior3.setDraggable(false);
                }
                Context context = operationPaymentFragment.getContext();
                BottomSheetDialog windowDialog = operationPaymentFragment.getBottomSheetDialog();
                // The context and the dialog's window go to ViewUtils for the navigation bar, and
                // either may be null here.
                ViewUtils.applyWhiteNavigationBar(context, windowDialog != null ? windowDialog.getWindow() : null);
                return;
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.variant) {
            case 1: {
                // The cast still throws ClassCastException for another fragment type, even though
                // the variable is typed BaseNetworkFragment.
                BaseNetworkFragment operationPaymentFragment = (OperationPaymentFragment) this.fragment;
                int i = OperationPaymentFragment.NO_ID;
                // Clears the dialog that onShow stored.
                MainActivity.activityLauncher = null;
                operationPaymentFragment.updateRootView();
                return;
            }
        }
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        switch (this.variant) {
            case 1:

                OperationPaymentFragment paymentFragment = (OperationPaymentFragment) fragment;

                TextInputLayout paymentLayout;

                // The amount layout follows the switch: it is enabled when the switch is on and
                // disabled when it is off.
                SettingsFormBinding paymentBinding = paymentFragment.getDialogBinding();
                if (paymentBinding != null) {
                    paymentLayout = (TextInputLayout) paymentBinding.amountInput;
                } else {
                    paymentLayout = null;
                }
                if (paymentLayout != null) {
                    paymentLayout.setEnabled(isChecked);
                }
                // fieldFour is reset whatever the switch state. An edited payment (editId above 0)
                // gets its stored number back, and a new one is cleared. For example, turning the
                // switch off while editing a payment numbered 12 still shows 12.
                if (paymentFragment.getEditId() > 0) {
                    SettingsFormBinding binding = paymentFragment.getDialogBinding();
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.fieldFour;

                        if (textInputEditText != null) {
                            textInputEditText.setText(String.valueOf(paymentFragment.getNumber()));
                        }
                    }
                } else {
                    SettingsFormBinding binding = paymentFragment.getDialogBinding();
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.fieldFour;

                        if (textInputEditText != null) {
                            Editable text = textInputEditText.getText();

                            if (text != null) {
                                text.clear();
                            }
                        }
                    }
                }
                // Turning the switch on shows the keyboard on fieldFour. Turning it off disables
                // the amount layout's error area.
                if (isChecked) {
                    SettingsFormBinding binding = paymentFragment.getDialogBinding();
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.fieldFour;

                        if (textInputEditText != null) {
                            ViewUtils.showKeyboard(textInputEditText);
                        }
                    }
                } else {
                    SettingsFormBinding binding = paymentFragment.getDialogBinding();
                    if (binding != null) {
                        paymentLayout = (TextInputLayout) binding.amountInput;
                    } else {
                        paymentLayout = null;
                    }
                    if (paymentLayout != null) {
                        paymentLayout.setErrorEnabled(false);
                    }
                }
                return;

        }
    }
}
