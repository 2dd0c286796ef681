/*
 * Drives the invoice form's two bottom sheets and its number switch, choosing by variant. When
 * shown, variant 0 (discountDialog) and variant 1 (invoiceDialog) record the sheet in
 * MainActivity.activityLauncher, point the fragment's snackbars at the sheet's binding root, open
 * the sheet fully with dragging off, and style the navigation bar. When dismissed, both clear
 * activityLauncher and call updateRootView. Variant 2 handles the switch: it enables the number
 * field, refills or empties it depending on editId, and then shows the keyboard or removes the
 * field's error.
 */
package app.invoice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garvatia.aino.databinding.DialogDiscountBinding;
import com.garvatia.aino.databinding.DialogOperationInvoiceBinding;
import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.ViewUtils;
import app.ui.base.BaseNetworkFragment;

/**
 * The invoice form's two sheets opening and closing and its number switch: the discount sheet (0: kind 0 of
 * app/invoice/OperationShowListener and OperationDismissListener), the save sheet (1: kind 1 of
 * app/ui/operation/OperationShowListener and OperationDismissListener) and the save sheet's number switch (2: kind 2
 * of app/contact2/OperationToggleListener), moved here with that screen.
 */
public final class InvoiceSheetListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * onShow and onDismiss act only on 0 and 1, and onCheckedChanged only on 2; any other pairing
     * does nothing.
     */
    public final int variant;
    /**
     * Every handled variant casts this to OperationInvoiceFragment, so any other
     * BaseNetworkFragment throws ClassCastException in the first handled callback.
     */
    public final BaseNetworkFragment fragment;

    public InvoiceSheetListener(BaseNetworkFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    /**
     * Same as the other constructor with the arguments swapped; both leave identical state.
     */
    public InvoiceSheetListener(int kind, BaseNetworkFragment fragment) {
        this(fragment, kind);
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        BottomSheetBehavior<FrameLayout> sheetBehavior;
        BottomSheetBehavior<FrameLayout> sheetBehavior2;
        BottomSheetBehavior<FrameLayout> swipeDismissCallback = null;
        BaseNetworkFragment baseController = this.fragment;
        switch (this.variant) {
            case 0: {
                OperationInvoiceFragment operationInvoiceFragment = (OperationInvoiceFragment) this.fragment;
                int i = OperationInvoiceFragment.NO_VALUE;
                androidx.appcompat.app.AppCompatDialog previousDialog = MainActivity.activityLauncher;
                BottomSheetDialog discountDialog = operationInvoiceFragment.discountDialog;
                // The dialog now showing is recorded as the activity's current dialog; the
                // matching dismiss listener clears it again.
                MainActivity.activityLauncher = discountDialog;
                DialogDiscountBinding discountBinding = operationInvoiceFragment.discountDialogBinding;
                // Snackbars are routed to the dialog's root while it is open, so they appear above
                // the sheet and not behind it.
                operationInvoiceFragment.setSnackbarView(discountBinding != null ? discountBinding.getRoot() : null);
                if (discountDialog != null) {
                    sheetBehavior = discountDialog.getBehavior();
                } else {
                    sheetBehavior = null;
                }
                if (sheetBehavior != null) {
                    // Each step looks up the behavior again and checks for null, so a missing
                    // dialog skips the setup instead of crashing.
                    sheetBehavior.setState(3);
                }
                BottomSheetDialog flagDialog = operationInvoiceFragment.discountDialog;
                BottomSheetBehavior<FrameLayout> behavior = flagDialog != null ? flagDialog.getBehavior() : null;
                if (behavior != null) {
                    // With skipCollapsed set, a sheet closing from expanded goes straight to
                    // hidden without stopping at collapsed.
                    behavior.setSkipCollapsed(true);
                }
                BottomSheetDialog heightDialog = operationInvoiceFragment.discountDialog;
                if (heightDialog != null) {
                    sheetBehavior2 = heightDialog.getBehavior();
                } else {
                    sheetBehavior2 = null;
                }
                if (sheetBehavior2 != null) {
                    // The sheet is expanded, skips its collapsed state, gets no peek height and
                    // can't be dragged, in that order, so it opens at once and keeps that state;
                    // the invoice, payment and receive cases apply the same steps.
                    sheetBehavior2.setPeekHeight(0);
                }
                BottomSheetDialog dragDialog = operationInvoiceFragment.discountDialog;
                BottomSheetBehavior<FrameLayout> behavior2 = dragDialog != null ? dragDialog.getBehavior() : null;
                if (behavior2 != null) {
                    // With dragging off, the sheet cannot be swiped shut and closes only when the
                    // dialog itself is dismissed.
                    behavior2.setDraggable(false);
                }
                Context context = operationInvoiceFragment.getContext();
                BottomSheetDialog windowDialog = operationInvoiceFragment.discountDialog;
                // A null context or window is passed straight through; the helper is expected to
                // handle either.
                ViewUtils.applyWhiteNavigationBar(context, windowDialog != null ? windowDialog.getWindow() : null);
                return;
            }
            case 1:
                OperationInvoiceFragment baseNetworkFragment1 = (OperationInvoiceFragment) baseController;
                // Same steps as the document branch, using the invoice dialog and the root of its
                // form binding for snackbars.
                MainActivity.activityLauncher = baseNetworkFragment1.invoiceDialog;
                DialogOperationInvoiceBinding inputFormBinding = baseNetworkFragment1.dialogBinding;
                baseNetworkFragment1.setSnackbarView(inputFormBinding != null ? inputFormBinding.getRoot() : null);
                BottomSheetDialog payTypeDialog5 = baseNetworkFragment1.invoiceDialog;
                swipeDismissCallback = payTypeDialog5 != null ? payTypeDialog5.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.setState(3);
                }
                BottomSheetDialog payTypeDialog6 = baseNetworkFragment1.invoiceDialog;
                swipeDismissCallback = payTypeDialog6 != null ? payTypeDialog6.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.setSkipCollapsed(true);
                }
                BottomSheetDialog payTypeDialog7 = baseNetworkFragment1.invoiceDialog;
                swipeDismissCallback = payTypeDialog7 != null ? payTypeDialog7.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.setPeekHeight(0);
                }
                BottomSheetDialog payTypeDialog8 = baseNetworkFragment1.invoiceDialog;
                swipeDismissCallback = payTypeDialog8 != null ? payTypeDialog8.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.setDraggable(false);
                }
                Context baseAppCompatActivity2 = baseNetworkFragment1.getContext();
                Dialog window2 = baseNetworkFragment1.invoiceDialog;
                ViewUtils.applyWhiteNavigationBar(baseAppCompatActivity2, window2 != null ? window2.getWindow() : null);
                break;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        BaseNetworkFragment baseController = this.fragment;
        switch (this.variant) {
            case 0: {
                BaseNetworkFragment operationInvoiceFragment = (OperationInvoiceFragment) this.fragment;
                int i = OperationInvoiceFragment.NO_VALUE;
                // Clears the global dialog reference so the activity stops treating a closed
                // dialog as open, then lets the fragment restore its own root view, for example
                // for snackbars.
                MainActivity.activityLauncher = null;
                operationInvoiceFragment.updateRootView();
                return;
            }
            case 1:
                OperationInvoiceFragment baseNetworkFragment1 = (OperationInvoiceFragment) baseController;
                // Cleared unconditionally, even if activityLauncher now holds the other sheet.
                MainActivity.activityLauncher = null;
                baseNetworkFragment1.updateRootView();
                break;
        }
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        BaseNetworkFragment fragment = this.fragment;
        switch (this.variant) {
            case 2:

                OperationInvoiceFragment invoiceFragment = (OperationInvoiceFragment) fragment;

                TextInputLayout invoiceLayout;

                DialogOperationInvoiceBinding invoiceBinding = invoiceFragment.dialogBinding;
                if (invoiceBinding != null) {
                    invoiceLayout = invoiceBinding.inputNumber;
                } else {
                    invoiceLayout = null;
                }
                if (invoiceLayout != null) {
                    invoiceLayout.setEnabled(isChecked);
                }
                // With a positive editId the field is refilled from pendingId both when switched
                // on and when switched off; with editId 0 or below it is emptied. For example,
                // with editId 5 and pendingId 42, switching off leaves "42" in the disabled field.
                if (invoiceFragment.editId > 0) {
                    DialogOperationInvoiceBinding binding = invoiceFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText amountEditField = binding.txtNumber;
                        if (amountEditField != null) {
                            // The invoice branch refills from pendingId, not savedId, whenever
                            // editId is positive.
                            amountEditField.setText(String.valueOf(invoiceFragment.pendingId));
                        }
                    }
                } else {
                    DialogOperationInvoiceBinding binding = invoiceFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText amountEditField = binding.txtNumber;
                        if (amountEditField != null) {
                            Editable text = amountEditField.getText();

                            if (text != null) {
                                // Editable.clear empties the text in place, keeping the same
                                // Editable and its listeners.
                                text.clear();
                            }
                        }
                    }
                }
                if (isChecked) {
                    DialogOperationInvoiceBinding binding = invoiceFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText amountEditField = binding.txtNumber;
                        if (amountEditField != null) {
                            // The keyboard opens only after the text has been set or cleared, so
                            // the field already holds its final value.
                            ViewUtils.showKeyboard(amountEditField);
                        }
                    }
                } else {
                    DialogOperationInvoiceBinding binding = invoiceFragment.dialogBinding;
                    if (binding != null) {
                        // Switching off removes any error left on inputNumber, so a disabled field
                        // shows no message.
                        invoiceLayout = binding.inputNumber;
                    } else {
                        invoiceLayout = null;
                    }
                    if (invoiceLayout != null) {
                        invoiceLayout.setErrorEnabled(false);
                    }
                }
                return;
        }
    }
}
