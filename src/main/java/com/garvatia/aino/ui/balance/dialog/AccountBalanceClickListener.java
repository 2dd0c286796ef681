/*
 * Checks the opening balance dialog and sends its amounts to the caller as a fragment result. Both
 * amounts are parsed from their fields before any check. The account id is checked next, then the
 * amounts. Only when both pass is a Bundle posted under the fragment's callerRequestKey and the
 * done button put into loading. All views come from the class's static binding, whose captionView,
 * subtitleView, contentGroup, pagerView and footerView this handler uses as the debtor, creditor,
 * account layout, account input and done button.
 */
package com.garvatia.aino.ui.balance.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.FragmentKt;

import java.util.regex.Pattern;

import app.ui.SnackbarUtils;
import app.ui.ViewUtils;
import app.ui.binding.ModeViewBinding;
import com.garvatia.aino.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The opening balance dialog's done button (kind 2, moved from app/click/ActionClickListener).
 */
public final class AccountBalanceClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value other than 2 makes a click do nothing.
     */
    public final int action;
    public final DialogAddAccountBalanceFragment target;

    public AccountBalanceClickListener(int action, DialogAddAccountBalanceFragment target) {
        this.action = action;
        this.target = target;
    }

    /** A field's text, empty when there is no field. */
    private static final class EditableTextUtils {
        /**
         * Gives "" for a missing Editable, where String.valueOf would give "null", so the digit
         * filter below finds nothing to keep and the amount becomes 0.
         */
        static String toStringOrEmpty(Editable text) {
            return text == null ? "" : text.toString();
        }
    }

    private static final class StringUtils {
        /**
         * True for null or zero-length text; after the digit filter no whitespace is left, so this
         * is the same as a blank check here.
         */
        static boolean isEmpty(CharSequence text) {
            return text == null || text.length() == 0;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            /**
             * Validates the account-balance dialog and posts its result. Account is checked first, then
             * that at least one of debtor or creditor is non-zero. This handler reads the static binding
             * on DialogAddAccountBalanceFragment, not the fragment instance.
             */
            case 2:
                {
                    DialogAddAccountBalanceFragment fragment = (DialogAddAccountBalanceFragment) target;
                    // The binding is static, so it belongs to the class rather than to target, and
                    // it is null-checked at every read.
                    ModeViewBinding debtorBinding = DialogAddAccountBalanceFragment.binding;
                    TextInputLayout layout = null;
                    TextInputEditText debtorInput;
                    Editable debtorText;
                    if (debtorBinding != null && (debtorInput = (TextInputEditText) debtorBinding.captionView) != null) {
                        debtorText = debtorInput.getText();
                    } else {
                        debtorText = null;
                    }
                    // A missing view or text becomes an empty string here, so the parsing below never sees
                    // null.
                    String debtorRaw = EditableTextUtils.toStringOrEmpty(debtorText);
                    // Every run of non-digits is removed, so "1,250,000" becomes "1250000" and "12
                    // ab 3" becomes "123"; a minus sign is dropped too, so an amount is never
                    // negative.
                    String debtorDigits = Pattern.compile("\\D+").matcher(debtorRaw).replaceAll("");
                    // An input with no digits parses as 0 instead of throwing. A digit run longer than a long
                    // can hold still makes Long.parseLong throw NumberFormatException.
                    long debtor = Long.parseLong(StringUtils.isEmpty(debtorDigits) ? "0" : debtorDigits);
                    ModeViewBinding creditorBinding = DialogAddAccountBalanceFragment.binding;
                    TextInputEditText creditorInput;
                    Editable creditorText;
                    // The creditor is read from subtitleView in the same way the debtor is read
                    // from captionView.
                    if (creditorBinding != null && (creditorInput = (TextInputEditText) creditorBinding.subtitleView) != null) {
                        creditorText = creditorInput.getText();
                    } else {
                        creditorText = null;
                    }
                    String creditorRaw = EditableTextUtils.toStringOrEmpty(creditorText);
                    String creditorDigits = Pattern.compile("\\D+").matcher(creditorRaw).replaceAll("");
                    // Both amounts are parsed before the account check, so a creditor too long for
                    // a long throws even when no account is chosen.
                    long creditor = Long.parseLong(StringUtils.isEmpty(creditorDigits) ? "0" : creditorDigits);
                    // An accountId of 0 means no account has been chosen. This check runs before the amounts
                    // are looked at, so the amount message never appears while the account is unset.
                    if (fragment.accountId == 0L) {
                        ModeViewBinding errorBinding = DialogAddAccountBalanceFragment.binding;
                        if (errorBinding != null) {
                            // contentGroup is the account field's layout, which carries the
                            // account error.
                            layout = (TextInputLayout) errorBinding.contentGroup;
                        }
                        if (layout != null) {
                            Context context = fragment.getContext();
                            layout.setError(ViewUtils.styleWithFont(context,
                                    "\u062d\u0633\u0627\u0628 \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f"));
                        }
                        ModeViewBinding focusBinding = DialogAddAccountBalanceFragment.binding;
                        if (focusBinding != null) {
                            // Focus goes to pagerView, the account input inside the layout that
                            // just received the error.
                            View accountInput = (TextInputEditText) focusBinding.pagerView;
                            if (accountInput != null) {
                                accountInput.requestFocus();
                            }
                        }
                    } else {
                        // Clears any earlier account error before the amount check, so a stale message does
                        // not stay visible.
                        ModeViewBinding errorBinding = DialogAddAccountBalanceFragment.binding;
                        if (errorBinding != null) {
                            layout = (TextInputLayout) errorBinding.contentGroup;
                        }
                        if (layout != null) {
                            // The layout's error is turned off here, even if the amount check
                            // below then fails.
                            layout.setErrorEnabled(false);
                        }
                        // Both amounts at zero is rejected. Either one alone being non-zero is enough to
                        // submit.
                        if (debtor == 0L && creditor == 0L) {
                            // requireView throws if the fragment has no view; the message is a
                            // snackbar on the dialog's root rather than a field error, since no
                            // single field is at fault.
                            Snackbar snackbar = SnackbarUtils.make(fragment.requireView(),
                                    "\u0645\u0628\u0644\u063a \u0628\u062f\u0647\u06a9\u0627\u0631\u06cc \u06cc\u0627 \u0628\u0633\u062a\u0627\u0646\u06a9\u0627\u0631\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f",
                                    0, 500);
                            if (snackbar != null) {
                                // A null snackbar is skipped, so the click then ends with no
                                // message and nothing posted.
                                snackbar.show();
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            // Example: account 7, a debtor field reading "1,000" and an empty
                            // creditor give account_id 7 and debtor 1000, with no creditor key.
                            bundle.putLong("account_id", fragment.accountId);
                            // Only positive amounts are put in the bundle, so the receiver has to treat a
                            // missing key as zero.
                            if (debtor > 0L) {
                                bundle.putLong("debtor", debtor);
                            }
                            if (creditor > 0L) {
                                bundle.putLong("creditor", creditor);
                            }
                            // The result is posted before the button shows loading. The dialog does not close
                            // itself here.
                            FragmentKt.setFragmentResult(fragment, fragment.callerRequestKey, bundle);
                            ModeViewBinding buttonBinding = DialogAddAccountBalanceFragment.binding;
                            if (buttonBinding != null) {
                                MaterialButton submitButton = (MaterialButton) buttonBinding.footerView;
                                if (submitButton != null) {
                                    // Nothing in this handler closes the dialog or turns loading
                                    // off again.
                                    ViewUtils.setButtonLoading(submitButton, true, R.color.colorWhite);
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }
}
