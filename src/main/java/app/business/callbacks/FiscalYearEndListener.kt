/*
 * Accepts a picked fiscal-year end date only when it falls strictly after the stored start date,
 * then saves it as the end setting and refreshes the step's details. Otherwise it shows an error
 * snackbar and keeps the old end date.
 */
package app.business.callbacks

import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class FiscalYearEndListener(
    private val fragment: StepTwoFragment,
) : DatePickerDialogFragment.DateSelectListener {
    override fun onDateSelected(date: DateValue) {
        val yearStartDbDate = fragment.preferences.getSetting("FinancialYearStartDate")
        val yearStartDate = ViewUtils.parseDbDateTime(yearStartDbDate)

        // isAfter is strict, so an end equal to the start instant is rejected.
        if (date.isAfter(yearStartDate)) {
            fragment.preferences.putSetting(
                "FinancialYearEndDate",
                ViewUtils.formatDbDateTime(date),
            )

            fragment.refreshFinancialDetails()
        } else {
            SnackbarUtils.make(
                fragment.snackbarView,
                "تاریخ پایان سال مالی باید پس از شروع سال مالی باشد",
                0,
                500
            )?.show()
        }
    }
}
