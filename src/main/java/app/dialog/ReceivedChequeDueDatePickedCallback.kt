package app.dialog

import app.date.DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import app.util.formatDateInto
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment

/**
 * Stores the picked receiving date and writes it into its own field.
 */
class ReceivedChequeDueDatePickedCallback(private val fragment : DialogAddReceivedChequeFragment) : DatePickerDialogFragment.DateSelectListener{
    override fun onDateSelected(date: DateValue) {
        // Saved before the view is updated, so the value holds even if the binding is null.
        fragment.receivingDate = date

        DialogAddReceivedChequeFragment.binding?.receivingDateInput?.let { ViewUtils.instance.formatDateInto(date, it) }
        // A valid pick removes any earlier receiving date error on the field.
        DialogAddReceivedChequeFragment.binding?.receivingDateLayout?.isErrorEnabled = false
    }
}
