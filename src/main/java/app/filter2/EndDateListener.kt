/*
 * Lets the user set or reset the end of a date range filter kept in the shared FilterListModel.
 * onClick empties the field and drops date2. onClear opens a date picker seeded with the current
 * date2. A pick earlier than date1 is refused with a snackbar; any other pick is stored as the
 * last moment of that day and shown in the end field.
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

class EndDateListener(
    private val filterModel: FilterListModel,
    private val fragment: FilterListAdapter,
    private val binding: RangeFilterBinding,
) : ClearableInputListener {
    override fun onClick(text: TextInputEditText) {
        InputClearHelper.clearText(text)
        filterModel.date2 = null
    }

    override fun onClear() {
        val model = filterModel
        val adapter = fragment
        val views = binding
        // The callback runs only once a date is chosen and reads date1 at that time, so a start
        // date changed meanwhile is still checked.
        DatePickerDialogFragment(model.date2, CalendarRange.BOTH) {
            if (model.date1 != null && it.isBefore(model.date1)) {
                SnackbarUtils.make(
                    adapter.fragment.view,
                    "تاریخ خاتمه باید بعد از تاریخ شروع باشد",
                    -1, 500)?.show()
            } else {
                // Setting 23:59:59.999 makes a range that ends on this day cover all of it, up to
                // the instant before the next midnight.
                model.date2 = it.withTime(23, 59, 59, 999)
                views.endText.setText(formatDateFull(model.date2))
            }
        }.show(adapter.fragment.parentFragmentManager, "DialogDatePickerFragment")
    }
}
