/*
 * Writes the alias into the received cheque dialog's receivingDateText when a binding exists.
 */
package app.dialog

import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment

fun DialogAddReceivedChequeFragment.setupReceivingDateText(alias: String) {
    DialogAddReceivedChequeFragment.binding?.receivingDateText?.setText(alias)
}
