package app.dialog

import app.date.DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import app.util.formatDateInto
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment

/**
 * Stores the picked cheque date and writes it into its field.
 */
class ReceivedChequeDatePickedCallback(private val fragment : DialogAddReceivedChequeFragment) : DatePickerDialogFragment.DateSelectListener{
    override fun onDateSelected(date: DateValue) {
        // Saved before the view is updated, so the value holds even if the binding is gone.
        fragment.chequeDate = date

        DialogAddReceivedChequeFragment.binding?.chequeDateInput?.let { ViewUtils.instance.formatDateInto(date, it) }
        // A valid pick removes any earlier date error shown on the field.
        DialogAddReceivedChequeFragment.binding?.chequeDateLayout?.isErrorEnabled = false
    }
}
