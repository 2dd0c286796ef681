/*
 * onClear shows a date picker seeded with the received cheque's chequeDate and CalendarRange.NONE,
 * and the callback writes the chosen date back. onClick clears chequeDate after the default
 * handling.
 */
package app.dialog

import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import com.google.android.material.textfield.TextInputEditText

class ReceivedChequeDateListener(private val fragment : DialogAddReceivedChequeFragment) : ViewUtils.ClearableInputListener{
    override fun onClear() {
        DatePickerDialogFragment(
            fragment.chequeDate,
            CalendarRange.NONE,
            ReceivedChequeDatePickedCallback(fragment)
        ).show(
            fragment.parentFragmentManager,
            "DialogDatePickerFragment"
        )

    }

    override fun onClick(text : TextInputEditText) {

        super.onClick(text)
        // Cleared after super.onClick, so the next picker receives null.
        fragment.chequeDate = null
    }
}
