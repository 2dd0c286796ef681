/*
 * Validates the profile form when its done button is clicked, and sends the update once both names
 * are filled in. For kind 9, onClick reads the first-name and then the last-name field through the
 * fragment's binding. It stops at the first blank field, setting an error on its layout and moving
 * the focus to it, and otherwise turns both errors off. A name made only of spaces counts as
 * blank, but the names that pass are handed to updateProfile as typed, without trimming. The
 * request runs on the IO dispatcher and is collected in the fragment's view lifecycle scope, and
 * each value goes to ProfileUpdateResultHandler.
 */
package app.business.account;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.ViewUtils;
import app.ui.binding.SignupViewBinding;
import com.garvatia.aino.ui.business.fragment.EditInfoFragment;
import com.garvatia.aino.ui.business.fragment.EditInfoFragment.ProfileUpdateResultHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The edit-info screen's done button (kind 9, moved from app/click/FragmentClickListener): the first
 * and then the last name must be filled in before the profile is sent.
 */
public final class EditInfoClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Only 9 runs the form logic, and any other value leaves the click
     * ignored.
     */
    public final int kind;
    /**
     * Read on every click. Its binding is looked up again and null-checked at each step.
     */
    public final EditInfoFragment fragment;

    public EditInfoClickListener(int kind, EditInfoFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /** A field's text as the request sends it. */
    private static final class EditableTextUtils {
        /**
         * With a null Editable this gives the text null rather than an empty string.
         */
        static String textOf(Editable text) {
            return String.valueOf(text);
        }
    }

    @Override
    public final void onClick(View view) {
        // Shared by both error branches. It stays null when the binding is gone, and then no error
        // is shown.
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            case 9:
                EditInfoFragment editInfoFragment = (EditInfoFragment) this.fragment;
                Intrinsics.checkNotNullParameter(editInfoFragment, "this$0");
                // With no binding, String.valueOf yields the text null, which is not blank. Both
                // checks then pass, and that text is what textOf returns for both names.
                SignupViewBinding signupViewBinding = editInfoFragment.binding;
                TextInputEditText textInputEditText15;
                // The first name is checked before the last name. The first blank field stops the
                // handler.
                if (StringsKt.isBlank(String.valueOf((signupViewBinding == null || (textInputEditText15 = (TextInputEditText) signupViewBinding.dividerRight) == null) ? null : textInputEditText15.getText()))) {
                    SignupViewBinding signupViewBinding2 = editInfoFragment.binding;
                    if (signupViewBinding2 != null) {
                        // First-name errors go on topDivider, and the first name itself is read
                        // from dividerRight.
                        textInputLayout = (TextInputLayout) signupViewBinding2.topDivider;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils = ViewUtils.instance;
                        Context context = editInfoFragment.getContext();
                        viewUtils.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context, "نام خود را وارد کنید"));
                    }
                    SignupViewBinding signupViewBinding3 = editInfoFragment.binding;
                    TextInputEditText textInputEditText16;
                    // Without a binding or field there is nothing to focus, so the handler returns
                    // with only the error set, if any was.
                    if (signupViewBinding3 == null || (textInputEditText16 = (TextInputEditText) signupViewBinding3.dividerRight) == null) {
                        return;
                    }
                    textInputEditText16.requestFocus();
                    return;
                }
                SignupViewBinding signupViewBinding4 = editInfoFragment.binding;
                // Passing the first-name check clears any error it showed on an earlier click.
                TextInputLayout textInputLayout2 = signupViewBinding4 != null ? (TextInputLayout) signupViewBinding4.topDivider : null;
                if (textInputLayout2 != null) {
                    textInputLayout2.setErrorEnabled(false);
                }
                TextInputEditText textInputEditText17;
                if (StringsKt.isBlank(String.valueOf((signupViewBinding4 == null || (textInputEditText17 = (TextInputEditText) signupViewBinding4.dividerMiddle) == null) ? null : textInputEditText17.getText()))) {
                    SignupViewBinding signupViewBinding5 = editInfoFragment.binding;
                    if (signupViewBinding5 != null) {
                        // Last-name errors go on bottomDivider, and the last name is read from
                        // dividerMiddle.
                        textInputLayout = (TextInputLayout) signupViewBinding5.bottomDivider;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils2 = ViewUtils.instance;
                        Context context2 = editInfoFragment.getContext();
                        viewUtils2.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context2, "نام خانوادگی خود را وارد کنید"));
                    }
                    SignupViewBinding signupViewBinding6 = editInfoFragment.binding;
                    TextInputEditText textInputEditText18;
                    if (signupViewBinding6 == null || (textInputEditText18 = (TextInputEditText) signupViewBinding6.dividerMiddle) == null) {
                        return;
                    }
                    textInputEditText18.requestFocus();
                    return;
                }
                SignupViewBinding signupViewBinding7 = editInfoFragment.binding;
                // Clears the last-name error. Past this point the update is sent.
                TextInputLayout textInputLayout3 = signupViewBinding7 != null ? (TextInputLayout) signupViewBinding7.bottomDivider : null;
                if (textInputLayout3 != null) {
                    textInputLayout3.setErrorEnabled(false);
                }
                TextInputEditText textInputEditText19;
                // Reached only when both names are non-blank. Both are passed to the profile
                // update together.
                String textOf4 = EditableTextUtils.textOf((signupViewBinding7 == null || (textInputEditText19 = (TextInputEditText) signupViewBinding7.dividerRight) == null) ? null : textInputEditText19.getText());
                SignupViewBinding signupViewBinding8 = editInfoFragment.binding;
                TextInputEditText textInputEditText20;
                String textOf5 = EditableTextUtils.textOf((signupViewBinding8 == null || (textInputEditText20 = (TextInputEditText) signupViewBinding8.dividerMiddle) == null) ? null : textInputEditText20.getText());
                UserAccountViewModel userAccountViewModel2 = editInfoFragment.getViewModel();
                // The getClass call is only a null check on the fragment's view model.
                userAccountViewModel2.getClass();
                Intrinsics.checkNotNullParameter(textOf4, "firstName");
                Intrinsics.checkNotNullParameter(textOf5, "lastName");
                // flowOn moves the update's upstream work to the IO dispatcher, while the result
                // handler runs in the lifecycle scope's context.
                Flow flowOn3 = FlowKt.flowOn(userAccountViewModel2.updateProfile(textOf4, textOf5), Dispatchers.getIO());
                ProfileUpdateResultHandler resultHandler = new ProfileUpdateResultHandler(editInfoFragment);
                // Collection stops when the fragment's view is destroyed. Each click that passes
                // the checks starts a new, separate request.
                FlowKt.launchIn(FlowKt.onEach(flowOn3, resultHandler::invoke), LifecycleOwnerKt.getLifecycleScope(editInfoFragment.getViewLifecycleOwner()));
                return;
        }
    }
}
