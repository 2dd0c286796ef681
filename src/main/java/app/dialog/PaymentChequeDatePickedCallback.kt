package app.dialog

import app.date.DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.ViewUtils
import app.util.formatDateInto
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment

/**
 * Stores the picked date and writes it into the cheque date field.
 */
class PaymentChequeDatePickedCallback(private val fragment : DialogAddPaymentChequeFragment) : DatePickerDialogFragment.DateSelectListener{
    override fun onDateSelected(date: DateValue) {
        // Saved before the view is updated, so the value holds even if the binding is gone.
        fragment.date = date

        // Binding is static and nullable; when it is null, only fragment.date changes.
        DialogAddPaymentChequeFragment.binding?.chequeDateInput?.let { ViewUtils.instance.formatDateInto(date, it) }
        // A valid pick removes any earlier date error shown on the field.
        DialogAddPaymentChequeFragment.binding?.chequeDateLayout?.isErrorEnabled = false
    }
}
