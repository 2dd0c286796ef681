package app.product.ui;

import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment;
import com.garvatia.aino.ui.source.fragment.OperationSourceFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import app.ui.binding.AccountFormBinding;
import app.ui.binding.InputFormBinding;
import app.ui.binding.InvoiceFormBinding;

import runtime.Intrinsics;

import util.StringFormatter;

import app.ui.ViewUtils;

/**
 * Shared checked-change listener for the receipt and source forms plus a Chip (the product form's kind 0 is in
 * ProductCheckedChangeListener); kind decides how
 * target is cast, so the pair must match.
 */
public final class OperationCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;

    public final Object target;

    public OperationCheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Starts null and is set only on the unchecked path, where it gets the layout whose error
        // should be cleared.
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            // The same flow for receive operations, but pendingId is written with no padding, so
            // 42 stays "42".
            case 1:
                OperationReceiveFragment optReceiveFragment = (OperationReceiveFragment) this.target;
                int i2 = OperationReceiveFragment.NO_ID;
                Intrinsics.checkNotNullParameter(optReceiveFragment, "this$0");
                AccountFormBinding accountFormBinding = optReceiveFragment.dialogBinding;
                TextInputLayout textInputLayout3 = accountFormBinding != null ? accountFormBinding.currencyInput : null;
                if (textInputLayout3 != null) {
                    textInputLayout3.setEnabled(z);
                }
                if (optReceiveFragment.editId > 0) {
                    AccountFormBinding accountFormBinding2 = optReceiveFragment.dialogBinding;
                    TextView textView2 = accountFormBinding2 != null ? accountFormBinding2.limitInput : null;
                    if (textView2 != null) {
                        textView2.setText(String.valueOf(optReceiveFragment.pendingId));
                    }
                } else {
                    AccountFormBinding accountFormBinding3 = optReceiveFragment.dialogBinding;
                    Editable text2 = (accountFormBinding3 == null || accountFormBinding3.limitInput == null) ? null : accountFormBinding3.limitInput.getText();
                    if (text2 != null) {
                        text2.clear();
                    }
                }
                if (z) {
                    AccountFormBinding accountFormBinding4 = optReceiveFragment.dialogBinding;
                    TextInputEditText editText2 = accountFormBinding4 != null ? accountFormBinding4.limitInput : null;
                    if (editText2 != null) {
                        ViewUtils.instance.getClass();
                        ViewUtils.showKeyboard(editText2);
                        return;
                    }
                    return;
                }
                AccountFormBinding accountFormBinding5 = optReceiveFragment.dialogBinding;
                if (accountFormBinding5 != null) {
                    textInputLayout = accountFormBinding5.currencyInput;
                }
                if (textInputLayout != null) {
                    textInputLayout.setErrorEnabled(false);
                    return;
                }
                return;
            // The same flow for sources, with four-digit padding, so 42 becomes "0042".
            case 2:
                OperationSourceFragment optSourceFragment = (OperationSourceFragment) this.target;
                int i3 = OperationSourceFragment.ZERO;
                Intrinsics.checkNotNullParameter(optSourceFragment, "this$0");
                InputFormBinding inputFormBinding = optSourceFragment.binding;
                TextInputLayout textInputLayout4 = inputFormBinding != null ? inputFormBinding.codeLayout : null;
                if (textInputLayout4 != null) {
                    textInputLayout4.setEnabled(z);
                }
                if (optSourceFragment.editId > 0) {
                    InputFormBinding inputFormBinding2 = optSourceFragment.binding;
                    TextView textView3 = inputFormBinding2 != null ? inputFormBinding2.codeInput : null;
                    if (textView3 != null) {
                        Locale locale2 = Locale.ENGLISH;
                        textView3.setText(StringFormatter.format(new Object[]{Long.valueOf(optSourceFragment.savedId)}, 1, locale2, "%04d",
                                "format(locale, format, *args)"));
                    }
                } else {
                    InputFormBinding inputFormBinding3 = optSourceFragment.binding;
                    Editable text3 = (inputFormBinding3 == null || inputFormBinding3.codeInput == null) ? null : inputFormBinding3.codeInput.getText();
                    if (text3 != null) {
                        text3.clear();
                    }
                }
                if (z) {
                    InputFormBinding inputFormBinding4 = optSourceFragment.binding;
                    TextInputEditText editText3 = inputFormBinding4 != null ? inputFormBinding4.codeInput : null;
                    if (editText3 != null) {
                        ViewUtils.instance.getClass();
                        ViewUtils.showKeyboard(editText3);
                        return;
                    }
                    return;
                }
                InputFormBinding inputFormBinding5 = optSourceFragment.binding;
                if (inputFormBinding5 != null) {
                    textInputLayout = inputFormBinding5.codeLayout;
                }
                if (textInputLayout != null) {
                    textInputLayout.setErrorEnabled(false);
                    return;
                }
                return;
            // Forwards the event to the Chip's own listener l, if one is set, so the Chip's
            // callback still fires.
            default:
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) this.target).l;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
                return;
        }
    }
}
