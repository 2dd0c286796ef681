package app.ui.listeners

import app.date.DateValue
import app.datepicker.DatePickerDialogFragment
import app.extensions.setDateText
import app.ui.ViewUtils
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment
import com.google.android.material.textfield.TextInputEditText

/**
 * Shows the DatePickerDialogFragment and handles the selected date,
 * or clears the selected date.
 */
class DatePickerHandler(
    private val fragment: OperationReceiveFragment
) : ViewUtils.ClearableInputListener {

    override fun onClear() {
        // The picker opens on the current selection, which may be null after a clear.
        DatePickerDialogFragment(
            fragment.selectedDate,
            CalendarRange.BOTH,
            DatePickedCallback(fragment)
        ).e0(fragment.g(), "DialogDatePickerFragment")
    }

    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        // Clearing resets only the stored date and leaves the dialog text to the base listener.
        fragment.selectedDate = null
    }

    /**
     * Callback that stores the picked date and shows it in the form.
     */
    class DatePickedCallback(
        private val fragment: OperationReceiveFragment
    ) : DatePickerDialogFragment.DateSelectListener {

        override fun onDateSelected(date: DateValue) {
            fragment.selectedDate = date

            fragment.dialogBinding?.let {
                // The picked date is written into the date field, and nothing happens when that view
                // is absent.
                (it.dateLayout?.editText as? TextInputEditText)?.let { dateInput ->
                    ViewUtils.setDateText(date, dateInput)
                }
                // The date error is cleared once any date is chosen.
                it.dateLayout?.setErrorEnabled(false)
            }
        }
    }
}
