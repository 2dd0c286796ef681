package app.subscribe.payment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.s_2;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.subscribe.fragment.SubscribeFragment;
import com.garvatia.aino.ui.subuser.fragment.OperationUserFragment;
import com.garvatia.aino.ui.tabs.TransactionTabFragment;
import com.garvatia.aino.ui.transfer.TransferViewFragment;
import com.garvatia.aino.ui.transfer.list.TransferFragment;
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

import app.datepicker.DatePickerDialogFragment;

import f1.j0_2;

import ie.b0_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import reload.Reloadable;

import rf.t0_2;

import textutils.EditableTextUtils;

import uf.b_2;
import uf.i_2;
import uf.l_2;

import app.user.viewmodel.PhoneCoroutine;
import app.user.viewmodel.UserChangePasswordCoroutine;
import app.user.viewmodel.UserSignInCoroutine;
import app.user.viewmodel.UserViewModel;

import app.ui.JsonTypeAdapterFactory;
import app.ui.ViewUtils;

/**
 * Shared click handler for many screens; kind picks the branch and target must be the matching
 * type, otherwise the cast throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            // Kinds 0, 1 and 8 behave alike: go back through the host activity, and do nothing if
            // the fragment is detached and f() returns null.
            case 0:
                int i = SubscribeFragment.INITIAL_TAB_INDEX;
                Intrinsics.checkNotNullParameter((SubscribeFragment) this.target, "this$0");
                ComponentActivity activity = ((SubscribeFragment) this.target).f();
                if (activity == null) return;
                activity.onBackPressed();
                return;
            case 1:
                int i2 = OperationUserFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter((OperationUserFragment) this.target, "this$0");
                ComponentActivity activity2 = ((OperationUserFragment) this.target).f();
                if (activity2 == null) return;
                activity2.onBackPressed();
                return;
            // Opens the filter dialog, passing the result key and the current filters serialized
            // as JSON with JsonTypeAdapterFactory registered; any failure, including navigation
            // from a stale destination, is swallowed so a double tap cannot crash.
            case 2:
                int i3 = TransactionTabFragment.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter((TransactionTabFragment) this.target, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    TransactionTabFragment transactionTabFragment = (TransactionTabFragment) this.target;
                    bundle.putString("request_key", transactionTabFragment.listResultKey);
                    i9.j_2 gsonBuilderFactory = new i9.j_2();
                    gsonBuilderFactory.b(new JsonTypeAdapterFactory());
                    bundle.putString("list", gsonBuilderFactory.a().g(transactionTabFragment.filterModels));
                    ec.a_2.o(transactionTabFragment).l(R.id.action_transactionTabFragment_to_dialogFilterFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            // Opens transfer editing with edit_id; the action used depends on navFromActivity,
            // because the two entry points navigate through different graphs (this fragment's own
            // controller versus nav_host_business).
            case 3:
                int i4 = TransferViewFragment.DEFAULT_INT;
                Intrinsics.checkNotNullParameter((TransferViewFragment) this.target, "this$0");
                try {
                    s_2 fragmentActivity = ((TransferViewFragment) this.target).f();
                    if (fragmentActivity == null) return;
                    TransferViewFragment transferViewFragment = (TransferViewFragment) this.target;
                    Bundle bundle2 = new Bundle();
                    bundle2.putLong("edit_id", transferViewFragment.transferId);
                    if (transferViewFragment.navFromActivity) {
                        ec.a_2.o(transferViewFragment).l(R.id.action_transferViewFragment_to_operationTransferFragment, bundle2, null);
                        return;
                    }
                    j0_2.b(fragmentActivity, R.id.nav_host_business).l(R.id.action_tabsFragment_to_operationTransferFragment, bundle2, null);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            // Same as case 2, except the filters come from the view model.
            case 4:
                int i6 = TransferFragment.initialPage;
                Intrinsics.checkNotNullParameter((TransferFragment) this.target, "this$0");
                try {
                    Bundle bundle3 = new Bundle();
                    TransferFragment transferFragment = (TransferFragment) this.target;
                    bundle3.putString("request_key", transferFragment.listRequestKey);
                    i9.j_2 gsonBuilderFactory2 = new i9.j_2();
                    gsonBuilderFactory2.b(new JsonTypeAdapterFactory());
                    bundle3.putString("list", gsonBuilderFactory2.a().g(transferFragment.getViewModel().filters));
                    ec.a_2.o(transferFragment).l(R.id.action_transferFragment_to_dialogFilterFragment, bundle3, null);
                    return;
                } catch (Exception unused3) {
                    return;
                }
            // Phone submission: hides the keyboard, validates, then requests the phone step with
            // the country code, the phone number and a device name of brand and model.
            case 5:
                int i7 = PhoneFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter((PhoneFragment) this.target, "this$0");
                ViewUtils.instance.getClass();
                ViewUtils.hideKeyboard((PhoneFragment) this.target);
                ProductRowBinding productRowBinding = ((PhoneFragment) this.target).binding;
                MaskedEditText nameText;
                Editable phoneText;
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
                        textInputLayout.setError(ViewUtils.styleWithFont(((PhoneFragment) this.target).h(), "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                    }
                    ProductRowBinding productRowBinding3 = ((PhoneFragment) this.target).binding;
                    if (productRowBinding3 != null) {
                        View nameView = (MaskedEditText) productRowBinding3.nameText;
                        if (nameView != null) {
                            nameView.requestFocus();
                        }
                    }
                    return;
                }
                ProductRowBinding productRowBinding4 = ((PhoneFragment) this.target).binding;
                TextInputLayout plusButton = productRowBinding4 == null ? null : (TextInputLayout) productRowBinding4.plusButton;
                if (plusButton != null) {
                    plusButton.setErrorEnabled(false);
                }
                Ref.ObjectRef objectRef = new Ref.ObjectRef();
                ProductRowBinding productRowBinding5 = ((PhoneFragment) this.target).binding;
                MaskedEditText maskedEditText2 = productRowBinding5 == null ? null : (MaskedEditText) productRowBinding5.nameText;
                // Uses the unmasked text so mask characters do not count toward the length.
                String trimmedPhone = StringsKt.trim((CharSequence) String.valueOf(maskedEditText2 != null ? maskedEditText2.getUnMaskedText() : null)).toString();
                objectRef.element = trimmedPhone;
                // Non-blank input was checked above, but trimming here can still leave an empty
                // string, and substring(0, 1) then throws StringIndexOutOfBoundsException.
                String firstDigit = trimmedPhone.substring(0, 1);
                Intrinsics.checkNotNullExpressionValue(firstDigit, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                // Drop a leading zero from the national number
                if (Intrinsics.areEqual(firstDigit, "0")) {
                    String substring = ((String) objectRef.element).substring(1);
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                    objectRef.element = substring;
                }
                Object obj2 = objectRef.element;
                PhoneFragment phoneFragment = (PhoneFragment) this.target;
                String str = phoneFragment.countryCode;
                // Expected number of digits for the selected country code
                int i8 = 10;
                // The hashCode switch only preselects candidates; each case still compares with
                // equals before changing the length.
                switch (str.hashCode()) {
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
                if (((String) obj2).length() != i8) {
                    ProductRowBinding productRowBinding6 = ((PhoneFragment) this.target).binding;
                    if (productRowBinding6 != null) {
                        textInputLayout = (TextInputLayout) productRowBinding6.plusButton;
                    }
                    if (textInputLayout != null) {
                        textInputLayout.setError(ViewUtils.styleWithFont(((PhoneFragment) this.target).h(), "\u062a\u0639\u062f\u0627\u062f \u0627\u0631\u0642\u0627\u0645 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a"));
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
                TextInputLayout plusButton3 = productRowBinding8 == null ? null : (TextInputLayout) productRowBinding8.plusButton;
                if (plusButton3 != null) {
                    plusButton3.setErrorEnabled(false);
                }
                UserViewModel userViewModel = (UserViewModel) ((PhoneFragment) this.target).viewModel.getValue();
                String str2 = ((PhoneFragment) this.target).countryCode;
                Object obj3 = objectRef.element;
                String str3 = Build.BRAND + " " + Build.MODEL;
                userViewModel.getClass();
                Intrinsics.checkNotNullParameter(str2, "countryCode");
                Intrinsics.checkNotNullParameter((String) obj3, "phone");
                Intrinsics.checkNotNullParameter(str3, "deviceName");
                b_2 j = b0_2.j(new l_2<>(new PhoneCoroutine(userViewModel, str2, (String) obj3, str3, null)), t0_2.c);
                // objectRef is passed so the collector sees the normalized number, without its
                // leading zero.
                PhoneFragment.PhoneSubmitCollector phoneSubmitCollector = new PhoneFragment.PhoneSubmitCollector((PhoneFragment) this.target, objectRef, null);
                b0_2.u(new i_2(j, phoneSubmitCollector), rf.j0_2.w(((PhoneFragment) this.target).p()));
                return;
            // Password reset: the new password must be non-blank, at least 6 characters after
            // trimming, and equal to the trimmed repeat; each failure shows its error and focuses
            // the field that failed.
            case 6:
                int i5 = ResetPasswordFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter((ResetPasswordFragment) this.target, "this$0");
                ScreenBinding screenBinding = ((ResetPasswordFragment) this.target).binding;
                TextInputEditText searchInput;
                Editable passwordText;
                if (screenBinding != null && (searchInput = (TextInputEditText) screenBinding.searchInput) != null) {
                    passwordText = searchInput.getText();
                } else {
                    passwordText = null;
                }
                if (StringsKt.isBlank(String.valueOf(passwordText))) {
                    ScreenBinding screenBinding2 = ((ResetPasswordFragment) this.target).binding;
                    if (screenBinding2 != null) {
                        textInputLayout = (TextInputLayout) screenBinding2.inputLayout;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils = ViewUtils.instance;
                        Context h = ((ResetPasswordFragment) this.target).h();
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
                        textInputLayout = (TextInputLayout) screenBinding5.inputLayout;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils2 = ViewUtils.instance;
                        Context h2 = ((ResetPasswordFragment) this.target).h();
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
                TextInputLayout inputLayout = screenBinding7 == null ? null : (TextInputLayout) screenBinding7.inputLayout;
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
                String h3 = EditableTextUtils.textOf(passwordText3);
                ScreenBinding screenBinding9 = ((ResetPasswordFragment) this.target).binding;
                TextInputEditText titleView;
                Editable repeatText;
                if (screenBinding9 != null && (titleView = (TextInputEditText) screenBinding9.titleView) != null) {
                    repeatText = titleView.getText();
                } else {
                    repeatText = null;
                }
                // textOf's result is compared with the trimmed repeat, so a match depends on
                // textOf normalizing the text the same way.
                if (!Intrinsics.areEqual(h3, StringsKt.trim((CharSequence) String.valueOf(repeatText)).toString())) {
                    ScreenBinding screenBinding10 = ((ResetPasswordFragment) this.target).binding;
                    if (screenBinding10 != null) {
                        textInputLayout = (TextInputLayout) screenBinding10.refreshLayout;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils3 = ViewUtils.instance;
                        Context h4 = ((ResetPasswordFragment) this.target).h();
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
                TextInputLayout refreshLayout = screenBinding12 == null ? null : (TextInputLayout) screenBinding12.refreshLayout;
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
                String h5 = EditableTextUtils.textOf(passwordText4);
                UserViewModel userViewModel2 = (UserViewModel) ((ResetPasswordFragment) this.target).viewModel.getValue();
                userViewModel2.getClass();
                Intrinsics.checkNotNullParameter(h5, "password");
                b_2 j2 = b0_2.j(new l_2<>(new UserChangePasswordCoroutine(userViewModel2, h5, null)), t0_2.c);
                ResetPasswordFragment.ResourceCollector resourceCollector = new ResetPasswordFragment.ResourceCollector((ResetPasswordFragment) this.target, null);
                b0_2.u(new i_2(j2, resourceCollector), rf.j0_2.w(((ResetPasswordFragment) this.target).p()));
                return;
            // Sign-in: the password gets the same blank and 6-character checks, then it is sent
            // with the stored countryCode and phone and a device name.
            case 7:
                int i10 = SignInFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter((SignInFragment) this.target, "this$0");
                FormFieldsBinding formFieldsBinding = ((SignInFragment) this.target).binding;
                TextInputEditText leftView;
                Editable signInPassword;
                if (formFieldsBinding != null && (leftView = (TextInputEditText) formFieldsBinding.leftView) != null) {
                    signInPassword = leftView.getText();
                } else {
                    signInPassword = null;
                }
                if (StringsKt.isBlank(String.valueOf(signInPassword))) {
                    FormFieldsBinding formFieldsBinding2 = ((SignInFragment) this.target).binding;
                    if (formFieldsBinding2 != null) {
                        textInputLayout = (TextInputLayout) formFieldsBinding2.bodyView;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils4 = ViewUtils.instance;
                        Context h6 = ((SignInFragment) this.target).h();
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
                if (StringsKt.trim((CharSequence) String.valueOf(signInPassword2)).toString().length() < 6) {
                    FormFieldsBinding formFieldsBinding5 = ((SignInFragment) this.target).binding;
                    if (formFieldsBinding5 != null) {
                        textInputLayout = (TextInputLayout) formFieldsBinding5.bodyView;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils5 = ViewUtils.instance;
                        Context h7 = ((SignInFragment) this.target).h();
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
                String h8 = EditableTextUtils.textOf(signInPassword3);
                UserViewModel userViewModel3 = (UserViewModel) ((SignInFragment) this.target).viewModel.getValue();
                SignInFragment signInFragment = (SignInFragment) this.target;
                String str4 = signInFragment.countryCode;
                String str5 = signInFragment.phone;
                String str6 = Build.BRAND + " " + Build.MODEL;
                userViewModel3.getClass();
                Intrinsics.checkNotNullParameter(str4, "countryCode");
                Intrinsics.checkNotNullParameter(str5, "phone");
                Intrinsics.checkNotNullParameter(h8, "password");
                Intrinsics.checkNotNullParameter(str6, "deviceName");
                b_2 j3 = b0_2.j(new l_2<>(new UserSignInCoroutine(userViewModel3, str4, str5, h8, str6, null)), t0_2.c);
                SignInFragment.SignInTokenHandler signInTokenHandler = new SignInFragment.SignInTokenHandler((SignInFragment) this.target, null);
                b0_2.u(new i_2(j3, signInTokenHandler), rf.j0_2.w(((SignInFragment) this.target).p()));
                return;
            case 8:
                int i11 = SignUpFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter((SignUpFragment) this.target, "this$0");
                ComponentActivity activity3 = ((SignUpFragment) this.target).f();
                if (activity3 == null) return;
                activity3.onBackPressed();
                return;
            // Closes the date picker dialog.
            case 9:
                int i12 = DatePickerDialogFragment.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter((DatePickerDialogFragment) this.target, "this$0");
                ((DatePickerDialogFragment) this.target).Z(false, false);
                return;
            // Load-more footer: only the Fail and Complete states react. The state is set to
            // Loading first so repeat clicks are ignored, then the footer is refreshed.
            case 10:
                s7.b_2 loadMoreController = (s7.b_2) this.target;
                Intrinsics.checkNotNullParameter(loadMoreController, "this$0");
                r7.a_2 loadState = loadMoreController.b;
                r7.a_2 loading = r7.a_2.Loading;
                m7.h_2 adapter = loadMoreController.a;
                // A click on the footer retries loading more after a failure or a completed page
                if (loadState == r7.a_2.Fail) {
                    if (loadState != loading) {
                        loadMoreController.b = loading;
                        // The footer's adapter position is the item count when F() is false,
                        // otherwise -1.
                        adapter.k(!adapter.F() ? adapter.e.size() : -1);
                        loadMoreController.b = loading;
                        View loadMoreView = adapter.m;
                        if (loadMoreView != null) {
                            // The load request is posted so it runs after the footer has redrawn
                            // as Loading.
                            loadMoreView.post(new androidx.activity.b_2(18, loadMoreController));
                        }
                    }
                } else if (loadState == r7.a_2.Complete && loadState != loading) {
                    loadMoreController.b = loading;
                    adapter.k(!adapter.F() ? adapter.e.size() : -1);
                    loadMoreController.b = loading;
                    View loadMoreView2 = adapter.m;
                    if (loadMoreView2 != null) {
                        loadMoreView2.post(new androidx.activity.b_2(18, loadMoreController));
                    }
                }
                return;
            // Any other kind treats target as Reloadable and simply reloads it.
            default:
                ((Reloadable) this.target).reload();
                return;
        }
    }
}
