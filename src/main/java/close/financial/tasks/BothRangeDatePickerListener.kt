/*
 * Drives a date field whose value lives in the fragment's pendingAccountJob. A click clears that
 * value after the default handling. A clear shows a date picker with the BOTH range, seeded with
 * the stored value. When a date is picked, the nested callback stores it, shows it in fieldFive
 * and turns off the error on inputFour.
 */
package close.financial.tasks

import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import com.google.android.material.textfield.TextInputEditText
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils

class BothRangeDatePickerListener(val fragment: CloseFinancialYearFragment) :
    ViewUtils.ClearableInputListener {
    override fun onClick(input: TextInputEditText) {
        super.onClick(input)
        fragment.pendingAccountJob = null
    }

    override fun onClear() {
        // The picker is seeded with pendingAccountJob, which is null if onClick cleared it before
        // this call.
        val datePicker = DatePickerDialogFragment(
            fragment.pendingAccountJob,
            CalendarRange.BOTH,
            BothRangeDateSelectedCallback(fragment)
        )
        datePicker.show(fragment.childFragmentManager, "DialogDatePickerFragment")
    }

    class BothRangeDateSelectedCallback(val fragment: CloseFinancialYearFragment) :
        DatePickerDialogFragment.DateSelectListener {
        override fun onDateSelected(date: DateValue) {
            // A new DateValue is built from the picked date, and the fragment keeps that instance
            // rather than the one the picker passed in.
            val dateValue = DateValue(date)
            fragment.pendingAccountJob = dateValue
            fragment.binding?.fieldFive?.let { ViewUtils.setDateText(dateValue, it) }
            fragment.binding?.inputFour?.isErrorEnabled = false
        }
    }
}
