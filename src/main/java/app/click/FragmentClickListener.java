/*
 * Runs one of many fragment-specific click actions, chosen by the integer kind fixed at
 * construction, so a single listener class serves buttons on account, balance, business, backup,
 * cheque, calculator, crop, chooser, subscription and confirmation screens. onClick switches on
 * kind and either calls a private helper or runs the action inline. Each branch casts the stored
 * fragment to the type it expects, so the constructor's kind and fragment must belong together or
 * the click throws ClassCastException. Kinds with no case, such as 1, 8 or 13, fall out of the
 * switch and do nothing. Apart from its two final fields, the listener holds no state; everything
 * it reads or changes belongs to the fragment.
 */
package app.click;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.regex.Pattern;

import app.ui.DateTimeJsonAdapter;
import app.ui.SnackbarUtils;
import app.ui.ViewUtils;

import app.ui.binding.AddContactItemBinding;
import binding.CalculatorBinding;
import app.ui.binding.DialogBinding;
import app.ui.binding.FormFieldsBinding;
import app.ui.binding.ModeViewBinding;
import app.ui.binding.MultiLayoutBinding;
import app.ui.binding.ScreenBinding;
import app.ui.binding.SignupViewBinding;

import app.account.data.AddOrEditAccountFlow;
import app.account.data.TransactionViewModel;
import app.business.account.ChangeInformationContinuation;
import app.business.account.ChangePasswordContinuation;
import app.business.account.UserAccountViewModel;
import app.cheque.ChequeViewModel;
import app.cheque.PassReceivingChequeFlow;
import app.cheque.ReturnReceivedChequeFlow;

import bd.Intrinsics;

import com.garvatia.aino.R;
import com.garvatia.aino.model.DetailType;
import com.garvatia.aino.model.DocumentItemsList;
import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.account.fragment.AccountFragment;
import com.garvatia.aino.ui.account.fragment.OperationAccountFragment;
import com.garvatia.aino.ui.balance.dialog.DialogAddAccountBalanceFragment;
import com.garvatia.aino.ui.balance.dialog.DialogDebtorCreditorFragment;
import com.garvatia.aino.ui.business.dialog.DialogDeleteBusinessFragment;
import com.garvatia.aino.ui.business.fragment.BackupFragment;
import com.garvatia.aino.ui.business.fragment.BackupTabFragment;
import com.garvatia.aino.ui.business.fragment.BusinessFragment;
import com.garvatia.aino.ui.business.fragment.ChangePasswordFragment;
import com.garvatia.aino.ui.business.fragment.PasswordChangeResultHandler;
import com.garvatia.aino.ui.business.fragment.EditInfoFragment;
import com.garvatia.aino.ui.business.fragment.ProfileUpdateResultHandler;
import com.garvatia.aino.ui.cheque.dialog.DialogPassPaymentChequeFragment;
import com.garvatia.aino.ui.cheque.dialog.DialogPassReceivingChequeFragment;
import com.garvatia.aino.ui.cheque.dialog.ResourceStatusHandler;
import com.garvatia.aino.ui.cheque.dialog.DialogReceivingChequeFragment;
import com.garvatia.aino.ui.cheque.dialog.DialogReturnChequeFragment;
import com.garvatia.aino.ui.cheque.dialog.ReturnChequeResultSuspend;
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeFragment;
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeFragment;
import com.garvatia.aino.ui.choose.CalculatorFragment;
import com.garvatia.aino.ui.choose.CropFragment;
import com.garvatia.aino.ui.choose.account.AccountChooseFragment;
import com.garvatia.aino.ui.choose.bank.BankFragment;
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment;
import com.garvatia.aino.ui.dialog.DialogAddContactItemFragment;
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment;
import com.garvatia.aino.ui.dialog.DialogAddSourceItemFragment;
import com.garvatia.aino.ui.dialog.DialogEndSubscribeFragment;
import com.garvatia.aino.ui.document.dialog.DialogAddDocumentItemFragment;
import com.garvatia.aino.ui.document.fragment.DocumentFragment;
import com.canhub.cropper.CropImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import crop.CropBinding;

import textutil.EditableTextUtils;

import app.ui.click.ConfirmationDialog;
import dialogs.DeleteConfirmationDialog;

import ec.a_2;

import ie.b0_2;

import main.ProgressDialog;

import i9.Gson;
import i9.GsonBuilder;

import l.AppCompatEditText;

import qf.StringsKt__StringsJVMKt;
import qf.StringsKt__StringsKt;

import rf.Dispatchers;
import rf.j0_2;

import uf.Flow;
import uf.SafeFlow;
import uf.i_2;

public final class FragmentClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; the handled values are 0, 2 to 7, 11, 12, 14, 16, 17,
     * 19, 20 and 24 to 27.
     */
    public final int kind;
    /**
     * Held by a strong reference, so the fragment stays reachable for as long as a view keeps this
     * listener; its runtime type must match the cast in the branch for kind.
     */
    public final Fragment fragment;

    public FragmentClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Kind 0: puts the fragment's requestKey under "request_key" in a new Bundle and passes it
     * with the operation-account action id to a_2.o(fragment).l. Any exception from that call is
     * caught and dropped, so a failed attempt leaves the screen as it was.
     */
    private final void navigateToOperationAccount() {
        AccountFragment accountFragment = (AccountFragment) fragment;
        int i = AccountFragment.NO_FLAGS;
        Intrinsics.checkNotNullParameter(accountFragment, "this$0");
        try {
            Bundle bundle = new Bundle();
            bundle.putString("request_key", accountFragment.requestKey);
            a_2.o(accountFragment).l(R.id.action_accountFragment_to_operationAccountFragment, bundle, null);
        } catch (Exception unused) {
        }
    }

    /**
     * Kind 2: calls n() on whatever a_2.o returns for the dialog; kinds 3, 4, 12, 19, 20 and 24
     * repeat this same call for their own fragment types.
     */
    private final void dismissAddAccountBalance() {
        DialogAddAccountBalanceFragment dialogAddAccountBalanceFragment = (DialogAddAccountBalanceFragment) this.fragment;
        ModeViewBinding modeViewBinding = DialogAddAccountBalanceFragment.G0;
        Intrinsics.checkNotNullParameter(dialogAddAccountBalanceFragment, "this$0");
        a_2.o(dialogAddAccountBalanceFragment).n();
    }

    private final void dismissDebtorCreditor() {
        DialogDebtorCreditorFragment dialogDebtorCreditorFragment = (DialogDebtorCreditorFragment) this.fragment;
        DialogBinding dialogBinding = DialogDebtorCreditorFragment.B0;
        Intrinsics.checkNotNullParameter(dialogDebtorCreditorFragment, "this$0");
        a_2.o(dialogDebtorCreditorFragment).n();
    }

    private final void dismissDeleteBusiness() {
        DialogDeleteBusinessFragment dialogDeleteBusinessFragment = (DialogDeleteBusinessFragment) this.fragment;
        int i = DialogDeleteBusinessFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(dialogDeleteBusinessFragment, "this$0");
        a_2.o(dialogDeleteBusinessFragment).n();
    }

    /**
     * Kind 5: forwards the click to onBackPressed of the activity returned by f(); when f()
     * returns null the click is ignored.
     */
    private final void goBackFromBackup() {
        BackupFragment backupFragment = (BackupFragment) this.fragment;
        int i = BackupFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter(backupFragment, "this$0");
        ComponentActivity activity = backupFragment.f();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Kind 6: isResumed is set to true before loadBackups runs, so loadBackups always sees the
     * flag already set.
     */
    private final void refreshBusinessFragment() {
        BackupTabFragment backupTabFragment = (BackupTabFragment) this.fragment;
        int i = BackupTabFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(backupTabFragment, "this$0");
        backupTabFragment.isResumed = true;
        backupTabFragment.loadBackups();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        String defaultAmount = "0";
        String str = "";
        Editable referenceText = null;
        TextInputLayout textInputLayout = null;
        switch (i) {
            case 0:
                navigateToOperationAccount();
                return;
            case 2:
                dismissAddAccountBalance();
                return;
            case 3:
                dismissDebtorCreditor();
                return;
            case 4:
                dismissDeleteBusiness();
                return;
            case 5:
                goBackFromBackup();
                return;
            case 6:
                refreshBusinessFragment();
                return;
            case 7:
                // Kind 7 reloads the business list without checking any view state first.
                BusinessFragment businessFragment = (BusinessFragment) this.fragment;
                int i2 = BusinessFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(businessFragment, "this$0");
                businessFragment.loadBusinesses();
                return;
            case 11:
                DialogPassReceivingChequeFragment dialogPassReceivingChequeFragment = (DialogPassReceivingChequeFragment) this.fragment;
                int i5 = DialogPassReceivingChequeFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(dialogPassReceivingChequeFragment, "this$0");
                // Kind 11 submits only once a date has been picked; without one it marks
                // firstLayout with an error, moves focus to firstInput and returns without
                // starting any work. If the binding is null, both UI steps are skipped and the
                // click still ends here.
                if (dialogPassReceivingChequeFragment.selectedDate == null) {
                    AddContactItemBinding addContactItemBinding = dialogPassReceivingChequeFragment.binding;
                    if (addContactItemBinding != null) {
                        textInputLayout = addContactItemBinding.firstLayout;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils3 = ViewUtils.instance;
                        Context context3 = dialogPassReceivingChequeFragment.h();
                        viewUtils3.getClass();
                        // The message asks the user to enter the receipt date;
                        // ViewUtils.styleWithFont applies the font using the context returned by
                        // h().
                        textInputLayout.setError(ViewUtils.styleWithFont(context3, "تاریخ وصول را وارد کنید"));
                    }
                    AddContactItemBinding addContactItemBinding2 = dialogPassReceivingChequeFragment.binding;
                    View firstInputView;
                    if (addContactItemBinding2 == null || (firstInputView = addContactItemBinding2.firstInput) == null) {
                        return;
                    }
                    firstInputView.requestFocus();
                    return;
                }
                AddContactItemBinding addContactItemBinding3 = dialogPassReceivingChequeFragment.binding;
                TextInputLayout textInputLayout4 = addContactItemBinding3 != null ? addContactItemBinding3.firstLayout : null;
                // Turns off any error left on firstLayout by an earlier attempt that had no date.
                if (textInputLayout4 != null) {
                    textInputLayout4.setErrorEnabled(false);
                }
                ViewUtils viewUtils4 = ViewUtils.instance;
                viewUtils4.getClass();
                // selectedDate is known to be non-null at this point because of the check above;
                // formatDbDateTime turns it into the string handed to the flow.
                String formatDbDateTime = ViewUtils.formatDbDateTime(dialogPassReceivingChequeFragment.selectedDate);
                AddContactItemBinding addContactItemBinding4 = dialogPassReceivingChequeFragment.binding;
                AppCompatEditText editText22;
                // Keep only the digits of the entered amount
                String replace = Pattern.compile("\\D+").matcher(EditableTextUtils.textOf((addContactItemBinding4 == null || (editText22 = addContactItemBinding4.thirdInput) == null) ? null : editText22.getText())).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(replace, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                // Worked example: input "1,250,000" loses its commas and becomes "1250000", which
                // parses to 1250000. Empty input, or input with no digits, leaves "", which
                // isBlank catches, so "0" is parsed instead. A digit string longer than Long can
                // hold makes parseLong throw NumberFormatException out of onClick.
                long parseLong = Long.parseLong(!StringsKt__StringsJVMKt.isBlank(replace) ? replace : defaultAmount);
                AddContactItemBinding addContactItemBinding5 = dialogPassReceivingChequeFragment.binding;
                AppCompatEditText editText23;
                // PassReceivingChequeFlow receives, in order, the dialog's chequeId, the parsed
                // amount, the ChequeViewModel from viewModel.getValue(), the formatted date, the
                // secondInput text and a final null. It is wrapped in SafeFlow and passed together
                // with Dispatchers.c to b0_2.j.
                Flow flowOn4 = b0_2.j(new SafeFlow<>(new PassReceivingChequeFlow(dialogPassReceivingChequeFragment.chequeId, parseLong, (ChequeViewModel) dialogPassReceivingChequeFragment.viewModel.getValue(), formatDbDateTime, EditableTextUtils.textOf((addContactItemBinding5 == null || (editText23 = addContactItemBinding5.secondInput) == null) ? null : editText23.getText()), null)), Dispatchers.c);
                // The flow from b0_2.j is paired with a ResourceStatusHandler built around this
                // dialog through i_2, then handed to b0_2.u along with j0_2.w of the dialog's p().
                b0_2.u(new i_2(flowOn4, new ResourceStatusHandler(dialogPassReceivingChequeFragment, null)), j0_2.w(dialogPassReceivingChequeFragment.p()));
                return;
            case 12:
                DialogReceivingChequeFragment dialogReceivingChequeFragment = (DialogReceivingChequeFragment) this.fragment;
                int i6 = DialogReceivingChequeFragment.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(dialogReceivingChequeFragment, "this$0");
                a_2.o(dialogReceivingChequeFragment).n();
                return;
            case 14:
                PaymentChequeFragment paymentChequeFragment = (PaymentChequeFragment) this.fragment;
                int i8 = PaymentChequeFragment.INITIAL_TAB;
                Intrinsics.checkNotNullParameter(paymentChequeFragment, "this$0");
                // Kind 14 follows the same back-press path as kind 5, using the payment cheque
                // fragment's activity.
                ComponentActivity activity2 = paymentChequeFragment.f();
                if (activity2 != null) {
                    activity2.onBackPressed();
                    return;
                }
                return;
            case 16:
                // Kind 16 reads the binding from the static field CalculatorFragment.G0, not from
                // the instance. If that binding or its display field is null, the click does
                // nothing; otherwise deleteBeforeCursor edits the display text.
                CalculatorFragment calculatorFragment = (CalculatorFragment) this.fragment;
                CalculatorBinding calculatorBinding = CalculatorFragment.G0;
                Intrinsics.checkNotNullParameter(calculatorFragment, "this$0");
                CalculatorBinding calculatorBinding2 = CalculatorFragment.G0;
                TextInputEditText textInputEditText24;
                if (calculatorBinding2 == null || (textInputEditText24 = calculatorBinding2.display) == null) {
                    return;
                }
                CalculatorFragment.deleteBeforeCursor(textInputEditText24);
                return;
            case 17:
                CropFragment cropFragment = (CropFragment) this.fragment;
                int i10 = CropFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(cropFragment, "this$0");
                // Kind 17 passes -90 to g on the crop view, but only when both the binding and its
                // cropImageView exist.
                CropBinding cropBinding = cropFragment.binding;
                CropImageView cropImageView;
                if (cropBinding == null || (cropImageView = (CropImageView) cropBinding.cropImageView) == null) {
                    return;
                }
                cropImageView.g(-90);
                return;
            case 19:
                AccountChooseFragment accountChooseFragment = (AccountChooseFragment) this.fragment;
                int i12 = AccountChooseFragment.DEFAULT_ACCOUNT_ID;
                Intrinsics.checkNotNullParameter(accountChooseFragment, "this$0");
                a_2.o(accountChooseFragment).n();
                return;
            case 20:
                BankFragment bankFragment = (BankFragment) this.fragment;
                int i13 = BankFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(bankFragment, "this$0");
                a_2.o(bankFragment).n();
                return;
            case 24:
                DialogAddSourceItemFragment dialogAddSourceItemFragment = (DialogAddSourceItemFragment) this.fragment;
                int i16 = DialogAddSourceItemFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(dialogAddSourceItemFragment, "this$0");
                a_2.o(dialogAddSourceItemFragment).n();
                return;
            case 25:
                DialogEndSubscribeFragment dialogEndSubscribeFragment = (DialogEndSubscribeFragment) this.fragment;
                int i17 = DialogEndSubscribeFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(dialogEndSubscribeFragment, "this$0");
                // Kind 25 branches on the network client's isActive(): when it returns true it
                // tries the purchase navigation, otherwise it shows a message.
                if (dialogEndSubscribeFragment.getNetworkClient().isActive()) {
                    try {
                        // The dialog's n() call comes first, then the client's payment id is
                        // copied into the static MainActivity.paymentId. That value is therefore
                        // set before the business-fragment action is requested on the activity.
                        a_2.o(dialogEndSubscribeFragment).n();
                        ProgressDialog progressDialog = MainActivity.activityLauncher;
                        MainActivity.paymentId = dialogEndSubscribeFragment.getNetworkClient().getPaymentId();
                        FragmentActivity activity5 = dialogEndSubscribeFragment.f();
                        if (activity5 != null) {
                            // The activity and R.id.nav_host_user go to f1.j0_2.b, and the result
                            // receives the action id. With no activity, paymentId has already been
                            // set but this step is skipped.
                            f1.j0_2.b(activity5, R.id.nav_host_user).l(R.id.action_mainBusinessFragment_to_businessFragment, null, null);
                            return;
                        }
                        return;
                    } catch (Exception unused2) {
                        return;
                    }
                }
                // The message tells the user they cannot open the subscription purchase section
                // and should tell the business owner. The 0 and 500 are passed through to
                // SnackbarUtils.make unchanged, and i() is called only when make returns non-null.
                Snackbar create2 = SnackbarUtils.make(dialogEndSubscribeFragment.dialogContentView, "شما به قسمت خرید اشتراک دسترسی ندارید لطفا به مالک کسب و کار اطلاع دهید", 0, 500);
                if (create2 != null) {
                    create2.i();
                    return;
                }
                return;
            case 26:
                // Kind 26 hands the dialog itself to its listener's onConfirm. With no listener
                // set, the click does nothing, and this branch does not close the dialog itself.
                ConfirmationDialog confirmationDialog = (ConfirmationDialog) this.fragment;
                int i18 = ConfirmationDialog.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(confirmationDialog, "this$0");
                ConfirmationDialog.ConfirmationListener confirmationListener = confirmationDialog.listener;
                if (confirmationListener != null) {
                    confirmationListener.onConfirm(confirmationDialog);
                    return;
                }
                return;
            case 27:
                // Kind 27 mirrors kind 26 for the delete confirmation dialog and its own
                // ConfirmationListener type.
                DeleteConfirmationDialog deleteConfirmationDialog = (DeleteConfirmationDialog) this.fragment;
                int i19 = DeleteConfirmationDialog.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(deleteConfirmationDialog, "this$0");
                DeleteConfirmationDialog.ConfirmationListener confirmationListener2 = deleteConfirmationDialog.listener;
                if (confirmationListener2 != null) {
                    confirmationListener2.onConfirm(deleteConfirmationDialog);
                    return;
                }
                return;
        }
    }
}
