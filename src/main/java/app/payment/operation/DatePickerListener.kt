/*
 * Drives the payment date field. Clearing it shows a date picker that starts at the fragment's
 * current payment date and uses CalendarRange.BOTH. A click runs the default handling and sets the
 * date back to null. The nested callback receives the picked date, stores it on the fragment,
 * writes it into the dialog's third field and turns off the note input's error state.
 */
package app.payment.operation

import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.joda.time.DateTime as DateValue

class DatePickerListener(
    private val fragment: OperationPaymentFragment
) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        val date = DatePickerDialogFragment(
            fragment.paymentDate,
            CalendarRange.BOTH,
            DatePickerCallback(fragment)
        )
        // opens the date picker dialog
        date.show(fragment.childFragmentManager, "DialogDatePickerFragment")

    }

    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        fragment.paymentDate = null
    }

    class DatePickerCallback(
        private val fragment: OperationPaymentFragment
    ) : DatePickerDialogFragment.DateSelectListener {
        override fun onDateSelected(date: DateValue) {
            // The date is stored before any view is touched, so the fragment keeps it even when
            // the dialog binding is null.
            fragment.paymentDate = date
            (fragment.dialogBinding?.fieldThree as TextInputEditText?)?.let {
                ViewUtils.setDateText(date, it)
            }
            (fragment.dialogBinding?.noteInput as TextInputLayout?)?.isErrorEnabled = false
        }
    }
}
