/*
 * Routes a view click to one of several fragment actions, choosing the action by the integer
 * selector given at construction and casting the stored target to the type that action needs. One
 * listener class therefore serves several screens. One action opens a delete confirmation for a
 * document details fragment, two reload subscription data, one validates a mobile number and then
 * starts adding a sub-user, and one restarts user loading. Every other selector clears an input
 * through a ClearableInputListener. The caller must pair the selector and target correctly,
 * because a mismatched pair fails with ClassCastException at the cast when the view is clicked.
 */
package app.document.details;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FeatureItems;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.invoice.list.InvoiceFragment;
import com.garvatia.aino.ui.invoice.operation.dialog.DialogEditInvoiceItemFragment;
import com.garvatia.aino.ui.invoice.operation.prices.DialogAddInvoicePriceItemFragment;
import com.garvatia.aino.ui.payment.list.fragment.PaymentFragment;
import com.garvatia.aino.ui.print.DialogPrintFragment;
import com.garvatia.aino.ui.product.fragment.DialogViewImageFragment;
import com.garvatia.aino.ui.product.fragment.ProductViewFragment;
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment;
import com.garvatia.aino.ui.report.income.IncomeStatementFragment;
import com.garvatia.aino.ui.report.ledger.LedgerFragment;
import com.garvatia.aino.ui.report.product.ProductReportFragment;
import com.garvatia.aino.ui.setting.fragment.FinancialSettingFragment;
import com.garvatia.aino.ui.setting.fragment.InvoiceSettingFragment;
import com.garvatia.aino.ui.source.fragment.SourceFragment;
import com.garvatia.aino.ui.source.fragment.SourceViewFragment;
import com.garvatia.aino.ui.subuser.fragment.OperationUserFragment;
import com.garvatia.aino.ui.subuser.fragment.SubUserFragment;
import com.garvatia.aino.ui.tabs.TransactionTabFragment;
import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.businessinfo.FinancialSettingTabFragment;
import app.invoice.details.InvoicePaymentTabFragment;
import app.invoice.details.InvoiceReceiveFragment;
import app.product.customersellers.ProductDraftFragment;
import app.product.customersellers.ProductTransactionsFragment;
import app.report2.SourceDetailsDeleteListener;
import app.report2.SourceDetailsFragment;
import app.subscribe.payment.SubscribeBusinessFragment;
import app.subscribe.payment.SubscribeFragment;
import app.subuser.handlers.OperationUserDoneHandler;
import app.ui.DateTimeJsonAdapter;
import app.ui.ViewUtils;
import app.ui.binding.ItemOperationBankBinding;
import app.ui.binding.ProductItemBinding;
import app.ui.listeners.FragmentCallbacks;
import app.ui.subuser.AddSubUserCoroutine;
import app.ui.subuser.SubUserViewModel;

import bd.Intrinsics;

import app.ui.click.ConfirmationDialog;
import dialog.InputDialog;

import text.EditableTextUtils;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values 0 and 22 to 25 have their own branches, and every other
     * value takes the default branch.
     */
    public final int selector;
    /**
     * The object the chosen branch acts on. Its runtime type must match the type that branch casts
     * to, or the click throws ClassCastException.
     */
    public final Object target;

    /**
     * Stores the pair without checking it, so a mismatch only shows up when onClick runs.
     */
    public ClickDispatcher(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each branch casts target to the type it expects. Any selector above 26 falls to the
        // default branch, which treats target as a ClearableInputListener.
        switch (this.selector) {
            // Selector 0 asks for confirmation before deleting. The dialog gets the delete and
            // cancel labels from resources and a DeleteDialogListener bound to the fragment, so
            // the deletion itself is left to that listener rather than done here.
            case 0: {
                DocumentDetailsFragment fragment = (DocumentDetailsFragment) this.target;
                int zero = DocumentDetailsFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                String deleteLabel = fragment.getString(R.string.delete);
                Intrinsics.checkNotNullExpressionValue(deleteLabel, "getString(...)");
                String cancelLabel = fragment.getString(R.string.cancel);
                Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
                // The dialog is passed to e0 together with fragment.g() and the tag
                // "CustomDialog". Its title argument is an empty string.
                new ConfirmationDialog("", "آیا از حذف این سند مطمئن هستید؟", deleteLabel, cancelLabel, 2, true, new DocumentDetailsFragment.DeleteDialogListener(fragment)).e0(fragment.g(), "CustomDialog");
                return;
            }
            // Selectors 22 and 23 do the same thing for two different subscription fragments: they
            // only call loadData again on the fragment.
            case 22: {
                SubscribeBusinessFragment fragment = (SubscribeBusinessFragment) this.target;
                int defaultInt = SubscribeBusinessFragment.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.loadData();
                return;
            }
            case 23: {
                SubscribeFragment fragment = (SubscribeFragment) this.target;
                int defaultInt = SubscribeFragment.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.loadData();
                return;
            }
            // Selector 24 checks the mobile number typed into binding.nameText in stages: the
            // qf.j_2.L check, the leading-zero strip and the length check against phoneCode. Only
            // after all of them pass does it start adding the sub-user. Each failed stage puts an
            // error on binding.deleteButton, focuses the input and returns.
            case 24: {
                OperationUserFragment fragment = (OperationUserFragment) this.target;
                int defaultPosition = OperationUserFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ProductItemBinding binding = fragment.binding;
                // With no binding, the input and its text stay null, and String.valueOf turns the
                // null text into the string "null".
                MaskedEditText mobileInput = binding == null ? null : (MaskedEditText) binding.nameText;
                Editable mobileText;
                if (mobileInput == null) {
                    mobileText = null;
                } else {
                    mobileText = mobileInput.getText();
                }
                if (qf.j_2.L(String.valueOf(mobileText))) {
                    TextInputLayout errorLayout = binding == null ? null : (TextInputLayout) binding.deleteButton;
                    if (errorLayout != null) {
                        errorLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "شماره موبایل خود را وارد کنید"));
                    }
                    if (mobileInput != null) {
                        mobileInput.requestFocus();
                        return;
                    }
                    return;
                }
                // The same layout that showed the empty-input error has its error turned off here,
                // before the number itself is checked.
                TextInputLayout mobileLayout = binding == null ? null : (TextInputLayout) binding.deleteButton;
                if (mobileLayout != null) {
                    mobileLayout.setErrorEnabled(false);
                }
                // The unmasked text, not the masked text on screen, is what gets checked and sent
                // on. It passes through qf.n_2.v0 first.
                String mobile = qf.n_2.v0(String.valueOf(mobileInput == null ? null : mobileInput.getUnMaskedText())).toString();
                String firstDigit = mobile.substring(0, 1);
                Intrinsics.checkNotNullExpressionValue(firstDigit, "this as java.lang.String…ing(startIndex, endIndex)");
                // A single leading zero is dropped, so an entry such as 09121234567 becomes
                // 9121234567, which has ten digits.
                if (Intrinsics.areEqual(firstDigit, "0")) {
                    mobile = mobile.substring(1);
                    Intrinsics.checkNotNullExpressionValue(mobile, "this as java.lang.String).substring(startIndex)");
                }
                String phoneCode = fragment.phoneCode;
                int length = mobile.length();
                // The string comparison is laid out as a hash-code switch. 1818 is the hash of
                // "93", 1823 of "98" and 56503 of "964", and each hash match is confirmed with
                // equals before the length is set.
                int hashCode = phoneCode.hashCode();
                // Numbers for country code 93 have 9 digits, all others 10
                int expectedLength = 10;
                if (hashCode != 1818) {
                    if (hashCode != 1823) {
                        if (hashCode == 56503 && phoneCode.equals("964")) {
                            expectedLength = 10;
                        }
                    } else if (phoneCode.equals("98")) {
                        expectedLength = 10;
                    }
                } else if (phoneCode.equals("93")) {
                    expectedLength = 9;
                }
                // Example: phoneCode "98" with 9121234567 passes, while phoneCode "93" with the
                // same ten digits fails, because "93" expects nine.
                if (length != expectedLength) {
                    if (mobileLayout != null) {
                        mobileLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "تعداد ارقام شماره موبایل صحیح نیست"));
                    }
                    if (mobileInput != null) {
                        mobileInput.requestFocus();
                        return;
                    }
                    return;
                }
                if (mobileLayout != null) {
                    mobileLayout.setErrorEnabled(false);
                }
                // The add request is built only after the checks pass. AddSubUserCoroutine gets
                // the view model, the phone code, the cleaned number and fragment.userType. It is
                // wrapped by uf.l_2 and by ie.b0_2.j with rf.t0_2.c, and the result is paired with
                // OperationUserDoneHandler through uf.i_2.
                SubUserViewModel viewModel = (SubUserViewModel) fragment.viewModel.getValue();
                uf.b_2 flow = ie.b0_2.j(new uf.l_2<>(new AddSubUserCoroutine(viewModel, phoneCode, mobile, fragment.userType, null)), rf.t0_2.c);
                // The combined flow is passed to ie.b0_2.u together with rf.j0_2.w applied to the
                // fragment's view lifecycle owner, not to the fragment itself.
                ie.b0_2.u(new uf.i_2(flow, new OperationUserDoneHandler(fragment, null)), rf.j0_2.w(fragment.getViewLifecycleOwner()));
                return;
            }
            // Selector 25 sets isStarted before calling loadUsers, so the flag is already true
            // while loadUsers runs.
            case 25: {
                SubUserFragment fragment = (SubUserFragment) this.target;
                int defaultTab = SubUserFragment.defaultTab;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.isStarted = true;
                fragment.loadUsers();
                return;
            }
            // The default branch clears an input through the listener's onClear. Every selector
            // not handled above reaches it, including 1 to 21 and 26.
            default: {
                ViewUtils.ClearableInputListener listener = (ViewUtils.ClearableInputListener) this.target;
                ViewUtils viewUtils = ViewUtils.instance;
                Intrinsics.checkNotNullParameter(listener, "$myListener");
                listener.onClear();
                return;
            }
        }
    }
}
