package app.product.ui;

import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment;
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
 * Shared checked-change listener for the receipt form plus a Chip (the product form's kind 0 is in
 * ProductCheckedChangeListener, the source form's kind 2 in app.source.operation.SourceCheckedChangeListener); kind decides how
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
