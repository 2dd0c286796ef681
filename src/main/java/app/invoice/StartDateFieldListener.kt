/*
 * Drives the due date field. Clearing opens a date picker seeded with the fragment's due date and
 * limited to the start range. A picked date is stored unchanged, shown in the dialog's third text
 * field, and that field's error state is switched off. Clicking resets the due date to null.
 */
package app.invoice

import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import org.joda.time.DateTime as DateValue
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.garvatia.aino.ui.invoice.operation.editText3
import com.garvatia.aino.ui.invoice.operation.inputLayout3

class StartDateFieldListener(
    private val fragment: OperationInvoiceFragment
) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        val dialogFragment: DatePickerDialogFragment = DatePickerDialogFragment(fragment.dueDate,
            CalendarRange.START, object : DatePickerDialogFragment.DateSelectListener {
                override fun onDateSelected(date: DateValue) {
                    fragment.dueDate = date
                    fragment.dialogBinding?.editText3?.let {
                        ViewUtils.setDateText(date, it)
                    }
                    (fragment.dialogBinding?.inputLayout3 as TextInputLayout?)?.isErrorEnabled = false
                }
            })
        dialogFragment.show(fragment.childFragmentManager, "DialogDatePickerFragment")
    }

    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        fragment.dueDate = null
    }
}
