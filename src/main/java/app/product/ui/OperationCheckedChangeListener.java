package app.product.ui;

import android.text.Editable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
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
 * Shared checked-change listener for a Chip (the receipt form's kind 1 is in app.ui.listeners.ReceiveSheetListener, the product form's kind 0 in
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
