/*
 * Validates the password typed into the restore-backup dialog and, when it passes, starts
 * restoring the backup id into the business id, both captured at construction. A click rejects
 * blank input, then input under six characters once trimmed. Each rejection shows a styled error
 * on the layout and refocuses the field. Otherwise the click clears the error and builds a flow
 * whose body is a RestoreContinuation holding the view model, both ids and the password. That flow
 * runs on the IO dispatcher, and each value goes to a ResourceCollector.
 */
package app.ui.dialogs;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import app.ui.ViewUtils;

import com.garvatia.aino.ui.business.dialog.ResourceCollector;
import com.garvatia.aino.ui.business.dialog.RestoreBackupFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.business.account.BusinessSettingsViewModel;
import app.business.account.RestoreContinuation;

import app.ui.binding.InvoiceCheckoutBinding;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class RestoreBackupClickListener implements View.OnClickListener {
    public final long backupId;
    public final long businessId;
    public final RestoreBackupFragment fragment;

    public RestoreBackupClickListener(RestoreBackupFragment restoreBackupFragment, long businessId, long backupId) {
        this.fragment = restoreBackupFragment;
        this.businessId = businessId;
        this.backupId = backupId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        long businessId = this.businessId;
        long backupId = this.backupId;
        int defaultFlag = RestoreBackupFragment.DEFAULT_FLAG;
        RestoreBackupFragment restoreBackupFragment = this.fragment;
        Intrinsics.checkNotNullParameter(restoreBackupFragment, "this$0");
        // This binding type exposes generic fields, so tertiaryText is cast to the password field
        // and contentView to its layout. The casts throw if the inflated layout holds other view
        // types.
        InvoiceCheckoutBinding invoiceCheckoutBinding = restoreBackupFragment.binding;
        // This stays null and is filled only when an error is shown, so a missing binding just
        // skips setting the message.
        TextInputLayout textInputLayout = null;
        TextInputEditText passwordInput;
        Editable text;
        if (invoiceCheckoutBinding != null && (passwordInput = (TextInputEditText) invoiceCheckoutBinding.tertiaryText) != null) {
            text = passwordInput.getText();
        } else {
            text = null;
        }
        // A null field makes String.valueOf give the text null, which is not blank and has length
        // 4. That input ends at the length check instead.
        if (StringsKt.isBlank(String.valueOf(text))) {
            InvoiceCheckoutBinding invoiceCheckoutBinding2 = restoreBackupFragment.binding;
            if (invoiceCheckoutBinding2 != null) {
                textInputLayout = (TextInputLayout) invoiceCheckoutBinding2.contentView;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils = ViewUtils.instance;
                Context context = restoreBackupFragment.getContext();
                viewUtils.getClass();
                textInputLayout.setError(ViewUtils.styleWithFont(context,
                        "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
            }
            InvoiceCheckoutBinding invoiceCheckoutBinding3 = restoreBackupFragment.binding;
            if (invoiceCheckoutBinding3 != null) {
                View passwordField = (TextInputEditText) invoiceCheckoutBinding3.tertiaryText;
                if (passwordField != null) {
                    // After the error, focus goes back to the password field and the click stops
                    // before any restore work.
                    passwordField.requestFocus();
                }
            }
            return;
        }
        InvoiceCheckoutBinding invoiceCheckoutBinding4 = restoreBackupFragment.binding;
        TextInputEditText passwordInput2;
        Editable text2;
        if (invoiceCheckoutBinding4 != null && (passwordInput2 = (TextInputEditText) invoiceCheckoutBinding4.tertiaryText) != null) {
            text2 = passwordInput2.getText();
        } else {
            text2 = null;
        }
        // The count uses trimmed text. For example, " 12345 " becomes "12345", length 5, and
        // fails, while "123456" passes.
        if (StringsKt.trim(String.valueOf(text2)).toString().length() < 6) {
            InvoiceCheckoutBinding invoiceCheckoutBinding5 = restoreBackupFragment.binding;
            if (invoiceCheckoutBinding5 != null) {
                textInputLayout = (TextInputLayout) invoiceCheckoutBinding5.contentView;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils2 = ViewUtils.instance;
                Context context2 = restoreBackupFragment.getContext();
                viewUtils2.getClass();
                textInputLayout.setError(ViewUtils.styleWithFont(context2,
                        "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0646\u0628\u0627\u06cc\u062f \u06a9\u0645\u062a\u0631 \u0627\u0632 6 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f"));
            }
            InvoiceCheckoutBinding invoiceCheckoutBinding6 = restoreBackupFragment.binding;
            if (invoiceCheckoutBinding6 != null) {
                View passwordField2 = (TextInputEditText) invoiceCheckoutBinding6.tertiaryText;
                if (passwordField2 != null) {
                    passwordField2.requestFocus();
                }
            }
            return;
        }
        InvoiceCheckoutBinding invoiceCheckoutBinding7 = restoreBackupFragment.binding;
        TextInputLayout textInputLayout3;
        if (invoiceCheckoutBinding7 != null) {
            textInputLayout3 = (TextInputLayout) invoiceCheckoutBinding7.contentView;
        } else {
            textInputLayout3 = null;
        }
        if (textInputLayout3 != null) {
            // Clearing the error state drops a message left by an earlier rejected click before
            // the restore begins.
            textInputLayout3.setErrorEnabled(false);
        }
        InvoiceCheckoutBinding invoiceCheckoutBinding8 = restoreBackupFragment.binding;
        TextInputEditText passwordInput3;
        Editable text3;
        if (invoiceCheckoutBinding8 != null && (passwordInput3 = (TextInputEditText) invoiceCheckoutBinding8.tertiaryText) != null) {
            text3 = passwordInput3.getText();
        } else {
            text3 = null;
        }
        // Here the password is taken as typed, with no trimming, so surrounding spaces are part of
        // what the restore receives.
        String password = String.valueOf(text3);
        BusinessSettingsViewModel businessSettingsViewModel = restoreBackupFragment.getViewModel();
        businessSettingsViewModel.getClass();
        Intrinsics.checkNotNullParameter(password, "password");
        // FlowKt.flow wraps the continuation as the flow's body, so the restore runs only once the
        // flow is collected. flowOn moves that work to the IO dispatcher.
        Flow flow2 = FlowKt.flowOn(FlowKt.flow(new RestoreContinuation(businessSettingsViewModel, businessId, backupId, password)), Dispatchers.getIO());
        // The collector gets the fragment and the business id. Each valid click makes a new
        // collector and starts a new collection.
        ResourceCollector resourceCollector = new ResourceCollector(restoreBackupFragment, businessId);
        // The flow is collected in the view lifecycle's scope. Nothing here keeps
        // a handle to cancel it.
        FlowKt.launchIn(FlowKt.onEach(flow2, resourceCollector), LifecycleOwnerKt.getLifecycleScope(restoreBackupFragment.getViewLifecycleOwner()));
    }
}
