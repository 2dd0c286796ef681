/*
 * Reacts to a switch or checkbox change, choosing behaviour by kind; only kind 0 is handled. For
 * kind 0 it enables the form's code layout to match the checked state, fills the field with the
 * padded saved id when editing or empties it otherwise, then opens the keyboard if checked or
 * turns off error display if unchecked. Every binding read is null-checked, so a change after the
 * form's view is gone skips those view steps.
 */
package app.product.ui;

import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import app.ui.binding.InvoiceFormBinding;

import kotlin.jvm.internal.Intrinsics;

import app.ui.ViewUtils;

/**
 * The product form's accounting-code switch (kind 0, moved here from the merged
 * OperationCheckedChangeListener); target is the form.
 */
public final class ProductCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Any value other than 0 falls out of the switch, and the change is ignored.
     */
    public final int kind;

    /**
     * Must be an OperationProductFragment when kind is 0, or the cast in onCheckedChanged throws
     * ClassCastException.
     */
    public final Object target;

    public ProductCheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Starts null and is set only on the unchecked path, where it gets the layout whose error
        // should be cleared.
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            // The checkbox turns the manual code field on or off; checking it focuses the field
            // and opens the keyboard, unchecking clears its error.
            case 0:
                OperationProductFragment optProductFragment = (OperationProductFragment) this.target;
                int i = OperationProductFragment.REQUEST_CODE_UNUSED;
                // Throws NullPointerException when target is null, before any view is touched.
                Intrinsics.checkNotNullParameter(optProductFragment, "this$0");
                InvoiceFormBinding invoiceFormBinding = optProductFragment.binding;
                TextInputLayout textInputLayout2 = invoiceFormBinding != null ? invoiceFormBinding.nameLayout : null;
                if (textInputLayout2 != null) {
                    // The layout's enabled state follows z directly: checked enables manual entry,
                    // unchecked disables it.
                    textInputLayout2.setEnabled(z);
                }
                // When editing (editId > 0) the field gets the saved id padded to six digits, so
                // 42 becomes "000042"; a new item gets an empty field.
                if (optProductFragment.editId > 0) {
                    InvoiceFormBinding invoiceFormBinding2 = optProductFragment.binding;
                    TextView textView = invoiceFormBinding2 != null ? invoiceFormBinding2.nameInput : null;
                    if (textView != null) {
                        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                        Locale locale = Locale.ENGLISH;
                        // %06d only pads, so an id longer than six digits prints in full: 1234567
                        // stays 1234567.
                        textView.setText(String.format(locale, "%06d", optProductFragment.savedId));
                    }
                } else {
                    InvoiceFormBinding invoiceFormBinding3 = optProductFragment.binding;
                    // The existing Editable is cleared in place; if the binding or nameInput is
                    // null, nothing is cleared.
                    Editable text = (invoiceFormBinding3 == null || invoiceFormBinding3.nameInput == null) ? null : invoiceFormBinding3.nameInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                // The text is set or cleared before this, so the keyboard opens on the value just
                // written.
                if (z) {
                    InvoiceFormBinding invoiceFormBinding4 = optProductFragment.binding;
                    TextInputEditText editText = invoiceFormBinding4 != null ? invoiceFormBinding4.nameInput : null;
                    if (editText != null) {
                        ViewUtils.instance.getClass();
                        ViewUtils.showKeyboard(editText);
                        return;
                    }
                    return;
                }
                InvoiceFormBinding invoiceFormBinding5 = optProductFragment.binding;
                if (invoiceFormBinding5 != null) {
                    textInputLayout = invoiceFormBinding5.nameLayout;
                }
                if (textInputLayout != null) {
                    // Turning error display off also hides any error shown now, so unchecking
                    // leaves no old validation message on the disabled field.
                    textInputLayout.setErrorEnabled(false);
                    return;
                }
                return;
        }
    }
}
