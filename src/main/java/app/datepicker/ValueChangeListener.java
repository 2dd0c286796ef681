/*
 * Forwards each wheel change to the dialog's shared handler. The old and new values and the stored
 * index are not passed on, so the handler works from the dialog's own state.
 */
package app.datepicker;

import android.widget.NumberPicker;

public final class ValueChangeListener implements NumberPicker.OnValueChangeListener {
    public final DatePickerDialogFragment dialog;
    public final int index;

    public ValueChangeListener(DatePickerDialogFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        DatePickerDialogFragment.onPickerValueChanged(dialog);
    }
}
