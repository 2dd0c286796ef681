/*
 * Stores the picked date as the received cheque's chequeDate. It then writes the full formatted
 * date into txtDate and clears inputDate's error.
 */
package app.dialog

import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment

class ReceivedChequeDatePickedCallback(private val fragment : DialogAddReceivedChequeFragment) : DatePickerDialogFragment.DateSelectListener{
    override fun onDateSelected(date: DateValue) {
        // Set before the view updates, so it survives a null binding.
        fragment.chequeDate = date

        DialogAddReceivedChequeFragment.binding?.txtDate?.setText(ViewUtils.formatDateFull(date))
        DialogAddReceivedChequeFragment.binding?.inputDate?.isErrorEnabled = false
    }
}
