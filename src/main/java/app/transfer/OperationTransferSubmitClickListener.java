/*
 * Handles clicks on the transfer form, with the branch fixed by actionId. Id 0 checks the form in
 * a set order: amount, origin, destination, then that the two sides differ. It stops at the first
 * failure, puts an error on that field and moves focus to it; only a fully valid form reaches the
 * bottom sheet dialog. Ids 1 to 3 reset one side to cash, bank or wallet in the same step order as
 * the other transfer listener, and any other id calls submitTransfer(false). The checks read
 * originSourceId and destinationSourceId, which the reset branches set back to 0, so changing a
 * side's type forces a new choice before the form can pass.
 */
package app.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;

import com.garvatia.aino.databinding.FragmentOperationTransferBinding;
import app.ui.binding.ModeViewBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.transfer.OperationTransferFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.core.content.ContextCompat;
import android.widget.EditText;
import app.ui.SnackbarUtils;
import app.ui.ViewUtils;
import java.util.regex.Pattern;

/** Click handler of the transfer form; actionId selects the action that runs. */
public final class OperationTransferSubmitClickListener implements View.OnClickListener {
    /**
     * 0 validates and opens the dialog, 1 resets the origin to cash, 2 resets the destination to
     * bank, 3 resets it to wallet, and any other value submits.
     */
    public final int actionId;
    /**
     * The fragment whose binding, dialog binding, source ids and dialog every branch reads or
     * changes.
     */
    public final OperationTransferFragment fragment;

    public OperationTransferSubmitClickListener(OperationTransferFragment operationTransferFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = operationTransferFragment;
    }

    /**
     * Branches share no state between clicks; each one reads the fragment's fields again when it
     * runs.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Drawable drawable;
        int i = this.actionId;
        OperationTransferFragment operationTransferFragment = this.fragment;
        // In branch 0 this ends up holding the dialog binding's navView; in the reset branches it
        // holds the layout whose error is cleared.
        TextInputLayout errorLayout = null;
        switch (i) {
            case 0: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                FragmentOperationTransferBinding binding = operationTransferFragment.binding;
                EditText amountInput;
                Editable amountText;
                // If the binding or the amount input is missing, amountText stays null.
                if (binding != null && (amountInput = binding.amountInput) != null) {
                    amountText = amountInput.getText();
                } else {
                    amountText = null;
                }
                // String.valueOf on a null Editable gives the text "null", which has no digits, so
                // a missing field counts as amount 0 and fails the check below.
                String amount = String.valueOf(amountText);
                // Keeps only the digits of the entered amount.
                String digits = Pattern.compile("\\D+").matcher(amount).replaceAll("");
                // An empty digit string is parsed as "0". For example, "1,250,000" keeps "1250000"
                // and passes, while "" or "abc" gives 0 and fails. Signs and decimal points are
                // dropped too, so "-5" counts as 5 and "2.50" as 250. Without
                // UNICODE_CHARACTER_CLASS, \D matches anything except ASCII 0 to 9, so digits in
                // other scripts are stripped as well. Amounts must fit in a long for
                // Long.parseLong.
                if (Long.parseLong(digits.trim().isEmpty() ? "0" : digits) == 0) {
                    binding = operationTransferFragment.binding;
                    TextInputLayout amountLayout = binding != null ? binding.amountLayout : null;
                    if (amountLayout != null) {
                        Context context = operationTransferFragment.getContext();
                        // The message goes through ViewUtils.styleWithFont with the fragment's
                        // context, which is null if the fragment is detached.
                        amountLayout.setError(ViewUtils.styleWithFont(context, "مبلغ انتفال را وارد کنید"));
                    }
                    binding = operationTransferFragment.binding;
                    if (binding != null) {
                        EditText focusInput = binding.amountInput;
                        if (focusInput != null) {
                            // Focus moves to the failing field so the user can correct it at once.
                            focusInput.requestFocus();
                        }
                    }
                } else {
                    binding = operationTransferFragment.binding;
                    TextInputLayout amountLayout = binding != null ? binding.amountLayout : null;
                    if (amountLayout != null) {
                        // Each field that passes has its error cleared as validation moves on, so
                        // after a retry only the field that now fails shows an error.
                        amountLayout.setErrorEnabled(false);
                    }
                    // 0 is the unset value written by the reset branches, here and in the other
                    // transfer listener.
                    if (operationTransferFragment.originSourceId == 0) {
                        binding = operationTransferFragment.binding;
                        TextInputLayout originLayout = binding != null ? binding.originLayout : null;
                        if (originLayout != null) {
                            Context context = operationTransferFragment.getContext();
                            originLayout.setError(ViewUtils.styleWithFont(context, "مبدا را مشخص کنید"));
                        }
                        binding = operationTransferFragment.binding;
                        if (binding != null) {
                            EditText focusInput = binding.originInput;
                            if (focusInput != null) {
                                focusInput.requestFocus();
                            }
                        }
                    } else {
                        binding = operationTransferFragment.binding;
                        TextInputLayout originLayout = binding != null ? binding.originLayout : null;
                        if (originLayout != null) {
                            originLayout.setErrorEnabled(false);
                        }
                        // Reached only when the amount and origin have both passed.
                        if (operationTransferFragment.destinationSourceId == 0) {
                            binding = operationTransferFragment.binding;
                            TextInputLayout destinationLayout = binding != null ? binding.destinationLayout : null;
                            if (destinationLayout != null) {
                                Context context = operationTransferFragment.getContext();
                                destinationLayout.setError(ViewUtils.styleWithFont(context, "مقصد را مشخص کنید"));
                            }
                            binding = operationTransferFragment.binding;
                            if (binding != null) {
                                EditText focusInput = binding.destinationInput;
                                if (focusInput != null) {
                                    focusInput.requestFocus();
                                }
                            }
                        } else {
                            binding = operationTransferFragment.binding;
                            TextInputLayout destinationLayout = binding != null ? binding.destinationLayout : null;
                            if (destinationLayout != null) {
                                destinationLayout.setErrorEnabled(false);
                            }
                            // Both ids are nonzero here, so equal values mean the same source on
                            // both sides. A snackbar reports it, no field error is set and the
                            // dialog stays closed.
                            if (operationTransferFragment.originSourceId == operationTransferFragment.destinationSourceId) {
                                Snackbar snackbar = SnackbarUtils.make(operationTransferFragment.getSnackbarView(), "مقصد انتفال غیر مجاز است", 0, 500);
                                if (snackbar != null) {
                                    snackbar.show();
                                }
                            } else {
                                // Only a fully valid form gets this far. The dialog's navView is
                                // cast to TextInputLayout and its error cleared, and its
                                // captionView gets focus, so the sheet opens clean and ready for
                                // input.
                                ModeViewBinding dialogBinding = operationTransferFragment.dialogBinding;
                                if (dialogBinding != null) {
                                    errorLayout = (TextInputLayout) dialogBinding.navView;
                                }
                                if (errorLayout != null) {
                                    errorLayout.setErrorEnabled(false);
                                }
                                dialogBinding = operationTransferFragment.dialogBinding;
                                if (dialogBinding != null) {
                                    TextInputEditText captionInput = (TextInputEditText) dialogBinding.captionView;
                                    if (captionInput != null) {
                                        captionInput.requestFocus();
                                    }
                                }
                                // This branch submits nothing itself; it ends by showing the
                                // fragment's dialog when there is one.
                                Dialog dialog = operationTransferFragment.bottomSheetDialog;
                                if (dialog != null) {
                                    dialog.show();
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                // Resets the origin to cash: the id goes to 0, the group is hidden, and the
                // inputs, hint, icon and error are reset in the shared step order.
                operationTransferFragment.originSourceId = 0L;
                FragmentOperationTransferBinding binding = operationTransferFragment.binding;
                View group = binding != null ? binding.originGroup : null;
                if (group != null) {
                    // 8 is View.GONE; the cash type hides the origin group.
                    group.setVisibility(8);
                }
                binding = operationTransferFragment.binding;
                EditText input = binding != null ? binding.originInput : null;
                if (input != null) {
                    Editable text = input.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                TextInputLayout hintLayout = binding != null ? binding.originLayout : null;
                if (hintLayout != null) {
                    hintLayout.setHint(operationTransferFragment.getString(R.string.cash));
                }
                binding = operationTransferFragment.binding;
                TextInputLayout iconLayout = binding != null ? binding.originLayout : null;
                if (iconLayout != null) {
                    Context context = operationTransferFragment.getContext();
                    // With no context the start icon is cleared instead of left as it was.
                    if (context != null) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_txt_cash_20dp);
                    } else {
                        drawable = null;
                    }
                    iconLayout.setStartIconDrawable(drawable);
                }
                binding = operationTransferFragment.binding;
                EditText extraInput = binding != null ? binding.originExtraInput : null;
                if (extraInput != null) {
                    Editable text = extraInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                EditText secondInput = binding != null ? binding.originSecondInput : null;
                if (secondInput != null) {
                    Editable text = secondInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                if (binding != null) {
                    errorLayout = binding.originLayout;
                }
                if (errorLayout != null) {
                    // Removes any origin error left by an earlier validation run.
                    errorLayout.setErrorEnabled(false);
                    return;
                }
                return;
            }
            case 2: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                // Resets the destination to bank. This is the only branch in this listener that
                // makes a group visible (0 is View.VISIBLE).
                operationTransferFragment.destinationSourceId = 0L;
                FragmentOperationTransferBinding binding = operationTransferFragment.binding;
                View group = binding != null ? binding.destinationGroup : null;
                if (group != null) {
                    group.setVisibility(0);
                }
                binding = operationTransferFragment.binding;
                EditText input = binding != null ? binding.destinationInput : null;
                if (input != null) {
                    Editable text = input.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                TextInputLayout hintLayout = binding != null ? binding.destinationLayout : null;
                if (hintLayout != null) {
                    // The bank string and icon go on the destination layout, matching the bank
                    // origin branch of the other listener.
                    hintLayout.setHint(operationTransferFragment.getString(R.string.bank));
                }
                binding = operationTransferFragment.binding;
                TextInputLayout iconLayout = binding != null ? binding.destinationLayout : null;
                if (iconLayout != null) {
                    Context context = operationTransferFragment.getContext();
                    if (context != null) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_txt_bank_20dp);
                    } else {
                        drawable = null;
                    }
                    iconLayout.setStartIconDrawable(drawable);
                }
                binding = operationTransferFragment.binding;
                EditText extraInput = binding != null ? binding.destinationExtraInput : null;
                if (extraInput != null) {
                    Editable text = extraInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                EditText secondInput = binding != null ? binding.destinationSecondInput : null;
                if (secondInput != null) {
                    Editable text = secondInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                if (binding != null) {
                    errorLayout = binding.destinationLayout;
                }
                if (errorLayout != null) {
                    errorLayout.setErrorEnabled(false);
                    return;
                }
                return;
            }
            case 3: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                // Resets the destination to wallet, with the group hidden as in the wallet origin
                // branch.
                operationTransferFragment.destinationSourceId = 0L;
                FragmentOperationTransferBinding binding = operationTransferFragment.binding;
                View group = binding != null ? binding.destinationGroup : null;
                if (group != null) {
                    group.setVisibility(8);
                }
                binding = operationTransferFragment.binding;
                EditText input = binding != null ? binding.destinationInput : null;
                if (input != null) {
                    Editable text = input.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                TextInputLayout hintLayout = binding != null ? binding.destinationLayout : null;
                if (hintLayout != null) {
                    hintLayout.setHint(operationTransferFragment.getString(R.string.wallet));
                }
                binding = operationTransferFragment.binding;
                TextInputLayout iconLayout = binding != null ? binding.destinationLayout : null;
                if (iconLayout != null) {
                    Context context = operationTransferFragment.getContext();
                    if (context != null) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_txt_wallet_20dp);
                    } else {
                        drawable = null;
                    }
                    iconLayout.setStartIconDrawable(drawable);
                }
                binding = operationTransferFragment.binding;
                EditText extraInput = binding != null ? binding.destinationExtraInput : null;
                if (extraInput != null) {
                    Editable text = extraInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                EditText secondInput = binding != null ? binding.destinationSecondInput : null;
                if (secondInput != null) {
                    Editable text = secondInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                if (binding != null) {
                    errorLayout = binding.destinationLayout;
                }
                if (errorLayout != null) {
                    // Clears the destination error that the validation branch may have set.
                    errorLayout.setErrorEnabled(false);
                    return;
                }
                return;
            }
            default: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                // Ids outside 0 to 3 submit with false, where the other transfer listener passes
                // true.
                operationTransferFragment.submitTransfer(false);
                return;
            }
        }
    }
}
