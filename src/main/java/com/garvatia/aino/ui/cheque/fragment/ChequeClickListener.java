/*
 * Routes clicks from the cheque screens by kind, casting the stored Fragment to the screen that
 * kind belongs to. The back kinds (15, 10, 11 and 24) only leave the screen. The done kinds check
 * a form field by field and then either start a request through the fragment (8, 13) or post a
 * Bundle as a fragment result under the dialog's request key (23, 25). The form kinds share one
 * pattern: the first field that fails gets a styled error on its layout and focus, each field that
 * passes has its error turned off, and nothing is sent until every check passes. Bindings are read
 * again at every step, and each read is null-checked.
 */
package com.garvatia.aino.ui.cheque.fragment;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.ViewUtils;
import app.ui.binding.MultiLayoutBinding;
import com.garvatia.aino.R;
import com.garvatia.aino.databinding.DialogAddReceivedChequeBinding;
import com.garvatia.aino.databinding.DialogPassPaymentChequeBinding;
import com.garvatia.aino.databinding.DialogReturnChequeBinding;
import com.garvatia.aino.ui.cheque.dialog.DialogReturnChequeFragment;
import com.garvatia.aino.ui.cheque.dialog.DialogPassPaymentChequeFragment;
import app.cheque.ChequeViewModel;
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment;
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment;
import app.ui.SnackbarUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import org.joda.time.DateTime;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The cheque screens' clicks, moved out of the merged app.click.FragmentClickListener (kinds 15, 23) and
 * app.click.ActionClickListener (kinds 24, 25): 15 is the received cheques' back button, 23 and 24 the paid cheque
 * dialog's done and back buttons, 25 the received cheque dialog's done button; ActionClickListener's kind 8 and
 * FragmentClickListener's kind 10: the paid cheque pass dialog's done and back buttons; FragmentClickListener's kind 13
 * and ActionClickListener's kind 11: the return cheque dialog's done and back buttons.
 */
public final class ChequeClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. A kind not handled below makes a click do nothing, and a kind
     * paired with the wrong fragment throws ClassCastException at its cast.
     */
    public final int kind;
    /**
     * Typed as the base Fragment so one class can serve every cheque screen; each branch casts it
     * to its own screen type.
     */
    public final Fragment fragment;

    public ChequeClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Fallback text parsed when an amount field holds no digits; the field-error target of the branches
        String defaultAmount = "0";
        // Starts as null and is assigned at most once per click, in the error branch that runs,
        // which then returns. Only the kind 23 branch uses it.
        TextInputLayout textInputLayout = null;
        switch (kind) {
            case 15:
                // Case 15 is the back button of the received cheques screen.
                ReceivedChequeFragment receivedChequeFragment = (ReceivedChequeFragment) this.fragment;
                int i9 = ReceivedChequeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(receivedChequeFragment, "this$0");
                // getActivity is null when the fragment is not attached, and then the click does
                // nothing.
                ComponentActivity activity3 = receivedChequeFragment.getActivity();
                if (activity3 != null) {
                    // onBackPressed goes through the activity's back dispatch, so back callbacks
                    // registered on it run just as they do for the system back key.
                    activity3.onBackPressed();
                    return;
                }
                return;
            // Case 23 is the done button of the paid cheque dialog. The binding's generic names
            // match the form through the bundle keys below: one is the bank, two the due date,
            // three the number, four the payee and five the amount.
            case 23:
                DialogAddPaymentChequeFragment dialogAddPaymentChequeFragment = (DialogAddPaymentChequeFragment) fragment;
                MultiLayoutBinding multiLayoutBinding = DialogAddPaymentChequeFragment.getBinding();
                // Throws if the dialog fragment is null, before any field is read.
                Intrinsics.checkNotNullParameter(dialogAddPaymentChequeFragment, "this$0");
                MultiLayoutBinding multiLayoutBinding2 = DialogAddPaymentChequeFragment.getBinding();
                TextInputEditText textInputEditText29;
                // The cheque amount is parsed with the digits-only rule before any check runs.
                String replace3 = Pattern.compile("\\D+").matcher(Objects.toString((multiLayoutBinding2 == null || (textInputEditText29 = (TextInputEditText) multiLayoutBinding2.fieldFive) == null) ? null : textInputEditText29.getText(), "")).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(replace3, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                // Blank digit text falls back to defaultAmount, so an empty field parses as 0.
                // More than 19 digits is too big for a long, and Long.parseLong throws before any
                // check runs.
                long parseLong3 = Long.parseLong(!StringsKt.isBlank(replace3) ? replace3 : defaultAmount);
                // A bank id of 0 counts as "no bank chosen".
                if (dialogAddPaymentChequeFragment.getBankId() == 0) {
                    MultiLayoutBinding multiLayoutBinding3 = DialogAddPaymentChequeFragment.getBinding();
                    if (multiLayoutBinding3 != null) {
                        // inputOne is the bank's layout; it receives the bank error, and fieldOne,
                        // its input, gets focus.
                        textInputLayout = (TextInputLayout) multiLayoutBinding3.inputOne;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils8 = ViewUtils.instance;
                        Context context6 = dialogAddPaymentChequeFragment.getContext();
                        // getClass() on ViewUtils.instance throws if that instance is null;
                        // styleWithFont is then called statically with the dialog's context.
                        viewUtils8.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context6, "بانک  را مشخص کنید"));
                    }
                    MultiLayoutBinding multiLayoutBinding4 = DialogAddPaymentChequeFragment.getBinding();
                    TextInputEditText textInputEditText30;
                    if (multiLayoutBinding4 == null || (textInputEditText30 = (TextInputEditText) multiLayoutBinding4.fieldOne) == null) {
                        return;
                    }
                    // Focus moves to the bank input, and the click ends with nothing posted.
                    textInputEditText30.requestFocus();
                    return;
                }
                MultiLayoutBinding multiLayoutBinding5 = DialogAddPaymentChequeFragment.getBinding();
                TextInputLayout textInputLayout7 = multiLayoutBinding5 != null ? (TextInputLayout) multiLayoutBinding5.inputOne : null;
                if (textInputLayout7 != null) {
                    // The bank error is turned off only once the bank passes, so a stale message
                    // clears on the first click that gets past this check.
                    textInputLayout7.setErrorEnabled(false);
                }
                // The due date is checked second, after the bank and before the amount.
                if (dialogAddPaymentChequeFragment.getDate() == null) {
                    MultiLayoutBinding multiLayoutBinding6 = DialogAddPaymentChequeFragment.getBinding();
                    if (multiLayoutBinding6 != null) {
                        // inputTwo is the due date's layout, matching the date the bundle sends.
                        textInputLayout = (TextInputLayout) multiLayoutBinding6.inputTwo;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils9 = ViewUtils.instance;
                        Context context7 = dialogAddPaymentChequeFragment.getContext();
                        viewUtils9.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context7, "تاریخ سررسید چک را وارد کنید"));
                    }
                    MultiLayoutBinding multiLayoutBinding7 = DialogAddPaymentChequeFragment.getBinding();
                    TextInputEditText textInputEditText31;
                    if (multiLayoutBinding7 == null || (textInputEditText31 = (TextInputEditText) multiLayoutBinding7.fieldTwo) == null) {
                        return;
                    }
                    // Focus goes to fieldTwo, the due date input.
                    textInputEditText31.requestFocus();
                    return;
                }
                MultiLayoutBinding multiLayoutBinding8 = DialogAddPaymentChequeFragment.getBinding();
                TextInputLayout textInputLayout8 = multiLayoutBinding8 != null ? (TextInputLayout) multiLayoutBinding8.inputTwo : null;
                if (textInputLayout8 != null) {
                    // The due date passed, so its error is cleared before the amount is checked.
                    textInputLayout8.setErrorEnabled(false);
                }
                // A zero amount is rejected. Empty or non-digit input also becomes 0 and lands
                // here.
                if (parseLong3 == 0) {
                    MultiLayoutBinding multiLayoutBinding9 = DialogAddPaymentChequeFragment.getBinding();
                    if (multiLayoutBinding9 != null) {
                        // inputFive is the amount's layout, and fieldFive is the field parseLong3
                        // was read from at the top.
                        textInputLayout = (TextInputLayout) multiLayoutBinding9.inputFive;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils10 = ViewUtils.instance;
                        Context context8 = dialogAddPaymentChequeFragment.getContext();
                        viewUtils10.getClass();
                        // Because the minus sign was filtered out, "-500" passes as 500 here; only
                        // a parsed value of exactly 0 fails.
                        textInputLayout.setError(ViewUtils.styleWithFont(context8, "مبلغ چک را وارد کنید"));
                    }
                    MultiLayoutBinding multiLayoutBinding10 = DialogAddPaymentChequeFragment.getBinding();
                    TextInputEditText textInputEditText32;
                    if (multiLayoutBinding10 == null || (textInputEditText32 = (TextInputEditText) multiLayoutBinding10.fieldFive) == null) {
                        return;
                    }
                    textInputEditText32.requestFocus();
                    return;
                }
                MultiLayoutBinding multiLayoutBinding11 = DialogAddPaymentChequeFragment.getBinding();
                TextInputLayout textInputLayout9 = multiLayoutBinding11 != null ? (TextInputLayout) multiLayoutBinding11.inputFive : null;
                if (textInputLayout9 != null) {
                    // The amount passed, so its error is cleared before the payee and number are
                    // checked.
                    textInputLayout9.setErrorEnabled(false);
                }
                TextInputEditText textInputEditText33;
                // The payee is checked before the cheque number, even though its field comes later
                // in the layout.
                if (StringsKt.isBlank(String.valueOf((multiLayoutBinding11 == null || (textInputEditText33 = (TextInputEditText) multiLayoutBinding11.fieldFour) == null) ? null : textInputEditText33.getText()))) {
                    MultiLayoutBinding multiLayoutBinding12 = DialogAddPaymentChequeFragment.getBinding();
                    if (multiLayoutBinding12 != null) {
                        textInputLayout = (TextInputLayout) multiLayoutBinding12.inputFour;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils11 = ViewUtils.instance;
                        Context context9 = dialogAddPaymentChequeFragment.getContext();
                        viewUtils11.getClass();
                        // inputFour is the payee's layout; its text is sent as pay_to.
                        textInputLayout.setError(ViewUtils.styleWithFont(context9, "در وجه را وارد کنید"));
                    }
                    MultiLayoutBinding multiLayoutBinding13 = DialogAddPaymentChequeFragment.getBinding();
                    TextInputEditText textInputEditText34;
                    if (multiLayoutBinding13 == null || (textInputEditText34 = (TextInputEditText) multiLayoutBinding13.fieldFour) == null) {
                        return;
                    }
                    // Focus goes to fieldFour, the payee input.
                    textInputEditText34.requestFocus();
                    return;
                }
                MultiLayoutBinding multiLayoutBinding14 = DialogAddPaymentChequeFragment.getBinding();
                TextInputLayout textInputLayout10 = multiLayoutBinding14 != null ? (TextInputLayout) multiLayoutBinding14.inputFour : null;
                if (textInputLayout10 != null) {
                    textInputLayout10.setErrorEnabled(false);
                }
                TextInputEditText textInputEditText35;
                // fieldThree holds the cheque number, sent as number. The same "null" rule applies
                // when its binding or view is missing, and blank text fails.
                if (StringsKt.isBlank(String.valueOf((multiLayoutBinding14 == null || (textInputEditText35 = (TextInputEditText) multiLayoutBinding14.fieldThree) == null) ? null : textInputEditText35.getText()))) {
                    MultiLayoutBinding multiLayoutBinding15 = DialogAddPaymentChequeFragment.getBinding();
                    if (multiLayoutBinding15 != null) {
                        textInputLayout = (TextInputLayout) multiLayoutBinding15.inputThree;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils12 = ViewUtils.instance;
                        Context context10 = dialogAddPaymentChequeFragment.getContext();
                        viewUtils12.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context10, "شماره چک را وارد کنید"));
                    }
                    MultiLayoutBinding multiLayoutBinding16 = DialogAddPaymentChequeFragment.getBinding();
                    TextInputEditText textInputEditText36;
                    if (multiLayoutBinding16 == null || (textInputEditText36 = (TextInputEditText) multiLayoutBinding16.fieldThree) == null) {
                        return;
                    }
                    // Focus goes to fieldThree, the number input, and nothing is posted.
                    textInputEditText36.requestFocus();
                    return;
                }
                MultiLayoutBinding multiLayoutBinding17 = DialogAddPaymentChequeFragment.getBinding();
                TextInputLayout textInputLayout11 = multiLayoutBinding17 != null ? (TextInputLayout) multiLayoutBinding17.inputThree : null;
                if (textInputLayout11 != null) {
                    // All five fields have passed once this error is cleared, and from here on the
                    // result is always posted.
                    textInputLayout11.setErrorEnabled(false);
                }
                MultiLayoutBinding multiLayoutBinding18 = DialogAddPaymentChequeFragment.getBinding();
                TextInputEditText textInputEditText37;
                // The payee is read again for the result with Objects.toString, so a missing view
                // gives "" here, even though it passed the check above as "null".
                String textOf7 = Objects.toString((multiLayoutBinding18 == null || (textInputEditText37 = (TextInputEditText) multiLayoutBinding18.fieldFour) == null) ? null : textInputEditText37.getText(), "");
                MultiLayoutBinding multiLayoutBinding19 = DialogAddPaymentChequeFragment.getBinding();
                TextInputEditText textInputEditText38;
                // The number is read the same way. Both texts are sent as typed, without trimming.
                String textOf8 = Objects.toString((multiLayoutBinding19 == null || (textInputEditText38 = (TextInputEditText) multiLayoutBinding19.fieldThree) == null) ? null : textInputEditText38.getText(), "");
                Bundle bundle3 = new Bundle();
                // A null item id leaves item_id out of the bundle; a receiver that reads it with
                // getLong then gets 0.
                Number number2 = dialogAddPaymentChequeFragment.getItemId();
                if (number2 != null) {
                    bundle3.putLong("item_id", number2.longValue());
                }
                // bank_id is never 0 at this point, since a 0 id ended the click at the first
                // check.
                bundle3.putLong("bank_id", dialogAddPaymentChequeFragment.getBankId());
                ViewUtils viewUtils13 = ViewUtils.instance;
                viewUtils13.getClass();
                // The date is non-null here because of the check above.
                bundle3.putString("date", ViewUtils.formatDbDateTime(dialogAddPaymentChequeFragment.getDate()));
                // price is the filtered amount, so a field reading "1,200" is sent as 1200.
                bundle3.putLong("price", parseLong3);
                bundle3.putString("pay_to", textOf7);
                bundle3.putString("number", textOf8);
                // The result is published before deciding whether to stay open.
                FragmentKt.setFragmentResult(dialogAddPaymentChequeFragment, dialogAddPaymentChequeFragment.getRequestKey(), bundle3);
                // When showProgressBar is set, the dialog stays open and its second button shows a
                // loading state instead of closing. Otherwise the dialog leaves right after
                // publishing.
                if (!dialogAddPaymentChequeFragment.getShowProgressBar()) {
                    // navigateUp leaves the dialog's destination. The result posted just before it
                    // stays with the FragmentManager for the listener under the request key.
                    NavHostFragment.findNavController(dialogAddPaymentChequeFragment).navigateUp();
                    return;
                }
                MultiLayoutBinding multiLayoutBinding20 = DialogAddPaymentChequeFragment.getBinding();
                MaterialButton materialButton;
                // buttonTwo is the button that switches to loading. A missing binding or button
                // skips this, and the dialog then stays open with no loading shown.
                if (multiLayoutBinding20 == null || (materialButton = (MaterialButton) multiLayoutBinding20.buttonTwo) == null) {
                    return;
                }
                ViewUtils.setButtonLoading(materialButton, true, R.color.colorWhite);
                return;
            // Case 8 is the done button of the paid cheque pass dialog. Unlike case 23, it reads
            // the fragment's own binding field rather than a static one.
            case 8:
                {
                    DialogPassPaymentChequeFragment fragment = (DialogPassPaymentChequeFragment) this.fragment;
                    // The pass date is required. Without it, the field shows an error and gets
                    // focus, and nothing is sent.
                    if (fragment.selectedDate == null) {
                        DialogPassPaymentChequeBinding binding = fragment.binding;
                        TextInputLayout inputLayout;
                        if (binding != null) {
                            // inputLayout is the pass date's layout and receives the date error.
                            inputLayout = binding.inputLayout;
                        } else {
                            inputLayout = null;
                        }
                        if (inputLayout != null) {
                            Context context = fragment.getContext();
                            inputLayout.setError(ViewUtils.styleWithFont(context,
                                    "\u062a\u0627\u0631\u06cc\u062e \u067e\u0627\u0633 \u0634\u062f\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                        }
                        DialogPassPaymentChequeBinding focusBinding = fragment.binding;
                        if (focusBinding != null) {
                            // Focus goes to inputDate, the pass date field inside that layout.
                            View inputText = focusBinding.inputDate;
                            if (inputText != null) {
                                inputText.requestFocus();
                            }
                        }
                    } else {
                        DialogPassPaymentChequeBinding binding = fragment.binding;
                        TextInputLayout inputLayout;
                        if (binding != null) {
                            inputLayout = binding.inputLayout;
                        } else {
                            inputLayout = null;
                        }
                        if (inputLayout != null) {
                            // The pass date error is turned off before sending, so an earlier
                            // message is cleared.
                            inputLayout.setErrorEnabled(false);
                        }
                        DateTime selectedDate = fragment.selectedDate;
                        // selectedDate is non-null in this branch because of the check above, so
                        // formatDbDateTime always receives a date here.
                        String date = ViewUtils.formatDbDateTime(selectedDate);
                        ChequeViewModel viewModel = fragment.getViewModel();
                        // chequeId is passed on as stored on the fragment; this handler does not
                        // check it.
                        long chequeId = fragment.chequeId;
                        // Sends the pass request with the date formatted by formatDbDateTime.
                        // Results are collected in the view lifecycle scope.
                        fragment.sendPass(viewModel, chequeId, date);
                    }
                    return;
                }
            // Case 10 is the back button of the pass dialog; it closes the dialog without sending
            // anything.
            case 10:
                DialogPassPaymentChequeFragment dialogPassPaymentChequeFragment = (DialogPassPaymentChequeFragment) this.fragment;
                int i4 = DialogPassPaymentChequeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(dialogPassPaymentChequeFragment, "this$0");
                // No fragment result and no request are sent on this path.
                NavHostFragment.findNavController(dialogPassPaymentChequeFragment).navigateUp();
                return;
            // Case 13 is the done button of the return cheque dialog.
            case 13:
                DialogReturnChequeFragment dialogReturnChequeFragment = (DialogReturnChequeFragment) this.fragment;
                int i7 = DialogReturnChequeFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(dialogReturnChequeFragment, "this$0");
                ViewUtils viewUtils5 = ViewUtils.instance;
                viewUtils5.getClass();
                // The return date is formatted without a null check here, unlike the pass-cheque
                // branch.
                String formatDbDateTime2 = ViewUtils.formatDbDateTime(dialogReturnChequeFragment.selectedDate);
                DialogReturnChequeBinding formFieldsBinding12 = dialogReturnChequeFragment.binding;
                AutoCompleteTextView autoCompleteTextView;
                // bottomView is the description field. A missing binding or view reads as "",
                // which is blank and so is rejected below.
                String textOf6 = Objects.toString((formFieldsBinding12 == null || (autoCompleteTextView = (AutoCompleteTextView) formFieldsBinding12.bottomView) == null) ? null : autoCompleteTextView.getText(), "");
                // A blank description is rejected with a snackbar rather than a field error, and
                // nothing is sent.
                if (StringsKt.isBlank(textOf6)) {
                    // The snackbar goes on the view returned by getDialogRootView; if make returns
                    // null, the message is skipped and the click still ends with nothing sent.
                    Snackbar create = SnackbarUtils.make(dialogReturnChequeFragment.getDialogRootView(), "توضیحات را وارد کنید", 0, 500);
                    if (create != null) {
                        create.show();
                        return;
                    }
                    return;
                }
                // Only reached with a non-blank description.
                dialogReturnChequeFragment.sendReturn();
                return;
            // Case 11 is the back button of the return dialog; it sends nothing.
            case 11:
                {
                    DialogReturnChequeFragment fragment = (DialogReturnChequeFragment) this.fragment;
                    NavHostFragment.findNavController(fragment).navigateUp();
                    return;
                }
            // Case 24 is the back button of the paid cheque dialog; it posts no result.
            case 24:
                {
                    DialogAddPaymentChequeFragment fragment = (DialogAddPaymentChequeFragment) this.fragment;
                    NavHostFragment.findNavController(fragment).navigateUp();
                    return;
                }
            // Case 25 is the done button of the received cheque dialog. All of its views come from
            // the class's static binding.
            case 25:
                {
                    DialogAddReceivedChequeFragment fragment = (DialogAddReceivedChequeFragment) this.fragment;
                    // Validates the received-cheque form in order: payer, due date, price, number,
                    // bank image, bank name. When isReceiving is set, receiving bank and receiving
                    // date follow. Only the first failing field gets an error and focus, and each
                    // field that passes has its error cleared.
                    DialogAddReceivedChequeBinding priceBinding = DialogAddReceivedChequeFragment.binding;
                    TextInputEditText priceInput;
                    Editable priceText;
                    // txtPrice is read through the static binding and null-checked, the same way
                    // every other read in this branch is.
                    if (priceBinding != null && (priceInput = (TextInputEditText) priceBinding.txtPrice) != null) {
                        priceText = priceInput.getText();
                    } else {
                        priceText = null;
                    }
                    String priceRaw = Objects.toString(priceText, "");
                    // Every non-digit run is removed, so "3,000,000" becomes "3000000"; a missing
                    // field becomes "" through Objects.toString.
                    String priceDigits = Pattern.compile("\\D+").matcher(priceRaw).replaceAll("");
                    // The price is parsed before validation starts. A digitless input becomes 0,
                    // which the later price check rejects.
                    long price = Long.parseLong(priceDigits.isEmpty() ? "0" : priceDigits);
                    // A contactId of 0 means no payer has been chosen.
                    if (fragment.getContactId() == 0L) {
                        DialogAddReceivedChequeBinding payerBinding = DialogAddReceivedChequeFragment.binding;
                        TextInputLayout payerLayout;
                        if (payerBinding != null) {
                            // inputContact is the payer's layout, and txtContact, its input, gets
                            // focus below.
                            payerLayout = (TextInputLayout) payerBinding.inputContact;
                        } else {
                            payerLayout = null;
                        }
                        if (payerLayout != null) {
                            Context context = fragment.getContext();
                            payerLayout.setError(ViewUtils.styleWithFont(context,
                                    "\u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0646\u0646\u062f\u0647 \u0686\u06a9 \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f"));
                        }
                        DialogAddReceivedChequeBinding payerFocusBinding = DialogAddReceivedChequeFragment.binding;
                        if (payerFocusBinding != null) {
                            View payerInput = (TextInputEditText) payerFocusBinding.txtContact;
                            if (payerInput != null) {
                                // The click ends after this focus, because every later check sits
                                // inside the else branch.
                                payerInput.requestFocus();
                            }
                        }
                    } else {
                        DialogAddReceivedChequeBinding payerBinding = DialogAddReceivedChequeFragment.binding;
                        TextInputLayout payerLayout;
                        if (payerBinding != null) {
                            payerLayout = (TextInputLayout) payerBinding.inputContact;
                        } else {
                            payerLayout = null;
                        }
                        if (payerLayout != null) {
                            // The payer error is cleared only once a payer is chosen, before the
                            // due date is checked.
                            payerLayout.setErrorEnabled(false);
                        }
                        // getChequeDate is the due date, sent as date; null means none has been
                        // picked.
                        if (fragment.getChequeDate() == null) {
                            DialogAddReceivedChequeBinding dueDateBinding = DialogAddReceivedChequeFragment.binding;
                            TextInputLayout dueDateLayout;
                            if (dueDateBinding != null) {
                                dueDateLayout = (TextInputLayout) dueDateBinding.inputDate;
                            } else {
                                dueDateLayout = null;
                            }
                            if (dueDateLayout != null) {
                                Context context = fragment.getContext();
                                dueDateLayout.setError(ViewUtils.styleWithFont(context,
                                        "\u062a\u0627\u0631\u06cc\u062e \u0633\u0631\u0631\u0633\u06cc\u062f \u0686\u06a9 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                            }
                            DialogAddReceivedChequeBinding dueDateFocusBinding = DialogAddReceivedChequeFragment.binding;
                            if (dueDateFocusBinding != null) {
                                View dueDateInput = (TextInputEditText) dueDateFocusBinding.txtDate;
                                if (dueDateInput != null) {
                                    // Focus goes to txtDate, the due date input, and nothing is
                                    // posted.
                                    dueDateInput.requestFocus();
                                }
                            }
                        } else {
                            DialogAddReceivedChequeBinding dueDateBinding = DialogAddReceivedChequeFragment.binding;
                            TextInputLayout dueDateLayout;
                            if (dueDateBinding != null) {
                                dueDateLayout = (TextInputLayout) dueDateBinding.inputDate;
                            } else {
                                dueDateLayout = null;
                            }
                            if (dueDateLayout != null) {
                                // The due date passed, so its error is cleared before the price is
                                // checked.
                                dueDateLayout.setErrorEnabled(false);
                            }
                            // A price of 0 covers an empty field, a field with no digits and a
                            // typed 0. "-200" passes as 200 because the minus sign was filtered
                            // out.
                            if (price == 0L) {
                                DialogAddReceivedChequeBinding priceErrorBinding = DialogAddReceivedChequeFragment.binding;
                                TextInputLayout priceLayout;
                                if (priceErrorBinding != null) {
                                    priceLayout = (TextInputLayout) priceErrorBinding.inputPrice;
                                } else {
                                    priceLayout = null;
                                }
                                if (priceLayout != null) {
                                    Context context = fragment.getContext();
                                    priceLayout.setError(ViewUtils.styleWithFont(context,
                                            "\u0645\u0628\u0644\u063a \u0686\u06a9 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                                }
                                DialogAddReceivedChequeBinding priceFocusBinding = DialogAddReceivedChequeFragment.binding;
                                if (priceFocusBinding != null) {
                                    View priceField = (TextInputEditText) priceFocusBinding.txtPrice;
                                    if (priceField != null) {
                                        // Focus goes to txtPrice, the same field the price was
                                        // parsed from at the top.
                                        priceField.requestFocus();
                                    }
                                }
                            } else {
                                DialogAddReceivedChequeBinding priceErrorBinding = DialogAddReceivedChequeFragment.binding;
                                TextInputLayout priceLayout;
                                if (priceErrorBinding != null) {
                                    priceLayout = (TextInputLayout) priceErrorBinding.inputPrice;
                                } else {
                                    priceLayout = null;
                                }
                                if (priceLayout != null) {
                                    // The price passed, so its error is cleared before the number
                                    // is checked.
                                    priceLayout.setErrorEnabled(false);
                                }
                                DialogAddReceivedChequeBinding numberBinding = DialogAddReceivedChequeFragment.binding;
                                TextInputEditText numberInput;
                                Editable numberText;
                                // txtNumber is read here only for the empty check; it is read
                                // again for the bundle once every check has passed.
                                if (numberBinding != null && (numberInput = (TextInputEditText) numberBinding.txtNumber) != null) {
                                    numberText = numberInput.getText();
                                } else {
                                    numberText = null;
                                }
                                // A null Editable becomes the text "null" and passes this check.
                                // Only an Editable that is present and empty fails.
                                if (String.valueOf(numberText).isEmpty()) {
                                    DialogAddReceivedChequeBinding numberErrorBinding = DialogAddReceivedChequeFragment.binding;
                                    TextInputLayout numberLayout;
                                    if (numberErrorBinding != null) {
                                        numberLayout = (TextInputLayout) numberErrorBinding.inputNumber;
                                    } else {
                                        numberLayout = null;
                                    }
                                    if (numberLayout != null) {
                                        Context context = fragment.getContext();
                                        numberLayout.setError(ViewUtils.styleWithFont(context,
                                                "\u0634\u0645\u0627\u0631\u0647 \u0686\u06a9 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                                    }
                                    DialogAddReceivedChequeBinding numberFocusBinding = DialogAddReceivedChequeFragment.binding;
                                    if (numberFocusBinding != null) {
                                        View numberField = (TextInputEditText) numberFocusBinding.txtNumber;
                                        if (numberField != null) {
                                            // Focus goes to txtNumber, and the click ends with
                                            // nothing posted.
                                            numberField.requestFocus();
                                        }
                                    }
                                } else {
                                    DialogAddReceivedChequeBinding numberErrorBinding = DialogAddReceivedChequeFragment.binding;
                                    TextInputLayout numberLayout;
                                    if (numberErrorBinding != null) {
                                        numberLayout = (TextInputLayout) numberErrorBinding.inputNumber;
                                    } else {
                                        numberLayout = null;
                                    }
                                    if (numberLayout != null) {
                                        // The number passed, so its error is cleared before the
                                        // bank is checked.
                                        numberLayout.setErrorEnabled(false);
                                    }
                                    // A missing bank image counts as no bank selected. The icon
                                    // changes to the red bank drawable, and the error goes on the
                                    // bank layout, not on an image view.
                                    if (fragment.getBankImage().isEmpty()) {
                                        DialogAddReceivedChequeBinding imageBinding = DialogAddReceivedChequeFragment.binding;
                                        if (imageBinding != null) {
                                            // imgBank shows the bank icon; on this failure it is
                                            // switched to ic_bank_red, next to the error on the
                                            // bank layout.
                                            AppCompatImageView bankImageView = (AppCompatImageView) imageBinding.imgBank;
                                            if (bankImageView != null) {
                                                Context context = fragment.getContext();
                                                Drawable drawable;
                                                if (context != null) {
                                                    // Without a context no drawable is loaded, and
                                                    // setImageDrawable(null) then clears the icon.
                                                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_bank_red);
                                                } else {
                                                    drawable = null;
                                                }
                                                bankImageView.setImageDrawable(drawable);
                                            }
                                        }
                                        DialogAddReceivedChequeBinding bankErrorBinding = DialogAddReceivedChequeFragment.binding;
                                        TextInputLayout bankLayout;
                                        if (bankErrorBinding != null) {
                                            // The missing image and the empty bank name both put
                                            // their error on inputBank and focus txtBank, because
                                            // one field covers the bank.
                                            bankLayout = (TextInputLayout) bankErrorBinding.inputBank;
                                        } else {
                                            bankLayout = null;
                                        }
                                        if (bankLayout != null) {
                                            Context context = fragment.getContext();
                                            bankLayout.setError(ViewUtils.styleWithFont(context,
                                                    "\u0628\u0627\u0646\u06a9 \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f"));
                                        }
                                        DialogAddReceivedChequeBinding bankFocusBinding = DialogAddReceivedChequeFragment.binding;
                                        if (bankFocusBinding != null) {
                                            View bankNameInput = (TextInputEditText) bankFocusBinding.txtBank;
                                            if (bankNameInput != null) {
                                                bankNameInput.requestFocus();
                                            }
                                        }
                                    } else {
                                        DialogAddReceivedChequeBinding bankNameBinding = DialogAddReceivedChequeFragment.binding;
                                        TextInputEditText bankNameInput;
                                        Editable bankNameText;
                                        if (bankNameBinding != null && (bankNameInput = (TextInputEditText) bankNameBinding.txtBank) != null) {
                                            bankNameText = bankNameInput.getText();
                                        } else {
                                            bankNameText = null;
                                        }
                                        // String.valueOf gives the text "null" when the binding or
                                        // txtBank is missing, so the name check passes; only text
                                        // that is present and empty fails.
                                        if (String.valueOf(bankNameText).isEmpty()) {
                                            DialogAddReceivedChequeBinding bankErrorBinding = DialogAddReceivedChequeFragment.binding;
                                            TextInputLayout bankLayout;
                                            if (bankErrorBinding != null) {
                                                bankLayout = (TextInputLayout) bankErrorBinding.inputBank;
                                            } else {
                                                bankLayout = null;
                                            }
                                            if (bankLayout != null) {
                                                Context context = fragment.getContext();
                                                bankLayout.setError(ViewUtils.styleWithFont(context,
                                                        "\u0646\u0627\u0645 \u0628\u0627\u0646\u06a9 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                                            }
                                            DialogAddReceivedChequeBinding bankFocusBinding = DialogAddReceivedChequeFragment.binding;
                                            if (bankFocusBinding != null) {
                                                View bankNameField = (TextInputEditText) bankFocusBinding.txtBank;
                                                if (bankNameField != null) {
                                                    bankNameField.requestFocus();
                                                }
                                            }
                                        } else {
                                            DialogAddReceivedChequeBinding bankErrorBinding = DialogAddReceivedChequeFragment.binding;
                                            TextInputLayout bankLayout;
                                            if (bankErrorBinding != null) {
                                                bankLayout = (TextInputLayout) bankErrorBinding.inputBank;
                                            } else {
                                                bankLayout = null;
                                            }
                                            if (bankLayout != null) {
                                                // Both bank checks passed, so the shared bank error
                                                // is cleared once here.
                                                bankLayout.setErrorEnabled(false);
                                            }
                                            // The receiving fields are only required for a
                                            // receiving cheque. A sourceId of 0 means no receiving
                                            // bank has been chosen.
                                            if (fragment.isReceiving()) {
                                                if (fragment.getSourceId() == 0L) {
                                                    DialogAddReceivedChequeBinding receivingBankBinding = DialogAddReceivedChequeFragment.binding;
                                                    TextInputLayout receivingBankLayout;
                                                    if (receivingBankBinding != null) {
                                                        // inputReceivingBank and txtReceivingBank are
                                                        // separate from the bank fields checked above; a
                                                        // receiving cheque needs both.
                                                        receivingBankLayout = (TextInputLayout) receivingBankBinding.inputReceivingBank;
                                                    } else {
                                                        receivingBankLayout = null;
                                                    }
                                                    if (receivingBankLayout != null) {
                                                        Context context = fragment.getContext();
                                                        receivingBankLayout.setError(ViewUtils.styleWithFont(context,
                                                                "\u0628\u0627\u0646\u06a9 \u062f\u0631 \u062c\u0631\u06cc\u0627\u0646 \u0648\u0635\u0648\u0644 \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f"));
                                                    }
                                                    DialogAddReceivedChequeBinding receivingBankFocusBinding = DialogAddReceivedChequeFragment.binding;
                                                    if (receivingBankFocusBinding != null) {
                                                        View receivingBankInput = (TextInputEditText) receivingBankFocusBinding.txtReceivingBank;
                                                        if (receivingBankInput != null) {
                                                            receivingBankInput.requestFocus();
                                                            // Both returns stop here, whether or not the input
                                                            // view existed.
                                                            return;
                                                        }
                                                    }
                                                    return;
                                                }
                                                DialogAddReceivedChequeBinding receivingBankBinding = DialogAddReceivedChequeFragment.binding;
                                                TextInputLayout receivingBankLayout;
                                                if (receivingBankBinding != null) {
                                                    receivingBankLayout = (TextInputLayout) receivingBankBinding.inputReceivingBank;
                                                } else {
                                                    receivingBankLayout = null;
                                                }
                                                if (receivingBankLayout != null) {
                                                    // Once a source is chosen, the receiving bank error
                                                    // is cleared before the receiving date is checked.
                                                    receivingBankLayout.setErrorEnabled(false);
                                                }
                                                // The receiving date is checked only when
                                                // isReceiving is true; for other cheques it is never
                                                // read.
                                                if (fragment.getReceivingDate() == null) {
                                                    DialogAddReceivedChequeBinding receivingDateBinding = DialogAddReceivedChequeFragment.binding;
                                                    TextInputLayout receivingDateLayout;
                                                    if (receivingDateBinding != null) {
                                                        receivingDateLayout = (TextInputLayout) receivingDateBinding.inputReceivingDate;
                                                    } else {
                                                        receivingDateLayout = null;
                                                    }
                                                    if (receivingDateLayout != null) {
                                                        Context context = fragment.getContext();
                                                        receivingDateLayout.setError(ViewUtils.styleWithFont(context,
                                                                "\u062a\u0627\u0631\u06cc\u062e \u0648\u0627\u06af\u0630\u0627\u0631\u06cc \u0686\u06a9 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                                                    }
                                                    DialogAddReceivedChequeBinding receivingDateFocusBinding = DialogAddReceivedChequeFragment.binding;
                                                    if (receivingDateFocusBinding != null) {
                                                        View receivingDateInput = (TextInputEditText) receivingDateFocusBinding.txtReceivingDate;
                                                        if (receivingDateInput != null) {
                                                            receivingDateInput.requestFocus();
                                                            // This return and the one below both end the click,
                                                            // so nothing is posted while a receiving field is
                                                            // missing.
                                                            return;
                                                        }
                                                    }
                                                    return;
                                                }
                                                DialogAddReceivedChequeBinding receivingDateBinding = DialogAddReceivedChequeFragment.binding;
                                                TextInputLayout receivingDateLayout;
                                                if (receivingDateBinding != null) {
                                                    receivingDateLayout = (TextInputLayout) receivingDateBinding.inputReceivingDate;
                                                } else {
                                                    receivingDateLayout = null;
                                                }
                                                if (receivingDateLayout != null) {
                                                    // The receiving date passed, so its error is cleared
                                                    // and the flow joins the non-receiving path.
                                                    receivingDateLayout.setErrorEnabled(false);
                                                }
                                            }
                                            // Every text is read from its view again for the
                                            // bundle, after all checks have passed.
                                            DialogAddReceivedChequeBinding numberValueBinding = DialogAddReceivedChequeFragment.binding;
                                            TextInputEditText numberValueInput;
                                            Editable numberValueText;
                                            if (numberValueBinding != null && (numberValueInput = (TextInputEditText) numberValueBinding.txtNumber) != null) {
                                                numberValueText = numberValueInput.getText();
                                            } else {
                                                numberValueText = null;
                                            }
                                            // Objects.toString makes a missing view send an empty
                                            // number, even though the check above let it pass as
                                            // "null".
                                            String number = Objects.toString(numberValueText, "");
                                            DialogAddReceivedChequeBinding bankNameValueBinding = DialogAddReceivedChequeFragment.binding;
                                            TextInputEditText bankNameValueInput;
                                            Editable bankNameValueText;
                                            if (bankNameValueBinding != null && (bankNameValueInput = (TextInputEditText) bankNameValueBinding.txtBank) != null) {
                                                bankNameValueText = bankNameValueInput.getText();
                                            } else {
                                                bankNameValueText = null;
                                            }
                                            String bankName = Objects.toString(bankNameValueText, "");
                                            DialogAddReceivedChequeBinding branchBinding = DialogAddReceivedChequeFragment.binding;
                                            TextInputEditText branchInput;
                                            Editable branchText;
                                            if (branchBinding != null && (branchInput = (TextInputEditText) branchBinding.txtBranch) != null) {
                                                branchText = branchInput.getText();
                                            } else {
                                                branchText = null;
                                            }
                                            // No check above covers the branch, so an empty branch
                                            // field is sent as "".
                                            String bankBranch = Objects.toString(branchText, "");
                                            Bundle bundle = new Bundle();
                                            // item_id is only present when an existing item is
                                            // being edited.
                                            Number itemId = fragment.getItemId();
                                            if (itemId != null) {
                                                bundle.putLong("item_id", itemId.longValue());
                                            }
                                            // contact_id is never 0 here, since a 0 id ended the
                                            // click at the payer check.
                                            bundle.putLong("contact_id", fragment.getContactId());
                                            DateTime chequeDate = fragment.getChequeDate();
                                            // The due date is non-null here because of the due
                                            // date check.
                                            bundle.putString("date", ViewUtils.formatDbDateTime(chequeDate));
                                            // price is the digit-filtered value and is never 0 at
                                            // this point.
                                            bundle.putLong("price", price);
                                            bundle.putString("number", number);
                                            bundle.putString("bank_name", bankName);
                                            bundle.putString("bank_branch", bankBranch);
                                            // bank_image is the non-empty image string that passed
                                            // the bank image check.
                                            bundle.putString("bank_image", fragment.getBankImage());
                                            // bank_id and receiving_date are only added for
                                            // receiving cheques. bank_id carries sourceId.
                                            if (fragment.isReceiving()) {
                                                // Example: a receiving cheque with sourceId 3 adds
                                                // bank_id 3 and the formatted receiving date. A
                                                // cheque that is not receiving sends neither key, so
                                                // a receiver reading bank_id with getLong gets 0.
                                                bundle.putLong("bank_id", fragment.getSourceId());
                                                bundle.putString("receiving_date", ViewUtils.formatDbDateTime(fragment.getReceivingDate()));
                                            }
                                            // The result is posted under getRequestKey before the
                                            // dialog either closes or shows loading, so the
                                            // listener gets it on both paths.
                                            FragmentKt.setFragmentResult(fragment, fragment.getRequestKey(), bundle);
                                            // When the progress bar is in use, the dialog stays
                                            // open and shows loading. Otherwise it closes at once
                                            // after posting the result.
                                            if (fragment.isProgressBarVisible()) {
                                                DialogAddReceivedChequeBinding buttonBinding = DialogAddReceivedChequeFragment.binding;
                                                if (buttonBinding != null) {
                                                    MaterialButton submitButton = (MaterialButton) buttonBinding.btnNavigateDone;
                                                    if (submitButton != null) {
                                                        // With the progress bar in use, the dialog stays
                                                        // open on the loading button; nothing in this
                                                        // handler ends the loading state.
                                                        ViewUtils.setButtonLoading(submitButton, true, R.color.colorWhite);
                                                    }
                                                }
                                            } else {
                                                // navigateUp closes the dialog right after posting;
                                                // the result stays with the FragmentManager for the
                                                // listener under the request key.
                                                NavHostFragment.findNavController(fragment).navigateUp();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }
}
