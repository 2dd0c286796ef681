/*
 * Handles the start date field, whose value lives in the fragment's pendingTaxJob. A click clears
 * that value. A clear shows a START-range date picker seeded with it. The nested callback saves
 * the chosen date, shows it in fieldTwo, writes a caption built from it into fieldThree and clears
 * inputTwo's error.
 */
package close.financial.tasks

import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import com.google.android.material.textfield.TextInputEditText
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils

class StartDatePickerListener(val fragment: CloseFinancialYearFragment) :
    ViewUtils.ClearableInputListener {
    override fun onClick(input: TextInputEditText) {
        super.onClick(input)
        fragment.pendingTaxJob = null
    }

    override fun onClear() {
        val datePicker = DatePickerDialogFragment(
            fragment.pendingTaxJob,
            CalendarRange.START,
            StartDateSelectedCallback(fragment)
        )
        datePicker.show(fragment.childFragmentManager, "DialogDatePickerFragment")
    }

    class StartDateSelectedCallback(val fragment: CloseFinancialYearFragment) :
        DatePickerDialogFragment.DateSelectListener {
        override fun onDateSelected(date: DateValue) {
            // This runs before the caption line because that line reads pendingTaxJob back instead
            // of date; in the other order, the caption would show the previous date.
            fragment.pendingTaxJob = date
            fragment.binding?.fieldTwo?.let { ViewUtils.setDateText(date, it) }
            fragment.binding?.fieldThree?.setText(
                "سال مالی منتهی به ${ViewUtils.formatDateYmd(fragment.pendingTaxJob)}")
            fragment.binding?.inputTwo?.isErrorEnabled = false
        }
    }
}
