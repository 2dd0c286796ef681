/*
 * Links a clearable date field to a date picker and keeps the fragment's signature in step with
 * what the field shows. onClear opens the picker seeded with the current signature. The nested
 * callback then stores the picked date, writes it into the field and turns off the layout's error.
 * onClick empties the text and sets signature to null.
 */
package app.ui.operation

import app.datepicker.DatePickerDialogFragment
import org.joda.time.DateTime as DateValue
import com.google.android.material.textfield.TextInputLayout
import app.ui.ViewUtils
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment
import com.google.android.material.textfield.TextInputEditText

class DatePickerListener (private val fragment: OperationDocumentFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        DatePickerDialogFragment(fragment.signature, CalendarRange.BOTH, DatePickerCallback(fragment)).show(fragment.parentFragmentManager, "DialogDatePickerFragment")
    }

    override fun onClick(text: TextInputEditText) {
        ViewUtils.ClearableInputListener.InputClearHelper.clearText(text)
        fragment.signature = null
    }

    class DatePickerCallback(private val fragment: OperationDocumentFragment):DatePickerDialogFragment.DateSelectListener{
        override fun onDateSelected(date: DateValue) {
            // Signature is stored before any view is touched, so it is updated even when
            // dialogBinding is null and the field cannot be filled.
            fragment.signature = date
            (fragment.dialogBinding?.dividerRight as TextInputEditText?)?.let { ViewUtils.setDateText(date, it) }
            (fragment.dialogBinding?.topDivider as TextInputLayout?)?.isErrorEnabled = false
        }
    }
}
