/*
 * Validates the change-password form when its done button is clicked, and starts the password
 * change only if every check passes. For kind 8, onClick runs submitChangePassword, which reads
 * the fields through the fragment's binding in a fixed order: the current password, then the new
 * one, then its repeat. The first check that fails sets an error on that field's layout, focuses
 * the field and returns, so one click shows at most one error. Each check that passes turns off
 * its layout's error, which clears messages left by earlier clicks. The request flow is collected
 * in the fragment's view lifecycle scope, and each value goes to the fragment's
 * PasswordChangeResultHandler.
 */
package app.business.account;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.ViewUtils;
import app.ui.binding.ScreenBinding;
import com.garvatia.aino.ui.business.fragment.ChangePasswordFragment;
import com.garvatia.aino.ui.business.fragment.ChangePasswordFragment.PasswordChangeResultHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The change-password screen's done button (kind 8, moved from app/click/FragmentClickListener): the
 * current and the new password, each at least 6 characters, and the new one repeated, before the
 * change is sent.
 */
public final class ChangePasswordClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. A click does anything only when it is 8, and any other value leaves
     * the click ignored.
     */
    public final int kind;
    /**
     * Read on every click. The handler looks up its binding again before each step and null-checks
     * it, rather than keeping a reference.
     */
    public final ChangePasswordFragment fragment;

    public ChangePasswordClickListener(int kind, ChangePasswordFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /** A field's text as the request sends it. */
    private static final class EditableTextUtils {
        /**
         * String.valueOf on a null Editable gives the four-letter text null, not an empty string.
         */
        static String textOf(Editable text) {
            return String.valueOf(text);
        }
    }

    /**
     * Runs the whole form check and, on success, the request. Every earlier return leaves the form
     * untouched apart from one error message and the focus.
     */
    private final void submitChangePassword() {
        ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.fragment;
        // Throws before any field is read if the fragment is null.
        Intrinsics.checkNotNullParameter(changePasswordFragment, "this$0");
        ScreenBinding screenBinding = changePasswordFragment.binding;
        // Shared by every error branch. It stays null when the binding is gone, and then no error
        // is shown, but the handler still returns.
        TextInputLayout textInputLayout = null;
        TextInputEditText textInputEditText;
        // The blank check runs before the length check. A current password made only of spaces
        // gets the "enter it" message rather than the "too short" one.
        if (StringsKt.isBlank(String.valueOf((screenBinding == null || (textInputEditText = (TextInputEditText) screenBinding.recyclerView) == null) ? null : textInputEditText.getText()))) {
            ScreenBinding screenBinding2 = changePasswordFragment.binding;
            if (screenBinding2 != null) {
                // The current password's errors go on actionButton, cast to a TextInputLayout,
                // while its text is read from recyclerView.
                textInputLayout = (TextInputLayout) screenBinding2.actionButton;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils = ViewUtils.instance;
                Context context = changePasswordFragment.getContext();
                // The getClass call serves only as a null check on the instance. The message comes
                // from the static styleWithFont, given the fragment's context.
                viewUtils.getClass();
                textInputLayout.setError(ViewUtils.styleWithFont(context, "رمز عبور فعلی را وارد کنید"));
            }
            ScreenBinding screenBinding3 = changePasswordFragment.binding;
            TextInputEditText textInputEditText2;
            // Focus moves to the failing field so it can be corrected. The handler returns whether
            // or not the focus could be set.
            if (screenBinding3 != null && (textInputEditText2 = (TextInputEditText) screenBinding3.recyclerView) != null) {
                textInputEditText2.requestFocus();
                return;
            }
            return;
        }
        // When the binding or field is null, String.valueOf yields the text null, which is not
        // blank, so that case reaches this length check. Its 4 characters are under 6, so the
        // handler returns, and with no layout to mark nothing is shown.
        ScreenBinding screenBinding4 = changePasswordFragment.binding;
        TextInputEditText textInputEditText3;
        // The length is measured after trimming, so "  abc  " counts as 3 characters and is
        // rejected. Six or more non-space characters are required.
        if (StringsKt.trim((CharSequence) String.valueOf((screenBinding4 == null || (textInputEditText3 = (TextInputEditText) screenBinding4.recyclerView) == null) ? null : textInputEditText3.getText())).toString().length() < 6) {
            ScreenBinding screenBinding5 = changePasswordFragment.binding;
            if (screenBinding5 != null) {
                textInputLayout = (TextInputLayout) screenBinding5.actionButton;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils2 = ViewUtils.instance;
                Context context2 = changePasswordFragment.getContext();
                viewUtils2.getClass();
                textInputLayout.setError(ViewUtils.styleWithFont(context2, "رمز عبور فعلی نباید کمتر از 6 کاراکتر باشد"));
            }
            ScreenBinding screenBinding6 = changePasswordFragment.binding;
            TextInputEditText textInputEditText4;
            if (screenBinding6 != null && (textInputEditText4 = (TextInputEditText) screenBinding6.recyclerView) != null) {
                textInputEditText4.requestFocus();
                return;
            }
            return;
        }
        ScreenBinding screenBinding7 = changePasswordFragment.binding;
        // Reached only when the current password has passed both checks. Disabling the error hides
        // any message left by an earlier click.
        TextInputLayout textInputLayout2 = screenBinding7 != null ? (TextInputLayout) screenBinding7.actionButton : null;
        if (textInputLayout2 != null) {
            textInputLayout2.setErrorEnabled(false);
        }
        TextInputEditText textInputEditText5;
        // The new password goes through the same blank-then-length checks as the current one, with
        // its own error layout.
        if (StringsKt.isBlank(String.valueOf((screenBinding7 == null || (textInputEditText5 = (TextInputEditText) screenBinding7.searchInput) == null) ? null : textInputEditText5.getText()))) {
            ScreenBinding screenBinding8 = changePasswordFragment.binding;
            if (screenBinding8 != null) {
                // New-password errors go on secondaryButton, and the new password itself is read
                // from searchInput.
                textInputLayout = (TextInputLayout) screenBinding8.secondaryButton;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils3 = ViewUtils.instance;
                Context context3 = changePasswordFragment.getContext();
                viewUtils3.getClass();
                textInputLayout.setError(ViewUtils.styleWithFont(context3, "رمز عبور جدید را وارد کنید"));
            }
            ScreenBinding screenBinding9 = changePasswordFragment.binding;
            TextInputEditText textInputEditText6;
            if (screenBinding9 != null && (textInputEditText6 = (TextInputEditText) screenBinding9.searchInput) != null) {
                textInputEditText6.requestFocus();
                return;
            }
            return;
        }
        ScreenBinding screenBinding10 = changePasswordFragment.binding;
        TextInputEditText textInputEditText7;
        // The same rule of at least 6 trimmed characters applies to the new password.
        if (StringsKt.trim((CharSequence) String.valueOf((screenBinding10 == null || (textInputEditText7 = (TextInputEditText) screenBinding10.searchInput) == null) ? null : textInputEditText7.getText())).toString().length() < 6) {
            ScreenBinding screenBinding11 = changePasswordFragment.binding;
            if (screenBinding11 != null) {
                textInputLayout = (TextInputLayout) screenBinding11.secondaryButton;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils4 = ViewUtils.instance;
                Context context4 = changePasswordFragment.getContext();
                viewUtils4.getClass();
                textInputLayout.setError(ViewUtils.styleWithFont(context4, "رمز عبور جدید نباید کمتر از 6 کاراکتر باشد"));
            }
            ScreenBinding screenBinding12 = changePasswordFragment.binding;
            TextInputEditText textInputEditText8;
            if (screenBinding12 != null && (textInputEditText8 = (TextInputEditText) screenBinding12.searchInput) != null) {
                textInputEditText8.requestFocus();
                return;
            }
            return;
        }
        ScreenBinding screenBinding13 = changePasswordFragment.binding;
        // The new password has passed, so from here only the repeat check can stop the request.
        TextInputLayout textInputLayout3 = screenBinding13 != null ? (TextInputLayout) screenBinding13.secondaryButton : null;
        if (textInputLayout3 != null) {
            textInputLayout3.setErrorEnabled(false);
        }
        ScreenBinding screenBinding14 = changePasswordFragment.binding;
        TextInputEditText textInputEditText9;
        // The trimmed new password is the value compared with the repeat. For example, "abcdef "
        // and " abcdef" both trim to "abcdef" and so count as equal.
        String textOf = StringsKt.trim((CharSequence) EditableTextUtils.textOf((screenBinding14 == null || (textInputEditText9 = (TextInputEditText) screenBinding14.searchInput) == null) ? null : textInputEditText9.getText())).toString();
        ScreenBinding screenBinding15 = changePasswordFragment.binding;
        TextInputEditText textInputEditText10;
        // The new password must equal its repeat field, and both values are trimmed before
        // comparing. On a mismatch, the error and focus go to the repeat field.
        if (!Intrinsics.areEqual(textOf, StringsKt.trim((CharSequence) String.valueOf((screenBinding15 == null || (textInputEditText10 = (TextInputEditText) screenBinding15.titleView) == null) ? null : textInputEditText10.getText())).toString())) {
            ScreenBinding screenBinding16 = changePasswordFragment.binding;
            if (screenBinding16 != null) {
                // Repeat mismatches go on inputLayout, and the repeat text is read from titleView.
                textInputLayout = (TextInputLayout) screenBinding16.inputLayout;
            }
            if (textInputLayout != null) {
                ViewUtils viewUtils5 = ViewUtils.instance;
                Context context5 = changePasswordFragment.getContext();
                viewUtils5.getClass();
                textInputLayout.setError(ViewUtils.styleWithFont(context5, "رمز عبور جدید با تکرار آن برابر نیست"));
            }
            ScreenBinding screenBinding17 = changePasswordFragment.binding;
            TextInputEditText textInputEditText11;
            if (screenBinding17 != null && (textInputEditText11 = (TextInputEditText) screenBinding17.titleView) != null) {
                textInputEditText11.requestFocus();
                return;
            }
            return;
        }
        ScreenBinding screenBinding18 = changePasswordFragment.binding;
        // Clears the repeat error. The request is built only past this point.
        TextInputLayout textInputLayout4 = screenBinding18 != null ? (TextInputLayout) screenBinding18.inputLayout : null;
        if (textInputLayout4 != null) {
            textInputLayout4.setErrorEnabled(false);
        }
        ScreenBinding screenBinding19 = changePasswordFragment.binding;
        TextInputEditText textInputEditText12;
        // Both passwords are read again after validation and sent to the view model; the repeat
        // field itself is not sent.
        String textOf2 = EditableTextUtils.textOf((screenBinding19 == null || (textInputEditText12 = (TextInputEditText) screenBinding19.recyclerView) == null) ? null : textInputEditText12.getText());
        ScreenBinding screenBinding20 = changePasswordFragment.binding;
        TextInputEditText textInputEditText13;
        String textOf3 = StringsKt.trim((CharSequence) EditableTextUtils.textOf((screenBinding20 == null || (textInputEditText13 = (TextInputEditText) screenBinding20.searchInput) == null) ? null : textInputEditText13.getText())).toString();
        UserAccountViewModel userAccountViewModel = changePasswordFragment.getViewModel();
        // The getClass call is only a null check, so a null view model throws here before any
        // request is made.
        userAccountViewModel.getClass();
        // Neither check can fail here, because textOf always returns a string.
        Intrinsics.checkNotNullParameter(textOf2, "currentPassword");
        Intrinsics.checkNotNullParameter(textOf3, "newPassword");
        // Only reached when all four checks pass, so a single click sends at most one
        // change-password request.
        Flow flowOn2 = FlowKt.flowOn(userAccountViewModel.changePassword(textOf2, textOf3), Dispatchers.getIO());
        // A handler is built on each click and holds the fragment, so every value the flow emits
        // goes back to this screen.
        PasswordChangeResultHandler resultHandler = new PasswordChangeResultHandler(changePasswordFragment);
        // launchIn ties collection to the view lifecycle scope, so it is cancelled when the
        // fragment's view is destroyed. Each further click starts its own separate collection.
        FlowKt.launchIn(FlowKt.onEach(flowOn2, resultHandler::invoke), LifecycleOwnerKt.getLifecycleScope(changePasswordFragment.getViewLifecycleOwner()));
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 8:
                submitChangePassword();
                return;
        }
    }
}
