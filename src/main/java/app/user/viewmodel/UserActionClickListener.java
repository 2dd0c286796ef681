/*
 * Handles the submit and back buttons of the account screens; kind chooses both the branch and the
 * fragment type that target is cast to. Submit branches read fields from the fragment's view
 * binding and validate them in order. The first failure sets a styled error on the matching layout
 * and focuses that field, and each check that passes clears its error. Once every check passes,
 * the trimmed values go to a UserViewModel call. Its Flow runs on the IO dispatcher and is
 * collected by a fragment-owned collector in the view lifecycle scope. Back branches call the
 * activity's onBackPressed when the fragment has an activity.
 */
package app.user.viewmodel;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.garvatia.aino.MainApplication;
import com.garvatia.aino.model.Market;
import com.garvatia.aino.ui.user.PhoneFragment;
import com.garvatia.aino.ui.user.ResetPasswordFragment;
import com.garvatia.aino.ui.user.SignInFragment;
import com.garvatia.aino.ui.user.SignUpFragment;
import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.FormFieldsBinding;
import app.ui.binding.ProductRowBinding;
import app.ui.binding.ScreenBinding;
import app.ui.binding.SignupViewBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;


import app.ui.ViewUtils;

/**
 * The clicks of the account screens (phone, sign-in, sign-up, reset password); kind picks the
 * branch and target must be the matching fragment, otherwise the cast throws ClassCastException.
 */
public final class UserActionClickListener implements View.OnClickListener {
    /**
     * The handled kinds are 5, 6, 7, 8, 27 and 28; any other kind falls out of the switch with no
     * effect.
     */
    public final int kind;
    public final Object target;

    public UserActionClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Shared by several branches as the layout that receives an error. It starts null, so a
        // missing binding leaves no error shown.
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            // Phone submission: hides the keyboard, validates, then requests the phone step with
            // the country code, the phone number and a device name of brand and model.
            case 5: {
                int i7 = PhoneFragment.DEFAULT_INDEX;
                // A Java cast lets null through, so this check is what rejects a null target.
                Intrinsics.checkNotNullParameter((PhoneFragment) this.target, "this$0");
                ViewUtils.instance.getClass();
                ViewUtils.hideKeyboard((PhoneFragment) this.target);
                ProductRowBinding productRowBinding = ((PhoneFragment) this.target).binding;
                MaskedEditText nameText;
                Editable phoneText;
                // In this binding, nameText holds the masked phone input and plusButton is its
                // TextInputLayout.
                if (productRowBinding != null && (nameText = (MaskedEditText) productRowBinding.nameText) != null) {
                    phoneText = nameText.getText();
                } else {
                    phoneText = null;
                }
                // A null text becomes "null" through String.valueOf and so passes this blank
                // check.
                if (StringsKt.isBlank(String.valueOf(phoneText))) {
                    ProductRowBinding productRowBinding2 = ((PhoneFragment) this.target).binding;
                    if (productRowBinding2 != null) {
                        textInputLayout = (TextInputLayout) productRowBinding2.plusButton;
                    }
                    if (textInputLayout != null) {
                        // The error text is styled through ViewUtils.styleWithFont with the
                        // fragment's context before it is set.
                        textInputLayout.setError(ViewUtils.styleWithFont(((PhoneFragment) this.target).getContext(), "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                    }
                    ProductRowBinding productRowBinding3 = ((PhoneFragment) this.target).binding;
                    if (productRowBinding3 != null) {
                        View nameView = (MaskedEditText) productRowBinding3.nameText;
                        if (nameView != null) {
                            // Focus returns to the phone field so the user can correct it at once.
                            nameView.requestFocus();
                        }
                    }
                    return;
                }
                ProductRowBinding productRowBinding4 = ((PhoneFragment) this.target).binding;
                TextInputLayout plusButton = productRowBinding4 == null ? null : (TextInputLayout) productRowBinding4.plusButton;
                // Passing the blank check clears any error left from an earlier failed attempt.
                if (plusButton != null) {
                    plusButton.setErrorEnabled(false);
                }
                // A Ref.ObjectRef holds the number so that it can be changed below and still be
                // shared with the collector created later.
                Ref.ObjectRef objectRef = new Ref.ObjectRef();
                ProductRowBinding productRowBinding5 = ((PhoneFragment) this.target).binding;
                MaskedEditText maskedEditText2 = productRowBinding5 == null ? null : (MaskedEditText) productRowBinding5.nameText;
                // Uses the unmasked text so mask characters do not count toward the length.
                String trimmedPhone = StringsKt.trim((CharSequence) String.valueOf(maskedEditText2 != null ? maskedEditText2.getUnMaskedText() : null)).toString();
                objectRef.element = trimmedPhone;
                // Non-blank input was checked above, but trimming here can still leave an empty
                // string, which then fails the length check below.
                String firstDigit = trimmedPhone.isEmpty() ? "" : trimmedPhone.substring(0, 1);
                // firstDigit is empty when the trimmed number is empty, so the zero test below is
                // simply false in that case.
                Intrinsics.checkNotNullExpressionValue(firstDigit, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                // Drop a leading zero from the national number
                if (Intrinsics.areEqual(firstDigit, "0")) {
                    // Example: an 11-digit entry starting with 0 becomes 10 digits, which then
                    // matches the default expected length of 10.
                    String substring = ((String) objectRef.element).substring(1);
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                    objectRef.element = substring;
                }
                Object obj2 = objectRef.element;
                PhoneFragment phoneFragment = (PhoneFragment) this.target;
                // countryCode has its hashCode taken with no null check, so it must be set on the
                // fragment before a submit.
                String str = phoneFragment.countryCode;
                // Expected number of digits for the selected country code
                int i8 = 10;
                // The hashCode switch only preselects candidates; each case still compares with
                // equals before changing the length.
                switch (str.hashCode()) {
                    // Only 93 changes the expected length, to 9; 98, 964 and every other code keep
                    // the default of 10.
                    case 1818:
                        if (!str.equals("93")) {
                            break;
                        } else {
                            i8 = 9;
                            break;
                        }
                    case 1823:
                        if (!str.equals("98")) {
                            break;
                        }
                        break;
                    case 56503:
                        if (!str.equals("964")) {
                            break;
                        }
                        break;
                }
                // Example: with code 93 a 10-digit number fails, and with 98 a 9-digit one fails;
                // the count is taken after the leading zero has been removed.
                if (((String) obj2).length() != i8) {
                    ProductRowBinding productRowBinding6 = ((PhoneFragment) this.target).binding;
                    if (productRowBinding6 != null) {
                        textInputLayout = (TextInputLayout) productRowBinding6.plusButton;
                    }
                    if (textInputLayout != null) {
                        textInputLayout.setError(ViewUtils.styleWithFont(((PhoneFragment) this.target).getContext(), "\u062a\u0639\u062f\u0627\u062f \u0627\u0631\u0642\u0627\u0645 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a"));
                    }
                    ProductRowBinding productRowBinding7 = ((PhoneFragment) this.target).binding;
                    if (productRowBinding7 != null) {
                        View nameView2 = (MaskedEditText) productRowBinding7.nameText;
                        if (nameView2 != null) {
                            nameView2.requestFocus();
                        }
                    }
                    return;
                }
                ProductRowBinding productRowBinding8 = ((PhoneFragment) this.target).binding;
                // The error is cleared again here, once the length check passes.
                TextInputLayout plusButton3 = productRowBinding8 == null ? null : (TextInputLayout) productRowBinding8.plusButton;
                if (plusButton3 != null) {
                    plusButton3.setErrorEnabled(false);
                }
                UserViewModel userViewModel = (UserViewModel) ((PhoneFragment) this.target).viewModel.getValue();
                String str2 = ((PhoneFragment) this.target).countryCode;
                Object obj3 = objectRef.element;
                // The device name is Build.BRAND and Build.MODEL joined by one space.
                String str3 = Build.BRAND + " " + Build.MODEL;
                userViewModel.getClass();
                Intrinsics.checkNotNullParameter(str2, "countryCode");
                Intrinsics.checkNotNullParameter((String) obj3, "phone");
                Intrinsics.checkNotNullParameter(str3, "deviceName");
                // flowOn moves the phone request's upstream work to the IO dispatcher, while
                // collection still happens in the lifecycle scope below.
                Flow j = FlowKt.flowOn(userViewModel.phone(str2, (String) obj3, str3), Dispatchers.getIO());
                // objectRef is passed so the collector sees the normalized number, without its
                // leading zero.
                PhoneFragment.PhoneSubmitCollector phoneSubmitCollector = new PhoneFragment.PhoneSubmitCollector((PhoneFragment) this.target, objectRef, null);
                // launchIn ties collection to the view lifecycle scope, so it is cancelled when
                // the fragment's view is destroyed.
                FlowKt.launchIn(FlowKt.onEach(j, phoneSubmitCollector), LifecycleOwnerKt.getLifecycleScope(((PhoneFragment) this.target).getViewLifecycleOwner()));
                return;
            }
            // Password reset: the new password must be non-blank, at least 6 characters after
            // trimming, and equal to the trimmed repeat; each failure shows its error and focuses
            // the field that failed.
            case 6: {
                int i5 = ResetPasswordFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter((ResetPasswordFragment) this.target, "this$0");
                // In this binding, searchInput holds the new password and secondaryButton its
                // layout, while titleView holds the repeat and inputLayout its layout.
                ScreenBinding screenBinding = ((ResetPasswordFragment) this.target).binding;
                TextInputEditText searchInput;
                Editable passwordText;
                if (screenBinding != null && (searchInput = (TextInputEditText) screenBinding.searchInput) != null) {
                    passwordText = searchInput.getText();
                } else {
                    passwordText = null;
                }
                // The blank check uses the untrimmed text, and whitespace-only input counts as
                // blank and fails here.
                if (StringsKt.isBlank(String.valueOf(passwordText))) {
                    ScreenBinding screenBinding2 = ((ResetPasswordFragment) this.target).binding;
                    if (screenBinding2 != null) {
                        textInputLayout = (TextInputLayout) screenBinding2.secondaryButton;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils = ViewUtils.instance;
                        Context h = ((ResetPasswordFragment) this.target).getContext();
                        viewUtils.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(h, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                    }
                    ScreenBinding screenBinding3 = ((ResetPasswordFragment) this.target).binding;
                    if (screenBinding3 != null) {
                        View searchInputView = (TextInputEditText) screenBinding3.searchInput;
                        if (searchInputView != null) {
                            searchInputView.requestFocus();
                        }
                    }
                    return;
                }
                ScreenBinding screenBinding4 = ((ResetPasswordFragment) this.target).binding;
                TextInputEditText searchInput2;
                Editable passwordText2;
                if (screenBinding4 != null && (searchInput2 = (TextInputEditText) screenBinding4.searchInput) != null) {
                    passwordText2 = searchInput2.getText();
                } else {
                    passwordText2 = null;
                }
                // Length is measured after trimming, so six spaces fail this rule even though they
                // passed the blank check.
                if (StringsKt.trim((CharSequence) String.valueOf(passwordText2)).toString().length() < 6) {
                    ScreenBinding screenBinding5 = ((ResetPasswordFragment) this.target).binding;
                    if (screenBinding5 != null) {
                        // A password that is too short is reported on the same secondaryButton
                        // layout as a blank one.
                        textInputLayout = (TextInputLayout) screenBinding5.secondaryButton;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils2 = ViewUtils.instance;
                        Context h2 = ((ResetPasswordFragment) this.target).getContext();
                        viewUtils2.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(h2, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u0646\u0628\u0627\u06cc\u062f \u06a9\u0645\u062a\u0631 \u0627\u0632 6 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f"));
                    }
                    ScreenBinding screenBinding6 = ((ResetPasswordFragment) this.target).binding;
                    if (screenBinding6 != null) {
                        View searchInputView2 = (TextInputEditText) screenBinding6.searchInput;
                        if (searchInputView2 != null) {
                            searchInputView2.requestFocus();
                        }
                    }
                    return;
                }
                ScreenBinding screenBinding7 = ((ResetPasswordFragment) this.target).binding;
                // Passing the length check clears the new password's error before the repeat is
                // compared.
                TextInputLayout inputLayout = screenBinding7 == null ? null : (TextInputLayout) screenBinding7.secondaryButton;
                if (inputLayout != null) {
                    inputLayout.setErrorEnabled(false);
                }
                ScreenBinding screenBinding8 = ((ResetPasswordFragment) this.target).binding;
                TextInputEditText searchInput3;
                Editable passwordText3;
                if (screenBinding8 != null && (searchInput3 = (TextInputEditText) screenBinding8.searchInput) != null) {
                    passwordText3 = searchInput3.getText();
                } else {
                    passwordText3 = null;
                }
                // The password is read and trimmed again for the comparison rather than reusing an
                // earlier read.
                String h3 = StringsKt.trim(String.valueOf(passwordText3)).toString();
                ScreenBinding screenBinding9 = ((ResetPasswordFragment) this.target).binding;
                TextInputEditText titleView;
                Editable repeatText;
                if (screenBinding9 != null && (titleView = (TextInputEditText) screenBinding9.titleView) != null) {
                    repeatText = titleView.getText();
                } else {
                    repeatText = null;
                }
                // The new password and its repeat are compared trimmed.
                if (!Intrinsics.areEqual(h3, StringsKt.trim((CharSequence) String.valueOf(repeatText)).toString())) {
                    ScreenBinding screenBinding10 = ((ResetPasswordFragment) this.target).binding;
                    if (screenBinding10 != null) {
                        // A mismatch is reported on the repeat's layout and focuses the repeat
                        // field, not the new password.
                        textInputLayout = (TextInputLayout) screenBinding10.inputLayout;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils3 = ViewUtils.instance;
                        Context h4 = ((ResetPasswordFragment) this.target).getContext();
                        viewUtils3.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(h4, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u0628\u0627 \u062a\u06a9\u0631\u0627\u0631 \u0622\u0646 \u0628\u0631\u0627\u0628\u0631 \u0646\u06cc\u0633\u062a"));
                    }
                    ScreenBinding screenBinding11 = ((ResetPasswordFragment) this.target).binding;
                    if (screenBinding11 != null) {
                        View titleInputView = (TextInputEditText) screenBinding11.titleView;
                        if (titleInputView != null) {
                            titleInputView.requestFocus();
                        }
                    }
                    return;
                }
                ScreenBinding screenBinding12 = ((ResetPasswordFragment) this.target).binding;
                TextInputLayout refreshLayout = screenBinding12 == null ? null : (TextInputLayout) screenBinding12.inputLayout;
                if (refreshLayout != null) {
                    refreshLayout.setErrorEnabled(false);
                }
                ScreenBinding screenBinding13 = ((ResetPasswordFragment) this.target).binding;
                TextInputEditText searchInput4;
                Editable passwordText4;
                if (screenBinding13 != null && (searchInput4 = (TextInputEditText) screenBinding13.searchInput) != null) {
                    passwordText4 = searchInput4.getText();
                } else {
                    passwordText4 = null;
                }
                // The value sent is read once more and trimmed the same way, so what reaches
                // userChangePassword matches what was compared.
                String h5 = StringsKt.trim(String.valueOf(passwordText4)).toString();
                UserViewModel userViewModel2 = (UserViewModel) ((ResetPasswordFragment) this.target).viewModel.getValue();
                userViewModel2.getClass();
                Intrinsics.checkNotNullParameter(h5, "password");
                // Only the new password is sent. The request runs on the IO dispatcher, and
                // ResourceCollector receives each emission in the view lifecycle scope.
                Flow j2 = FlowKt.flowOn(userViewModel2.userChangePassword(h5), Dispatchers.getIO());
                ResetPasswordFragment.ResourceCollector resourceCollector = new ResetPasswordFragment.ResourceCollector((ResetPasswordFragment) this.target, null);
                FlowKt.launchIn(FlowKt.onEach(j2, resourceCollector), LifecycleOwnerKt.getLifecycleScope(((ResetPasswordFragment) this.target).getViewLifecycleOwner()));
                return;
            }
            // Sign-in: the password gets the same blank and 6-character checks, then it is sent
            // with the stored countryCode and phone and a device name.
            case 7:
                int i10 = SignInFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((SignInFragment) this.target, "this$0");
                // In the sign-in binding, leftView holds the password and bodyView is its layout.
                FormFieldsBinding formFieldsBinding = ((SignInFragment) this.target).binding;
                TextInputEditText leftView;
                Editable signInPassword;
                if (formFieldsBinding != null && (leftView = (TextInputEditText) formFieldsBinding.leftView) != null) {
                    signInPassword = leftView.getText();
                } else {
                    signInPassword = null;
                }
                // The order is the same as in the reset branch: the blank check first, then the
                // trimmed length, each with its own error text.
                if (StringsKt.isBlank(String.valueOf(signInPassword))) {
                    FormFieldsBinding formFieldsBinding2 = ((SignInFragment) this.target).binding;
                    if (formFieldsBinding2 != null) {
                        textInputLayout = (TextInputLayout) formFieldsBinding2.bodyView;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils4 = ViewUtils.instance;
                        Context h6 = ((SignInFragment) this.target).getContext();
                        viewUtils4.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(h6, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                    }
                    FormFieldsBinding formFieldsBinding3 = ((SignInFragment) this.target).binding;
                    if (formFieldsBinding3 != null) {
                        View leftInputView = (TextInputEditText) formFieldsBinding3.leftView;
                        if (leftInputView != null) {
                            leftInputView.requestFocus();
                        }
                    }
                    return;
                }
                FormFieldsBinding formFieldsBinding4 = ((SignInFragment) this.target).binding;
                TextInputEditText leftView2;
                Editable signInPassword2;
                if (formFieldsBinding4 != null && (leftView2 = (TextInputEditText) formFieldsBinding4.leftView) != null) {
                    signInPassword2 = leftView2.getText();
                } else {
                    signInPassword2 = null;
                }
                // Example: pass12 passes with length 6, while pass1 with spaces around it trims to
                // length 5 and fails.
                if (StringsKt.trim((CharSequence) String.valueOf(signInPassword2)).toString().length() < 6) {
                    FormFieldsBinding formFieldsBinding5 = ((SignInFragment) this.target).binding;
                    if (formFieldsBinding5 != null) {
                        textInputLayout = (TextInputLayout) formFieldsBinding5.bodyView;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils5 = ViewUtils.instance;
                        Context h7 = ((SignInFragment) this.target).getContext();
                        viewUtils5.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(h7, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0646\u0628\u0627\u06cc\u062f \u06a9\u0645\u062a\u0631 \u0627\u0632 6 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f"));
                    }
                    FormFieldsBinding formFieldsBinding6 = ((SignInFragment) this.target).binding;
                    if (formFieldsBinding6 != null) {
                        View leftInputView2 = (TextInputEditText) formFieldsBinding6.leftView;
                        if (leftInputView2 != null) {
                            leftInputView2.requestFocus();
                        }
                    }
                    return;
                }
                FormFieldsBinding formFieldsBinding7 = ((SignInFragment) this.target).binding;
                TextInputLayout bodyView2 = formFieldsBinding7 == null ? null : (TextInputLayout) formFieldsBinding7.bodyView;
                if (bodyView2 != null) {
                    // Both password errors share bodyView, so clearing it here removes whichever
                    // one was shown.
                    bodyView2.setErrorEnabled(false);
                }
                FormFieldsBinding formFieldsBinding8 = ((SignInFragment) this.target).binding;
                TextInputEditText leftView3;
                Editable signInPassword3;
                if (formFieldsBinding8 != null && (leftView3 = (TextInputEditText) formFieldsBinding8.leftView) != null) {
                    signInPassword3 = leftView3.getText();
                } else {
                    signInPassword3 = null;
                }
                // The password is trimmed before it is sent, so surrounding spaces are never part
                // of the request.
                String h8 = StringsKt.trim(String.valueOf(signInPassword3)).toString();
                UserViewModel userViewModel3 = (UserViewModel) ((SignInFragment) this.target).viewModel.getValue();
                SignInFragment signInFragment = (SignInFragment) this.target;
                // countryCode and phone come from the fragment rather than from this screen's
                // fields, so they must already be set; the null checks below throw if either is
                // null.
                String str4 = signInFragment.countryCode;
                String str5 = signInFragment.phone;
                // The device name uses the same format as in the phone branch.
                String str6 = Build.BRAND + " " + Build.MODEL;
                userViewModel3.getClass();
                Intrinsics.checkNotNullParameter(str4, "countryCode");
                Intrinsics.checkNotNullParameter(str5, "phone");
                Intrinsics.checkNotNullParameter(h8, "password");
                Intrinsics.checkNotNullParameter(str6, "deviceName");
                // Sign-in runs on the IO dispatcher, and SignInTokenHandler receives each emission
                // in the view lifecycle scope.
                Flow j3 = FlowKt.flowOn(userViewModel3.userSignIn(str4, str5, h8, str6), Dispatchers.getIO());
                SignInFragment.SignInTokenHandler signInTokenHandler = new SignInFragment.SignInTokenHandler((SignInFragment) this.target, null);
                FlowKt.launchIn(FlowKt.onEach(j3, signInTokenHandler), LifecycleOwnerKt.getLifecycleScope(((SignInFragment) this.target).getViewLifecycleOwner()));
                return;
            // Back from sign-up: with no activity, as when the fragment is detached, nothing
            // happens.
            case 8:
                int i11 = SignUpFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter((SignUpFragment) this.target, "this$0");
                ComponentActivity activity3 = ((SignUpFragment) this.target).getActivity();
                if (activity3 == null) return;
                activity3.onBackPressed();
                return;
            // Back from reset password; it behaves like kind 8 but casts target to
            // ResetPasswordFragment.
            case 27: {
                ResetPasswordFragment fragment = (ResetPasswordFragment) this.target;
                int initialState = ResetPasswordFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            case 28: {
                SignUpFragment fragment = (SignUpFragment) this.target;
                int defaultCode = SignUpFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                SignupViewBinding binding = fragment.binding;
                // The binding's field names do not describe their use here.
                // dividerRight/topDivider hold the first name, dividerMiddle/bottomDivider the
                // last name, footerView/hintView the password, and dividerEnd/headerImage the
                // repeat.
                TextInputEditText firstNameInput = binding == null ? null : (TextInputEditText) binding.dividerRight;
                Editable firstNameText;
                if (firstNameInput == null) {
                    firstNameText = null;
                } else {
                    firstNameText = firstNameInput.getText();
                }
                // The first name is checked for blankness untrimmed, so whitespace-only input
                // fails.
                if (StringsKt.isBlank(String.valueOf(firstNameText))) {
                    TextInputLayout errorLayout = binding == null ? null : (TextInputLayout) binding.topDivider;
                    if (errorLayout != null) {
                        errorLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "نام خود را وارد کنید"));
                    }
                    if (firstNameInput != null) {
                        firstNameInput.requestFocus();
                        return;
                    }
                    return;
                }
                // A first name that passes clears its error before the last name is checked.
                TextInputLayout firstNameLayout = binding == null ? null : (TextInputLayout) binding.topDivider;
                if (firstNameLayout != null) {
                    firstNameLayout.setErrorEnabled(false);
                }
                // The last name is read from dividerMiddle, and its errors go to bottomDivider.
                TextInputEditText lastNameInput = binding == null ? null : (TextInputEditText) binding.dividerMiddle;
                if (StringsKt.isBlank(String.valueOf(lastNameInput == null ? null : lastNameInput.getText()))) {
                    TextInputLayout errorLayout = binding == null ? null : (TextInputLayout) binding.bottomDivider;
                    if (errorLayout != null) {
                        errorLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "نام خانوادگی خود را وارد کنید"));
                    }
                    if (lastNameInput != null) {
                        lastNameInput.requestFocus();
                        return;
                    }
                    return;
                }
                TextInputLayout lastNameLayout = binding == null ? null : (TextInputLayout) binding.bottomDivider;
                if (lastNameLayout != null) {
                    lastNameLayout.setErrorEnabled(false);
                }
                // The password is read from footerView, and both of its errors go to hintView.
                TextInputEditText passwordInput = binding == null ? null : (TextInputEditText) binding.footerView;
                // Checks run in form order and stop at the first failure. Each failed check sets
                // an error and focuses that field, and each check that passes clears its error.
                if (StringsKt.isBlank(String.valueOf(passwordInput == null ? null : passwordInput.getText()))) {
                    TextInputLayout errorLayout = binding == null ? null : (TextInputLayout) binding.hintView;
                    if (errorLayout != null) {
                        errorLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "رمز عبور را وارد کنید"));
                    }
                    if (passwordInput != null) {
                        passwordInput.requestFocus();
                        return;
                    }
                    return;
                }
                // passwordLayout is reused below for the length error, so both password errors
                // show on one layout.
                TextInputLayout passwordLayout = binding == null ? null : (TextInputLayout) binding.hintView;
                if (passwordLayout != null) {
                    passwordLayout.setErrorEnabled(false);
                }
                // Example: abcd with two spaces around it trims to abcd, length 4, which is below
                // the minimum.
                CharSequence passwordText = passwordInput == null ? null : passwordInput.getText();
                // Length is counted after trimming, so spaces around the password do not count
                // toward the 6-character minimum.
                if (StringsKt.trim(String.valueOf(passwordText)).toString().length() < 6) {
                    if (passwordLayout != null) {
                        passwordLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "رمز عبور نباید کمتر از 6 کاراکتر باشد"));
                    }
                    if (passwordInput != null) {
                        passwordInput.requestFocus();
                        return;
                    }
                    return;
                }
                if (passwordLayout != null) {
                    passwordLayout.setErrorEnabled(false);
                }
                // The trimmed password is kept for the comparison with the trimmed repeat.
                String enteredPassword = StringsKt.trim(String.valueOf(passwordInput == null ? null : passwordInput.getText())).toString();
                TextInputEditText repeatInput = binding == null ? null : (TextInputEditText) binding.dividerEnd;
                Editable repeatText;
                if (repeatInput == null) {
                    repeatText = null;
                } else {
                    repeatText = repeatInput.getText();
                }
                // The password and its repeat are compared trimmed.
                if (!Intrinsics.areEqual(enteredPassword, StringsKt.trim(String.valueOf(repeatText)).toString())) {
                    // A mismatch is reported on headerImage, the repeat's layout, and focuses the
                    // repeat field.
                    TextInputLayout errorLayout = binding == null ? null : (TextInputLayout) binding.headerImage;
                    if (errorLayout != null) {
                        errorLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "رمز عبور با تکرار آن برابر نیست"));
                    }
                    if (repeatInput != null) {
                        repeatInput.requestFocus();
                        return;
                    }
                    return;
                }
                TextInputLayout repeatLayout = binding == null ? null : (TextInputLayout) binding.headerImage;
                if (repeatLayout != null) {
                    repeatLayout.setErrorEnabled(false);
                }
                // All three values are read again and trimmed just before sending, so they match
                // what was validated.
                String firstName = StringsKt.trim(String.valueOf(firstNameInput == null ? null : firstNameInput.getText())).toString();
                String lastName = StringsKt.trim(String.valueOf(lastNameInput == null ? null : lastNameInput.getText())).toString();
                String password = StringsKt.trim(String.valueOf(passwordInput != null ? passwordInput.getText() : null)).toString();
                UserViewModel userViewModel = (UserViewModel) fragment.viewModel.getValue();
                // MainApplication.market is read at submit time, and a Java switch on a null enum
                // throws NullPointerException.
                Market market = MainApplication.market;
                String marketName;
                // The market tag sent with the sign-up depends on the installed store build. A
                // Google Play build reports "direct". An unlisted market throws here, before any
                // request is sent.
                switch (market) {
                    case GOOGLE_PLAY:
                        marketName = "direct";
                        break;
                    case BAZAAR:
                        marketName = "bazaar";
                        break;
                    case MYKET:
                        marketName = "myket";
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
                userViewModel.getClass();
                // These checks reject null values; the strings built above come from
                // trim().toString() and so are never null.
                Intrinsics.checkNotNullParameter(firstName, "firstName");
                Intrinsics.checkNotNullParameter(lastName, "lastName");
                Intrinsics.checkNotNullParameter(password, "password");
                                // Sign-up runs off the main thread. Its result is observed in the view lifecycle
                // scope by ResourceObserver.
                Flow flow = FlowKt.flowOn(userViewModel.userSignUp(firstName, lastName, password, marketName), Dispatchers.getIO());
                SignUpFragment.ResourceObserver resourceObserver = new SignUpFragment.ResourceObserver(fragment, null);
                FlowKt.launchIn(FlowKt.onEach(flow, resourceObserver), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                return;
            }
        }
    }
}
