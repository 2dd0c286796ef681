/*
 * Reacts to focus changes on form fields, with kind choosing both the behaviour and the type that
 * target is cast to. Kinds 0 and 1 act on an OperationProductFragment only when a field loses
 * focus, and both read its binding's addressInput text. Kind 0 treats that text as an amount and,
 * when it is zero or less, clears categoryAutoComplete and hides labelText; kind 1 refills an
 * empty field with 0.0001. Every other kind ignores the focus direction and re-applies a
 * FocusStateDelegate's current state.
 */
package app.product.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.google.android.material.textview.MaterialTextView;

import java.math.BigDecimal;

import app.ui.binding.InvoiceFormBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import textfield.FocusStateDelegate;

public final class FocusChangeHandler implements View.OnFocusChangeListener {

    /**
     * Selects the branch in onFocusChange: 0 and 1 expect target to be an
     * OperationProductFragment, and any other value expects a FocusStateDelegate, so a mismatched
     * pair throws ClassCastException on the first focus change.
     */
    public final int kind;
    public final Object target;

    public FocusChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0: {
                OperationProductFragment optProductFragment = (OperationProductFragment) this.target;
                int i=OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(optProductFragment, "this$0");
                if (!hasFocus) {
                    InvoiceFormBinding invoiceFormBinding = optProductFragment.binding;
                    String input = String.valueOf(invoiceFormBinding != null && invoiceFormBinding.addressInput != null ? invoiceFormBinding.addressInput.getText() : null);
                    // drop the thousands separators before parsing the amount
                    String replaceAll = java.util.regex.Pattern.compile(",").matcher(input).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(replaceAll, "nativePattern.matcher(in…).replaceAll(replacement)");
                    // A blank field after stripping commas parses as "0", so an empty input takes
                    // the zero-or-less path instead of throwing from BigDecimal.
                    // A lone "." (the decimal filter lets it in, and it reads as "0.") is zero too.
                    String str = StringsKt.isBlank(replaceAll) || replaceAll.equals(".") ? "0" : replaceAll;
                    // compareTo is used instead of equals so that scale is ignored: "0.00" counts
                    // as zero and clears the category. "1,250.50" becomes "1250.50", compares
                    // above zero and leaves both views as they are. Text BigDecimal cannot parse
                    // throws NumberFormatException, which is not caught here.
                    if (new BigDecimal(str).compareTo(BigDecimal.ZERO) <= 0) {
                        InvoiceFormBinding invoiceFormBinding2 = optProductFragment.binding;
                        if (invoiceFormBinding2 != null) {
                            EditText editText = invoiceFormBinding2.categoryAutoComplete;
                            if (editText != null) {
                                Editable text = editText.getText();
                                if (text != null) {
                                    text.clear();
                                }
                            }
                        }
                        // labelText is hidden only on this zero-or-less path, after the category
                        // text has been cleared.
                        InvoiceFormBinding invoiceFormBinding3 = optProductFragment.binding;
                        MaterialTextView materialTextView = invoiceFormBinding3 != null ? invoiceFormBinding3.labelText : null;
                        if (materialTextView != null) {
                            materialTextView.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                OperationProductFragment optProductFragment2 = (OperationProductFragment) this.target;
                int i2 = OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(optProductFragment2, "this$0");
                if (!hasFocus) {
                    InvoiceFormBinding invoiceFormBinding4 = optProductFragment2.binding;
                    Object text2 = invoiceFormBinding4 != null && invoiceFormBinding4.addressInput != null ? invoiceFormBinding4.addressInput.getText() : null;
                    // Whitespace-only text such as "  " counts as empty and becomes "0.0001". If
                    // the binding or field is missing, text2 is null and String.valueOf gives
                    // "null", which is not blank, so nothing is written.
                    if (StringsKt.isBlank(StringsKt.trim((CharSequence) String.valueOf(text2)).toString())) {
                        InvoiceFormBinding invoiceFormBinding5 = optProductFragment2.binding;
                        TextView textView = invoiceFormBinding5 != null ? invoiceFormBinding5.addressInput : null;
                        if (textView != null) {
                            textView.setText("0.0001");
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                // Any kind other than 0 or 1 ends up here and re-applies the delegate's own
                // current state on both gaining and losing focus, because hasFocus is not
                // consulted.
                FocusStateDelegate delegate = (FocusStateDelegate) this.target;
                delegate.applyState(delegate.currentState());
                return;
            }
        }
    }
}
