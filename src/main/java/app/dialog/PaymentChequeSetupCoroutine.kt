/*
 * Writes the alias into the payment cheque dialog's name input when a binding exists.
 */
package app.dialog

import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment

fun DialogAddPaymentChequeFragment.setup(alias: String) {
    DialogAddPaymentChequeFragment.binding?.nameInput?.setText(alias)
}
