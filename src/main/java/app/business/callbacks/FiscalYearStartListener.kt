/*
 * Accepts a picked fiscal-year start date only when it falls strictly before the stored end date,
 * then saves it and refreshes the step's details. Otherwise it shows an error snackbar, leaving
 * the stored start unchanged.
 */
package app.business.callbacks

import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class FiscalYearStartListener(
    private val fragment: StepTwoFragment,
) : DatePickerDialogFragment.DateSelectListener {
    override fun onDateSelected(date: DateValue) {
        val yearEndDbDate = fragment.preferences.getSetting("FinancialYearEndDate")
        val yearEndDate = ViewUtils.parseDbDateTime(yearEndDbDate)

        // isBefore is strict, so a start equal to the end instant is rejected.
        if (date.isBefore(yearEndDate)) {
            fragment.preferences.putSetting(
                "FinancialYearStartDate",
                ViewUtils.formatDbDateTime(date),
            )
            fragment.refreshFinancialDetails()
        } else {
            SnackbarUtils.make(
                fragment.snackbarView,
                "تاریخ شروع سال مالی باید پیش از پایان سال مالی باشد",
                0,
                500
            )?.show()
        }
    }
}
