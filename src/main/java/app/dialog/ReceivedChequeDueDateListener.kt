/*
 * onClear opens a date picker for the received cheque's receivingDate, using CalendarRange.BOTH
 * unlike the cheque date picker's NONE. onClick clears receivingDate after the default handling.
 */
package app.dialog

import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import com.google.android.material.textfield.TextInputEditText

class ReceivedChequeDueDateListener(private val fragment : DialogAddReceivedChequeFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        DatePickerDialogFragment(
            fragment.receivingDate,
            CalendarRange.BOTH,
            ReceivedChequeDueDatePickedCallback(fragment)
        ).show(
            fragment.parentFragmentManager,
            "DialogDatePickerFragment"
        )

    }

    override fun onClick(text : TextInputEditText) {

        super.onClick(text)
        // Reset after super.onClick, so the next picker is given null.
        fragment.receivingDate = null
    }
}
