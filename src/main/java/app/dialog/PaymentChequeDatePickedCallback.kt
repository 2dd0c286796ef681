/*
 * Stores a picked date on the payment cheque dialog. It then shows the date as day-month-year text
 * in fieldTwo and turns off inputTwo's error.
 */
package app.dialog

import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment

class PaymentChequeDatePickedCallback(private val fragment : DialogAddPaymentChequeFragment) : DatePickerDialogFragment.DateSelectListener{
    override fun onDateSelected(date: DateValue) {
        // The date is stored before any view access, so it is kept even when the binding is null
        // and the view updates are skipped.
        fragment.date = date

        (DialogAddPaymentChequeFragment.binding?.fieldTwo as? TextInputEditText)?.setText(ViewUtils.formatDateDayMonthYear(date))
        (DialogAddPaymentChequeFragment.binding?.inputTwo as? TextInputLayout)?.isErrorEnabled = false
    }
}
