/*
 * onClear shows a date picker with the dialog's current date, CalendarRange.NONE and a callback
 * that writes the chosen date back. onClick resets that date to null after the default handling.
 */
package app.dialog

import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment
import com.google.android.material.textfield.TextInputEditText

class PaymentChequeDateListener(private val fragment : DialogAddPaymentChequeFragment) : ViewUtils.ClearableInputListener{
    override fun onClear() {
        DatePickerDialogFragment(
            fragment.date,
            CalendarRange.NONE,
            PaymentChequeDatePickedCallback(fragment)
        ).show(
            fragment.parentFragmentManager,
            "DialogDatePickerFragment"
        )

    }

    override fun onClick(text : TextInputEditText) {

        super.onClick(text)
        // The reset happens after super.onClick, so the next picker opened receives null as its
        // date.
        fragment.date = null
    }
}
