/*
 * Drives the transfer form's bottom-sheet save dialog and its number switch. Every method goes
 * through its switch's only branch, the default, so all types run the same code. Each method casts
 * the stored fragment to OperationTransferFragment. onShow publishes the dialog through the static
 * MainActivity.activityLauncher, points snackbars at the dialog's coordinator layout and pins the
 * sheet fully expanded. onDismiss clears that static reference and calls updateRootView.
 * onCheckedChanged ties the number field's enabled state, text, keyboard and error display to the
 * switch.
 */
package app.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import app.ui.ViewUtils;
import app.ui.base.BaseNetworkFragment;
import app.ui.binding.ModeViewBinding;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.transfer.OperationTransferFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The transfer form's save sheet opening and closing and its number switch: the transfer kinds (the default case) of
 * app/ui/operation/OperationShowListener and OperationDismissListener and of app/contact2/OperationToggleListener,
 * moved here with that screen.
 */
public final class TransferSheetListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        CompoundButton.OnCheckedChangeListener {
    public final int type;
    /**
     * Held as BaseNetworkFragment, but every callback casts it to OperationTransferFragment before
     * use.
     */
    public final BaseNetworkFragment fragment;

    public TransferSheetListener(BaseNetworkFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Only reorders the arguments and delegates to the primary constructor.
     */
    public TransferSheetListener(int kind, OperationTransferFragment fragment) {
        this(fragment, kind);
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetBehavior<FrameLayout> swipeDismissCallback = null;
        BaseNetworkFragment baseController = this.fragment;
        switch (this.type) {
            default:
                // Default branch: every type other than 0, 1 or 2 is treated as the transfer
                // fragment, so an unknown type fails on this cast.
                OperationTransferFragment baseNetworkFragment3 = (OperationTransferFragment) baseController;
                // Same steps using the transfer dialog and its coordinator layout for snackbars.
                MainActivity.activityLauncher = baseNetworkFragment3.bottomSheetDialog;
                ModeViewBinding modeViewBinding = baseNetworkFragment3.dialogBinding;
                // Without a dialogBinding the snackbar view is set to null.
                baseNetworkFragment3.setSnackbarView(modeViewBinding != null ? modeViewBinding.getCoordinatorLayout() : null);
                BottomSheetDialog payTypeDialog13 = baseNetworkFragment3.bottomSheetDialog;
                // Each of the following steps re-reads bottomSheetDialog and its behavior and
                // skips its call when either is null. With no dialog, onShow only updates the
                // launcher, the snackbar view and the navigation bar call.
                swipeDismissCallback = payTypeDialog13 != null ? payTypeDialog13.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    // 3 is BottomSheetBehavior's expanded state, so the sheet opens fully.
                    swipeDismissCallback.setState(3);
                }
                BottomSheetDialog payTypeDialog14 = baseNetworkFragment3.bottomSheetDialog;
                swipeDismissCallback = payTypeDialog14 != null ? payTypeDialog14.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    // Skipping the collapsed state, a zero peek height and disabled dragging
                    // together leave the sheet either fully open or dismissed. It cannot be swiped
                    // part way down.
                    swipeDismissCallback.setSkipCollapsed(true);
                }
                BottomSheetDialog payTypeDialog15 = baseNetworkFragment3.bottomSheetDialog;
                swipeDismissCallback = payTypeDialog15 != null ? payTypeDialog15.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.setPeekHeight(0);
                }
                BottomSheetDialog payTypeDialog16 = baseNetworkFragment3.bottomSheetDialog;
                swipeDismissCallback = payTypeDialog16 != null ? payTypeDialog16.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.setDraggable(false);
                }
                Context baseAppCompatActivity4 = baseNetworkFragment3.getContext();
                Dialog window4 = baseNetworkFragment3.bottomSheetDialog;
                ViewUtils.applyWhiteNavigationBar(baseAppCompatActivity4, window4 != null ? window4.getWindow() : null);
                break;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseNetworkFragment baseController = this.fragment;
        switch (this.type) {
            default:
                // Any type other than 0, 1 or 2 is treated as the transfer fragment, matching the
                // show listener.
                OperationTransferFragment baseNetworkFragment3 = (OperationTransferFragment) baseController;
                // The static reference set in onShow is cleared before updateRootView runs.
                MainActivity.activityLauncher = null;
                baseNetworkFragment3.updateRootView();
                break;
        }
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        switch (this.type) {
            default:

                // Every kind not listed above ends up here, so an unexpected kind throws
                // ClassCastException unless the fragment really is an OperationTransferFragment.
                OperationTransferFragment transferFragment = (OperationTransferFragment) fragment;

                TextInputLayout textInputLayout;
                ModeViewBinding transferBinding = transferFragment.dialogBinding;
                if (transferBinding != null) {
                    textInputLayout = (TextInputLayout) transferBinding.navView;
                } else {
                    textInputLayout = null;
                }
                if (textInputLayout != null) {
                    // The number field's layout (navView) follows the switch: enabled when
                    // checked, disabled otherwise.
                    textInputLayout.setEnabled(isChecked);
                }
                // As in the other number branches, a positive editId restores the saved id on
                // every toggle change, and otherwise the field is emptied.
                if (transferFragment.editId > 0) {
                    ModeViewBinding binding = transferFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.captionView;

                        if (textInputEditText != null) {
                            // For example, when editing with savedId 42, the field is refilled
                            // with "42" whether the switch turns on or off.
                            textInputEditText.setText(String.valueOf(transferFragment.savedId));
                        }
                    }
                } else {
                    ModeViewBinding binding = transferFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.captionView;

                        if (textInputEditText != null) {
                            Editable text = textInputEditText.getText();

                            if (text != null) {
                                text.clear();
                            }
                        }
                    }
                }
                // When the switch turns on, the keyboard opens on the field it just refilled or
                // emptied. When it turns off, the layout's error display is switched off, so an
                // earlier error does not stay on a disabled field.
                if (isChecked) {
                    ModeViewBinding binding = transferFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.captionView;

                        if (textInputEditText != null) {
                            ViewUtils.showKeyboard(textInputEditText);
                        }
                    }
                } else {
                    ModeViewBinding binding = transferFragment.dialogBinding;
                    if (binding != null) {
                        textInputLayout = (TextInputLayout) binding.navView;
                    } else {
                        textInputLayout = null;
                    }
                    if (textInputLayout != null) {
                        textInputLayout.setErrorEnabled(false);
                    }
                }
                return;
        }
    }
}
