/*
 * Writes the alias into the received cheque dialog's chequeDateText when a binding exists.
 */
package app.dialog

import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment

fun DialogAddReceivedChequeFragment.setup(alias: String) {
    DialogAddReceivedChequeFragment.binding?.chequeDateText?.setText(alias)
}
