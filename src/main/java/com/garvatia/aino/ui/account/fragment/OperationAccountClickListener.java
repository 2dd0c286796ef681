/*
 * Checks the account form before saving, using the fragment's binding, referenceAccountId and
 * detailType. When a field fails, a font-styled error goes on its TextInputLayout, its input gets
 * focus, and the click ends. When a field passes, its layout's error is turned off and the next
 * check runs. Every binding read is null-checked, so a click after the view is gone skips the
 * error and focus steps but still runs the checks. Only kind 1 does anything.
 */
package com.garvatia.aino.ui.account.fragment;

import android.content.Context;
import android.view.View;

import app.ui.ViewUtils;
import com.garvatia.aino.databinding.FragmentOperationAccountBinding;
import com.garvatia.aino.model.DetailType;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The account form's done button (kind 1, moved from app/click/FragmentClickListener): the name, the reference
 * account and the detail type are asked for, in that order, before the account is saved.
 */
public final class OperationAccountClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any kind other than 1 makes a click do nothing.
     */
    public final int kind;
    public final OperationAccountFragment fragment;

    public OperationAccountClickListener(int kind, OperationAccountFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                OperationAccountFragment operationAccountFragment = (OperationAccountFragment) fragment;
                // Throws if the fragment is null, before the binding is read.
                Intrinsics.checkNotNullParameter(operationAccountFragment, "this$0");
                FragmentOperationAccountBinding formFieldsBinding = operationAccountFragment.binding;
                // Shared by all three error branches. Each branch assigns it at most once and then
                // returns, so it starts out null in every branch that uses it.
                TextInputLayout textInputLayout = null;
                TextInputEditText textInputEditText;
                // The field checks run in a fixed order: name, reference account, detail type. The first
                // field that fails gets an error and focus, and the method returns. Later fields are not
                // checked until earlier ones pass, so only one error is shown per click.
                if (StringsKt.isBlank(String.valueOf((formFieldsBinding == null || (textInputEditText = (TextInputEditText) formFieldsBinding.txtName) == null) ? null : textInputEditText.getText()))) {
                    FragmentOperationAccountBinding formFieldsBinding2 = operationAccountFragment.binding;
                    if (formFieldsBinding2 != null) {
                        textInputLayout = (TextInputLayout) formFieldsBinding2.inputName;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils = ViewUtils.instance;
                        Context context = operationAccountFragment.getContext();
                        // getClass() on ViewUtils.instance throws if that instance is null;
                        // styleWithFont itself is called statically.
                        viewUtils.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context, "نام حساب را وارد کنید"));
                    }
                    FragmentOperationAccountBinding formFieldsBinding3 = operationAccountFragment.binding;
                    TextInputEditText textInputEditText2;
                    if (formFieldsBinding3 != null && (textInputEditText2 = (TextInputEditText) formFieldsBinding3.txtName) != null) {
                        // Focus goes to the edit text inside inputName, not to the layout, so the
                        // cursor lands on the field that failed.
                        textInputEditText2.requestFocus();
                        return;
                    }
                    return;
                }
                // Clear the name error only after the name passes, so a fixed field loses its stale
                // message on the next click.
                FragmentOperationAccountBinding formFieldsBinding4 = operationAccountFragment.binding;
                TextInputLayout textInputLayout2 = formFieldsBinding4 != null ? (TextInputLayout) formFieldsBinding4.inputName : null;
                if (textInputLayout2 != null) {
                    // setErrorEnabled(false) hides the message and the room the layout keeps for
                    // it, not just the text.
                    textInputLayout2.setErrorEnabled(false);
                }
                // A reference account id of 0 counts as "none chosen".
                if (operationAccountFragment.referenceAccountId == 0) {
                    FragmentOperationAccountBinding formFieldsBinding5 = operationAccountFragment.binding;
                    if (formFieldsBinding5 != null) {
                        // inputReferenceAccount is the reference account's layout; its edit text,
                        // txtReferenceAccount, gets focus below.
                        textInputLayout = (TextInputLayout) formFieldsBinding5.inputReferenceAccount;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils2 = ViewUtils.instance;
                        Context context2 = operationAccountFragment.getContext();
                        viewUtils2.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context2, "حساب مرجع را انتخاب کنید"));
                    }
                    FragmentOperationAccountBinding formFieldsBinding6 = operationAccountFragment.binding;
                    TextInputEditText textInputEditText3;
                    // Focus goes to txtReferenceAccount, the input inside the layout that just
                    // received the error.
                    if (formFieldsBinding6 != null && (textInputEditText3 = (TextInputEditText) formFieldsBinding6.txtReferenceAccount) != null) {
                        textInputEditText3.requestFocus();
                        return;
                    }
                    return;
                }
                FragmentOperationAccountBinding formFieldsBinding7 = operationAccountFragment.binding;
                TextInputLayout textInputLayout3 = formFieldsBinding7 != null ? (TextInputLayout) formFieldsBinding7.inputReferenceAccount : null;
                if (textInputLayout3 != null) {
                    // Once the reference account passes, its error is cleared before the detail
                    // type is checked.
                    textInputLayout3.setErrorEnabled(false);
                }
                // DetailType.NONE counts as "not chosen". Any other detail type is accepted here.
                if (operationAccountFragment.detailType == DetailType.NONE) {
                    FragmentOperationAccountBinding formFieldsBinding8 = operationAccountFragment.binding;
                    if (formFieldsBinding8 != null) {
                        textInputLayout = (TextInputLayout) formFieldsBinding8.inputDetailType;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils3 = ViewUtils.instance;
                        Context context3 = operationAccountFragment.getContext();
                        viewUtils3.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context3, "نوع تفصیل را انتخاب کنید"));
                    }
                    FragmentOperationAccountBinding formFieldsBinding9 = operationAccountFragment.binding;
                    MaterialAutoCompleteTextView materialAutoCompleteTextView;
                    // The detail type field is a MaterialAutoCompleteTextView, so focus goes to
                    // that dropdown field rather than to a TextInputEditText.
                    if (formFieldsBinding9 != null && (materialAutoCompleteTextView = (MaterialAutoCompleteTextView) formFieldsBinding9.txtDetailType) != null) {
                        materialAutoCompleteTextView.requestFocus();
                        return;
                    }
                    return;
                }
                FragmentOperationAccountBinding formFieldsBinding10 = operationAccountFragment.binding;
                TextInputLayout textInputLayout4 = formFieldsBinding10 != null ? (TextInputLayout) formFieldsBinding10.inputDetailType : null;
                if (textInputLayout4 != null) {
                    // By this point all three layouts have had their errors turned off, so a click
                    // that reaches save leaves no message showing.
                    textInputLayout4.setErrorEnabled(false);
                }
                // The request is built only after every check above has passed. The name is read again
                // here rather than reused from the blank check.
                operationAccountFragment.save();
                return;
            }
        }
    }
}
