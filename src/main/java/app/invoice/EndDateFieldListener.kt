/*
 * Drives the invoice date field. Clearing opens a date picker seeded with the fragment's current
 * invoice date and both calendar ranges. Picking a date stores it on the fragment, writes it into
 * the dialog's second text field and removes that field's error state.
 */
package app.invoice

import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import org.joda.time.DateTime as DateValue
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.google.android.material.textfield.TextInputEditText
import com.garvatia.aino.ui.invoice.operation.editText2
import com.garvatia.aino.ui.invoice.operation.inputLayout2

class EndDateFieldListener(
    private val fragment: OperationInvoiceFragment
) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        val dialogFragment = DatePickerDialogFragment(fragment.invoiceDate,
            CalendarRange.BOTH, object : DatePickerDialogFragment.DateSelectListener {
                override fun onDateSelected(date: DateValue) {
                    // A new DateTime is built from the picked value before it is stored and
                    // displayed.
                    val selectedDate = DateValue(date)
                    fragment.invoiceDate = selectedDate
                    fragment.dialogBinding?.editText2?.let {
                        ViewUtils.setDateText(selectedDate, it)
                    }
                    fragment.dialogBinding?.inputLayout2?.isErrorEnabled = false
                }
            })
        dialogFragment.show(fragment.childFragmentManager, "DialogDatePickerFragment")
    }

    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        // Clicking resets the stored invoice date to null after the base click handling.
        fragment.invoiceDate = null
    }
}
