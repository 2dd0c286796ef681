/*
 * Handles the two buttons of the date picker dialog, choosing the behaviour from the kind passed
 * at construction. The today branch moves the pickers, the dialog's selected date and the date
 * label to the current moment, but only when that moment lies within the dialog's minDate and
 * maxDate. Otherwise it shows a short snackbar. The confirm branch stamps the current time of day
 * onto the selected date. It then hands the result to the dialog's listener and dismisses the
 * dialog. All state read or written here, the selected date, the bounds, the binding and the
 * listener, belongs to the dialog.
 */
package app.datepicker;

import android.view.View;
import android.widget.TextView;

import app.ui.SnackbarUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;

import calendar.DateTimeSnapshot;
import calendar.PersianDateFormatter;

import datetime.DateValue;

import app.ui.binding.ItemOperationBankBinding;

public final class ButtonClickListener implements View.OnClickListener {
    public final DatePickerDialogFragment dialog;
    /**
     * A kind of 0 selects the today branch; every other value, not just 1, falls to the confirm
     * branch.
     */
    public final int kind;

    public ButtonClickListener(DatePickerDialogFragment dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        DatePickerDialogFragment dialog = this.dialog;
        switch (kind) {
            case 0:
                {
                    // Jump to today if it lies within the allowed range, otherwise warn
                    DateTimeSnapshot now = new DateTimeSnapshot();
                    // One snapshot is taken, so the range checks, the pickers, the selected date
                    // and the label all use the same instant.
                    Number time = now.time;
                    long timeValue = time.longValue();
                    // Both bound checks must pass to reach the update; failing either one drops
                    // out of the nested ifs to the snackbar below.
                    if (!new DateValue(timeValue).isBefore(dialog.minDate)) {
                        Number time1 = now.time;
                        long timeValue1 = time1.longValue();
                        if (!new DateValue(timeValue1).isAfter(dialog.maxDate)) {
                            // The pickers are moved first, and then selectedDate gets the same
                            // year, month and day, so a later confirm reports today even if no
                            // picker event fires.
                            dialog.updatePickers(now);
                            int year = now.year;
                            int month = now.month;
                            int day = now.day;
                            dialog.selectedDate.setDate(year, month, day);
                            ItemOperationBankBinding binding = dialog.binding;
                            TextView dateText;
                            if (binding != null) {
                                dateText = (MaterialTextView) binding.dateText;
                            } else {
                                dateText = null;
                            }
                            // With no binding, the pickers and selectedDate are still updated and
                            // only the label text is skipped.
                            if (dateText == null) {
                                return;
                            }
                            String text = new PersianDateFormatter("l j F Y").format(now);
                            dateText.setText(text);
                            return;
                        }
                    }
                    // Reached only when today is before minDate or after maxDate; nothing in the
                    // dialog state is changed on this path.
                    Snackbar snackbar = SnackbarUtils.make(dialog.parentView,
                            "\u062a\u0627\u0631\u06cc\u062e \u0627\u0645\u0631\u0648\u0632 \u062e\u0627\u0631\u062c \u0627\u0632 \u0645\u062d\u062f\u0648\u062f\u0647 \u0645\u062c\u0627\u0632 \u0627\u0633\u062a",
                            0, 500);
                    if (snackbar != null) {
                        snackbar.show();
                    }
                    return;
                }
            default:
                {
                    // Confirm the selected date, taking the time fields from now
                    DateTimeSnapshot now = new DateTimeSnapshot();
                    // The day chosen in the pickers is kept, while hour, minute and second are
                    // overwritten from a fresh snapshot. The reported value therefore carries the
                    // moment of confirmation.
                    int hour = now.hour;
                    DateTimeSnapshot selectedDate = dialog.selectedDate;
                    selectedDate.setHour(hour);
                    selectedDate.setMinute(now.minute);
                    selectedDate.setSecond(now.second);
                    DatePickerDialogFragment.OnDateSelectedListener listener = dialog.listener;
                    if (listener != null) {
                        // The time is read only after the three setters, so the value passed on
                        // reflects the new time fields.
                        Number time = selectedDate.time;
                        long timeValue = time.longValue();
                        listener.onDateSelected(new DateValue(timeValue));
                    }
                    // The dialog is dismissed whether or not a listener was set.
                    dialog.dismissInternal(false, false);
                    return;
                }
        }
    }
}
