/*
 * Lets the user set or reset the start of a date range filter in FilterListModel. onClick empties
 * the field and drops date1. onClear opens a date picker seeded with date1. A pick later than
 * date2 is refused with a snackbar; otherwise the pick is stored at midnight and written to the
 * start field.
 */
package app.filter2

import app.datepicker.DatePickerDialogFragment
import app.ui.SnackbarUtils
import app.ui.ViewUtils.ClearableInputListener
import app.ui.ViewUtils.ClearableInputListener.InputClearHelper
import app.ui.ViewUtils.formatDateFull
import app.ui.binding.RangeFilterBinding
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.model.FilterListModel
import com.google.android.material.textfield.TextInputEditText

class StartDateListener(
    private val filterModel: FilterListModel,
    private val fragment: FilterListAdapter,
    private val binding: RangeFilterBinding,
) : ClearableInputListener {
    override fun onClick(text: TextInputEditText) {
        InputClearHelper.clearText(text)
        filterModel.date1 = null
    }

    override fun onClear() {
        val model = filterModel
        val adapter = fragment
        val views = binding
        // date2 is read when the date is picked, not when the dialog opens, so the check uses the
        // end date as it stands then.
        DatePickerDialogFragment(model.date1, CalendarRange.BOTH) {
            if (model.date2 != null && it.isAfter(model.date2)) {
                SnackbarUtils.make(
                    adapter.fragment.view,
                    "تاریخ شروع باید قبل از تاریخ خاتمه باشد",
                    -1, 500)?.show()
            } else {
                // Moving to the start of the day lets a range beginning on this day include its
                // earliest entries, which pairs with the end listener's 23:59:59.999.
                model.date1 = it.withTimeAtStartOfDay()
                views.startText.setText(formatDateFull(model.date1))
            }
        }.show(adapter.fragment.parentFragmentManager, "DialogDatePickerFragment")
    }
}
