/*
 * Handles the source form's accounting-code switch. It enables the code's input layout to match
 * the switch, then refills or clears the code field. When checked, it shows the keyboard on the
 * field; when unchecked, it turns off the layout's error display. Only kind 2 does anything. Each
 * binding access is null-checked, so a form with no binding is left unchanged.
 */
package app.source.operation;

import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvatia.aino.ui.source.fragment.OperationSourceFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import app.ui.binding.InputFormBinding;

import kotlin.jvm.internal.Intrinsics;

import app.ui.ViewUtils;

/**
 * The source form's accounting-code switch (kind 2, moved here from the merged
 * app/product/ui/OperationCheckedChangeListener); target is the form.
 */
public final class SourceCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;

    public final Object target;

    public SourceCheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Starts null and is set only on the unchecked path, where it gets the layout whose error
        // should be cleared.
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            // The same flow for sources, with four-digit padding, so 42 becomes "0042".
            case 2:
                OperationSourceFragment optSourceFragment = (OperationSourceFragment) this.target;
                int i3 = OperationSourceFragment.ZERO;
                // Throws if target is null.
                Intrinsics.checkNotNullParameter(optSourceFragment, "this$0");
                InputFormBinding inputFormBinding = optSourceFragment.binding;
                TextInputLayout textInputLayout4 = inputFormBinding != null ? inputFormBinding.inputLayout1 : null;
                if (textInputLayout4 != null) {
                    // The layout is enabled exactly while the switch is checked.
                    textInputLayout4.setEnabled(z);
                }
                // A positive editId restores the saved code, while zero or a negative editId
                // leaves the field empty.
                if (optSourceFragment.editId > 0) {
                    InputFormBinding inputFormBinding2 = optSourceFragment.binding;
                    TextView textView3 = inputFormBinding2 != null ? inputFormBinding2.editText2 : null;
                    if (textView3 != null) {
                        // With Locale.ENGLISH the padded digits come out as ASCII, whatever the
                        // device's default locale.
                        Locale locale2 = Locale.ENGLISH;
                        textView3.setText(String.format(locale2, "%04d", optSourceFragment.savedId));
                    }
                } else {
                    InputFormBinding inputFormBinding3 = optSourceFragment.binding;
                    // The field's text is cleared in place through its Editable.
                    Editable text3 = (inputFormBinding3 == null || inputFormBinding3.editText2 == null) ? null : inputFormBinding3.editText2.getText();
                    if (text3 != null) {
                        text3.clear();
                    }
                }
                // The checked path returns once the keyboard is shown, so the error reset below
                // runs only when the switch is off.
                if (z) {
                    InputFormBinding inputFormBinding4 = optSourceFragment.binding;
                    TextInputEditText editText3 = inputFormBinding4 != null ? inputFormBinding4.editText2 : null;
                    if (editText3 != null) {
                        ViewUtils.instance.getClass();
                        ViewUtils.showKeyboard(editText3);
                        return;
                    }
                    return;
                }
                InputFormBinding inputFormBinding5 = optSourceFragment.binding;
                if (inputFormBinding5 != null) {
                    textInputLayout = inputFormBinding5.inputLayout1;
                }
                if (textInputLayout != null) {
                    // Turning error display off hides any error the layout was showing.
                    textInputLayout.setErrorEnabled(false);
                    return;
                }
                return;
        }
    }
}
