/*
 * Handles clicks on the close-financial-year form, with one listener instance per action, all
 * sharing the fragment's binding and state. Action 0 clears and hides the account field, then
 * collects the view model's account-id flow for 53 into a SetupUiShareholderContinuation in the
 * view lifecycle scope. Action 1 clears and reshows the field and resets the selected account to
 * 0. Any other action runs a fixed chain of checks and stops at the first failure, showing an
 * error on the matching layout or a snackbar. Only when every check passes does it open a
 * ConfirmationDialog whose callbacks come from CloseFinancialYearConfirmCallbacks.
 */
package close.financial.tasks;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import app.ui.binding.PaymentFilterBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.model.DetailType;
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.click.ConfirmationDialog;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import androidx.lifecycle.LifecycleOwnerKt;
import com.google.android.material.textfield.TextInputEditText;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import app.ui.SnackbarUtils;
import app.ui.ViewUtils;

/**
 * Click listener for the "Close Financial Year" screen.
 *
 * **Behavior**:
 * - Action 0 clears and hides the account field, then collects the account id for 53.
 * - Action 1 clears and shows the account field and resets the selected account.
 * - Any other action validates the form (account, balances, start date, end date and title),
 *   shows error messages as needed and asks for confirmation before closing the financial year.
 */
public final class CloseYearSubmitClickListener implements View.OnClickListener {
    /**
     * Selects which click action is performed.
     */
    public final int action;

    /**
     * The fragment whose UI and state are used and updated.
     */
    public final CloseFinancialYearFragment fragment;

    /**
     * Constructor to assign the fragment and the action to the listener.
     *
     * @param fragment The CloseFinancialYearFragment instance.
     * @param action   The click action to perform.
     */
    public CloseYearSubmitClickListener(CloseFinancialYearFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * Each step reads fragment.binding again and null-checks it and the view before use, so if the
     * binding is null at click time the view updates are skipped instead of throwing.
     */
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                PaymentFilterBinding paymentFilterBinding = this.fragment.binding;
                TextInputEditText accountEditField;
                Editable text;
                // Clearing the Editable in place empties the field; if the binding, the field or
                // its text is null, this step is skipped.
                if (paymentFilterBinding != null && (accountEditField = paymentFilterBinding.fieldOne) != null
                        && (text = accountEditField.getText()) != null) {
                    text.clear();
                }

                PaymentFilterBinding paymentFilterBinding1 = this.fragment.binding;
                View accountLayout = paymentFilterBinding1 != null ? paymentFilterBinding1.inputOne : null;
                if (accountLayout != null) {
                    // GONE, unlike INVISIBLE, also frees the layout space the account field took.
                    accountLayout.setVisibility(View.GONE);
                }

                // onEach hands every id the flow emits to the continuation, and launchIn ties the
                // collection to the view lifecycle owner's scope, so it stops when that scope
                // ends; each click on this action starts another collection in that scope.
                Flow<Long> accountIdFlow = this.fragment.getViewModel().getAccountId(53);
                SetupUiShareholderContinuation onAccountId = new SetupUiShareholderContinuation(this.fragment);
                FlowKt.launchIn(FlowKt.onEach(accountIdFlow, onAccountId), LifecycleOwnerKt.getLifecycleScope(this.fragment.getViewLifecycleOwner()));
                return;
            }
            case 1: {
                PaymentFilterBinding paymentFilterBinding = this.fragment.binding;
                TextInputEditText accountEditField;
                Editable text;
                if (paymentFilterBinding != null && (accountEditField = paymentFilterBinding.fieldOne) != null
                        && (text = accountEditField.getText()) != null) {
                    text.clear();
                }

                PaymentFilterBinding paymentFilterBinding1 = this.fragment.binding;
                // This is the same inputOne layout that action 0 hides, so this branch undoes that
                // hiding.
                TextInputLayout textInputLayout = paymentFilterBinding1 != null ? paymentFilterBinding1.inputOne : null;
                if (textInputLayout != null) {
                    textInputLayout.setVisibility(View.VISIBLE);
                }

                // Setting 0 rather than null makes the account check in the default branch fail
                // until another account id is stored, because that check treats exactly 0 as no
                // account.
                this.fragment.selectedAccountId = 0L;
                return;
            }
            // Only this branch falls through to the validation below; actions 0 and 1 return
            // inside the switch.
            default:
                break;
        }

        // Validate selected account
        Long selectedAccount = this.fragment.selectedAccountId;
        // Only the value 0 counts as no account selected; the error goes on inputOne, focus moves
        // to fieldOne, and no later check runs on this click.
        if (selectedAccount != null && selectedAccount.longValue() == 0L) {
            PaymentFilterBinding paymentFilterBinding = this.fragment.binding;
            TextInputLayout textInputLayout = paymentFilterBinding != null ? paymentFilterBinding.inputOne : null;

            if (textInputLayout != null) {
                Context context = this.fragment.getContext();
                textInputLayout.setError(ViewUtils.styleWithFont(context, "حساب را انتخاب کنید"));
            }

            PaymentFilterBinding paymentFilterBinding1 = this.fragment.binding;
            if (paymentFilterBinding1 != null) {
                TextInputEditText amountEditField = paymentFilterBinding1.fieldOne;
                if (amountEditField != null) {
                    amountEditField.requestFocus();
                }
            }

        } else {
            PaymentFilterBinding paymentFilterBinding2 = this.fragment.binding;
            TextInputLayout textInputLayout2 = paymentFilterBinding2 != null ? paymentFilterBinding2.inputOne : null;

            if (textInputLayout2 != null) {
                // Disabling the error removes a message left by an earlier failed click; each
                // later step repeats this for its own layout once its check passes.
                textInputLayout2.setErrorEnabled(false);
            }

            // Only the SHAREHOLDER and CONTACT detail types go on to the balance and date checks;
            // any other type, including null, gets the snackbar at the end of this branch.
            DetailType[] detailTypeArr = new DetailType[]{DetailType.SHAREHOLDER, DetailType.CONTACT};
            if (ArraysKt.contains(detailTypeArr, this.fragment.detailType)) {

                // The four flags are tested in this order and the first hit wins: isLoading,
                // hasAccountSelected and isInitialized each block with their own snackbar when
                // true, and isFirstLoad blocks when false. For example, with isLoading false and
                // both hasAccountSelected and isInitialized true, only the second snackbar
                // appears.
                if (this.fragment.isLoading) {
                    // SnackbarUtils.make receives the snackbar view, the message, 0 and 500; a
                    // null result is skipped and never shown.
                    Snackbar show = SnackbarUtils.make(this.fragment.getSnackbarView(), "تعدادی بانک با تراز بستانکار وجود دارد.", 0, 500);
                    if (show != null) {
                        show.show();
                    }

                } else if (this.fragment.hasAccountSelected) {
                    Snackbar show2 = SnackbarUtils.make(this.fragment.getSnackbarView(), "تعدادی صندوق با تراز بستانکار وجود دارد.", 0, 500);
                    if (show2 != null) {
                        show2.show();
                    }

                } else if (this.fragment.isInitialized) {
                    Snackbar show3 = SnackbarUtils.make(this.fragment.getSnackbarView(), "تعدادی کیف پول با تراز بستانکار وجود دارد.", 0, 500);
                    if (show3 != null) {
                        show3.show();
                    }

                } else if (!this.fragment.isFirstLoad) {
                    Snackbar show4 = SnackbarUtils.make(this.fragment.getSnackbarView(), "ترازنامه تراز نیست.", 0, 500);
                    if (show4 != null) {
                        show4.show();
                    }

                } else if (this.fragment.pendingAccountJob == null) {
                    // With every flag check passed, a null pendingAccountJob puts the start-date
                    // message on inputFour and moves focus to fieldFive, so the user lands on the
                    // first field that failed.
                    PaymentFilterBinding paymentFilterBinding3 = this.fragment.binding;
                    TextInputLayout textInputLayout3 = paymentFilterBinding3 != null ? paymentFilterBinding3.inputFour : null;
                    if (textInputLayout3 != null) {
                        Context context2 = this.fragment.getContext();
                        textInputLayout3.setError(ViewUtils.styleWithFont(context2, "تاریخ شروع سال مالی را وارد کنید"));
                    }

                    PaymentFilterBinding paymentFilterBinding4 = this.fragment.binding;
                    if (paymentFilterBinding4 != null) {
                        View startDateField = paymentFilterBinding4.fieldFive;
                        if (startDateField != null) {
                            startDateField.requestFocus();
                        }
                    }

                } else {
                    // A non-null pendingAccountJob passes this step, so inputFour's error is
                    // cleared before pendingTaxJob is checked.
                    PaymentFilterBinding paymentFilterBinding5 = this.fragment.binding;
                    TextInputLayout textInputLayout4 = paymentFilterBinding5 != null ? paymentFilterBinding5.inputFour : null;
                    if (textInputLayout4 != null) {
                        textInputLayout4.setErrorEnabled(false);
                    }

                    // This step mirrors the previous one, using pendingTaxJob, inputTwo and
                    // fieldTwo for the end date.
                    if (this.fragment.pendingTaxJob == null) {
                        PaymentFilterBinding paymentFilterBinding6 = this.fragment.binding;
                        TextInputLayout textInputLayout5 = paymentFilterBinding6 != null ? paymentFilterBinding6.inputTwo : null;
                        if (textInputLayout5 != null) {
                            Context context3 = this.fragment.getContext();
                            textInputLayout5.setError(ViewUtils.styleWithFont(context3, "تاریخ پایان سال مالی را وارد کنید"));
                        }

                        PaymentFilterBinding paymentFilterBinding7 = this.fragment.binding;
                        if (paymentFilterBinding7 != null) {
                            View endDateField = paymentFilterBinding7.fieldTwo;
                            if (endDateField != null) {
                                endDateField.requestFocus();
                            }
                        }
                    } else {
                        PaymentFilterBinding paymentFilterBinding8 = this.fragment.binding;
                        TextInputLayout textInputLayout6 = paymentFilterBinding8 != null ? paymentFilterBinding8.inputTwo : null;
                        if (textInputLayout6 != null) {
                            textInputLayout6.setErrorEnabled(false);
                        }

                        PaymentFilterBinding paymentFilterBinding9 = this.fragment.binding;
                        TextInputEditText amountEditField;
                        // The title is checked on the String.valueOf of fieldThree's text, and
                        // isBlank counts both an empty string and one of only spaces, such as "
                        // ", as missing.
                        if (StringsKt.isBlank(String.valueOf((paymentFilterBinding9 == null || (amountEditField = paymentFilterBinding9.fieldThree) == null) ? null : amountEditField.getText()))) {
                            PaymentFilterBinding paymentFilterBinding10 = this.fragment.binding;
                            TextInputLayout textInputLayout7 = paymentFilterBinding10 != null ? paymentFilterBinding10.inputThree : null;
                            if (textInputLayout7 != null) {
                                Context context4 = this.fragment.getContext();
                                textInputLayout7.setError(ViewUtils.styleWithFont(context4, "عنوان سال مالی را وارد کنید"));
                            }
                            PaymentFilterBinding paymentFilterBinding11 = this.fragment.binding;
                            if (paymentFilterBinding11 != null) {
                                TextInputEditText amountEditField4 = paymentFilterBinding11.fieldThree;
                                if (amountEditField4 != null) {
                                    amountEditField4.requestFocus();
                                }
                            }

                        } else {
                            PaymentFilterBinding paymentFilterBinding12 = this.fragment.binding;
                            TextInputLayout textInputLayout8 = paymentFilterBinding12 != null ? paymentFilterBinding12.inputThree : null;
                            if (textInputLayout8 != null) {
                                textInputLayout8.setErrorEnabled(false);
                            }

                            // The work of closing the year is left to these callbacks, built with
                            // the fragment and handed to the dialog; this listener only shows the
                            // dialog.
                            CloseFinancialYearConfirmCallbacks confirmCallback1 = new CloseFinancialYearConfirmCallbacks(this.fragment);

                            // Passing the child fragment manager ties the dialog to this
                            // fragment's lifecycle, and the tag CustomDialog names it within that
                            // manager.
                            new ConfirmationDialog(
                                    "بستن سال مالی",
                                    "آیا از بستن سال مالی مطمئن هستید؟",
                                    "بستن سال مالی",
                                    this.fragment.getString(R.string.cancel),
                                    1,
                                    true,
                                    confirmCallback1)
                                    .show(this.fragment.getChildFragmentManager(), "CustomDialog");
                        }
                    }
                }
            } else {
                // Reached only when the detail type is neither SHAREHOLDER nor CONTACT; inputOne's
                // error was already cleared above, so this snackbar is the only feedback on this
                // click.
                Snackbar show5 = SnackbarUtils.make(this.fragment.getSnackbarView(), "تفصیل حساب انتخاب شده باید شخص یا سهامدار باشد", 0, 500);
                if (show5 != null) {
                    show5.show();
                }

            }
        }
    }
}
