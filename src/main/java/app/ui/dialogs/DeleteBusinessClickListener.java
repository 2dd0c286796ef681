/*
 * Validates the password typed into the delete-business dialog and, when it passes, starts the
 * deletion for the business id captured at construction. A click first rejects blank input, then
 * input shorter than six characters after trimming. Each rejection sets a styled error on the
 * input layout and returns focus to the field. Only then is the error cleared and the trimmed
 * password sent to the view model, whose emitted values are handed to DeleteBusinessResultHandler.
 */
package app.ui.dialogs;

import androidx.lifecycle.LifecycleOwnerKt;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import app.ui.ViewUtils;

import com.garvatia.aino.ui.business.dialog.DeleteBusinessResultHandler;
import com.garvatia.aino.ui.business.dialog.DialogDeleteBusinessFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.business.account.BusinessSettingsViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import app.ui.binding.InputDialogBinding;

public final class DeleteBusinessClickListener implements View.OnClickListener {
    /**
     * Fixed for the listener's lifetime, so one listener always targets the same business.
     */
    public final long businessId;
    public final DialogDeleteBusinessFragment fragment;

    public DeleteBusinessClickListener(DialogDeleteBusinessFragment dialogDeleteBusinessFragment, long businessId) {
        this.fragment = dialogDeleteBusinessFragment;
        this.businessId = businessId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        long businessId = this.businessId;
        int defaultValue = DialogDeleteBusinessFragment.DEFAULT_VALUE;
        DialogDeleteBusinessFragment dialogDeleteBusinessFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dialogDeleteBusinessFragment, "this$0");
        // The binding is read from the fragment afresh before every use rather than cached. Each
        // step therefore sees null if the view has been destroyed in the meantime.
        InputDialogBinding inputDialogBinding = dialogDeleteBusinessFragment.binding;
        TextInputLayout textInputLayout = null;
        TextInputEditText inputText;
        Editable text;
        if (inputDialogBinding != null && (inputText = inputDialogBinding.inputText) != null) {
            text = inputText.getText();
        } else {
            text = null;
        }
        // String.valueOf on a null Editable gives the four-letter text null, which is not blank.
        // That case passes here and is stopped by the length check below.
        if (StringsKt.isBlank(String.valueOf(text))) {
            InputDialogBinding inputDialogBinding2 = dialogDeleteBusinessFragment.binding;
            if (inputDialogBinding2 != null) {
                textInputLayout = inputDialogBinding2.inputLayout;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils = ViewUtils.instance;
                Context context = dialogDeleteBusinessFragment.getContext();
                viewUtils.getClass();
                // getContext can be null once the fragment is detached, and it is passed on to
                // styleWithFont as is.
                textInputLayout.setError(ViewUtils.styleWithFont(context,
                        "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
            }
            InputDialogBinding inputDialogBinding3 = dialogDeleteBusinessFragment.binding;
            if (inputDialogBinding3 != null) {
                View view2 = inputDialogBinding3.inputText;
                if (view2 != null) {
                    // Focus returns to the field so the user can correct it straight away, and the
                    // click ends without calling the view model.
                    view2.requestFocus();
                }
            }
            return;
        }
        InputDialogBinding inputDialogBinding4 = dialogDeleteBusinessFragment.binding;
        TextInputEditText inputText2;
        Editable text2;
        if (inputDialogBinding4 != null && (inputText2 = inputDialogBinding4.inputText) != null) {
            text2 = inputText2.getText();
        } else {
            text2 = null;
        }
        // Trimming happens before the count. For example, "  abc12 " trims to "abc12", length 5,
        // and is rejected, while "abc123" has length 6 and passes.
        if (StringsKt.trim((CharSequence) String.valueOf(text2)).toString().length() < 6) {
            InputDialogBinding inputDialogBinding5 = dialogDeleteBusinessFragment.binding;
            if (inputDialogBinding5 != null) {
                textInputLayout = inputDialogBinding5.inputLayout;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils2 = ViewUtils.instance;
                Context context2 = dialogDeleteBusinessFragment.getContext();
                viewUtils2.getClass();
                textInputLayout.setError(ViewUtils.styleWithFont(context2,
                        "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0646\u0628\u0627\u06cc\u062f \u06a9\u0645\u062a\u0631 \u0627\u0632 6 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f"));
            }
            InputDialogBinding inputDialogBinding6 = dialogDeleteBusinessFragment.binding;
            if (inputDialogBinding6 != null) {
                View view3 = inputDialogBinding6.inputText;
                if (view3 != null) {
                    view3.requestFocus();
                }
            }
            return;
        }
        InputDialogBinding inputDialogBinding7 = dialogDeleteBusinessFragment.binding;
        TextInputLayout textInputLayout3;
        if (inputDialogBinding7 != null) {
            textInputLayout3 = inputDialogBinding7.inputLayout;
        } else {
            textInputLayout3 = null;
        }
        if (textInputLayout3 != null) {
            // Disabling the error removes any message left by an earlier failed click before the
            // request starts.
            textInputLayout3.setErrorEnabled(false);
        }
        InputDialogBinding inputDialogBinding8 = dialogDeleteBusinessFragment.binding;
        TextInputEditText inputText3;
        Editable text3;
        if (inputDialogBinding8 != null && (inputText3 = inputDialogBinding8.inputText) != null) {
            text3 = inputText3.getText();
        } else {
            text3 = null;
        }
        // The view model receives the same trimmed text that passed the length check.
        String password = StringsKt.trim((CharSequence) String.valueOf(text3)).toString();
        BusinessSettingsViewModel businessSettingsViewModel = dialogDeleteBusinessFragment.getViewModel();
        businessSettingsViewModel.getClass();
        Intrinsics.checkNotNullParameter(password, "password");
        // Builds the delete flow for this business and password. It runs on the IO dispatcher.
        Flow flow2 = FlowKt.flowOn(businessSettingsViewModel.deleteBusiness(businessId, password), Dispatchers.getIO());
        // Each valid click creates a new handler and a new collection, and earlier collections are
        // not cancelled here.
        DeleteBusinessResultHandler deleteBusinessResultHandler = new DeleteBusinessResultHandler(dialogDeleteBusinessFragment);
        // Collection is tied to the lifecycle scope of the fragment's view, so the result handler
        // belongs to that scope, not to this listener.
        FlowKt.launchIn(FlowKt.onEach(flow2, deleteBusinessResultHandler), LifecycleOwnerKt.getLifecycleScope(dialogDeleteBusinessFragment.getViewLifecycleOwner()));
    }
}
