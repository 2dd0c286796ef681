/*
 * Forwards every change of a date picker wheel to the dialog's shared handler, ignoring the old
 * and new values, so one place recomputes the picker state.
 */
package app.datepicker;

import android.widget.NumberPicker;

public final class DefaultValueChangeListener implements NumberPicker.OnValueChangeListener {
    public final DatePickerDialogFragment dialog;

    public DefaultValueChangeListener(DatePickerDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        DatePickerDialogFragment.onPickerValueChanged(dialog);
    }
}
