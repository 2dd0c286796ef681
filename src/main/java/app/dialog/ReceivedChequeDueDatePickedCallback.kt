/*
 * Stores the picked date as the received cheque's receivingDate. It then writes the fully
 * formatted date into txtReceivingDate and disables inputReceivingDate's error. The date is set
 * even when the binding is null.
 */
package app.dialog

import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment

class ReceivedChequeDueDatePickedCallback(private val fragment : DialogAddReceivedChequeFragment) : DatePickerDialogFragment.DateSelectListener{
    override fun onDateSelected(date: DateValue) {
        fragment.receivingDate = date

        DialogAddReceivedChequeFragment.binding?.txtReceivingDate?.setText(ViewUtils.formatDateFull(date))
        DialogAddReceivedChequeFragment.binding?.inputReceivingDate?.isErrorEnabled = false
    }
}
