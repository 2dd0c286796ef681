/*
 * Sets the received-cheque dialog's second field, null allowed, through its shared static binding,
 * and clears that layout's error.
 */
package com.garvatia.aino.ui.dialog

class ReceivedChequeSecondaryCoroutine() {

    suspend fun invoke(t: String?) {
        DialogAddReceivedChequeFragment.binding?.secondField?.setText(t)
        DialogAddReceivedChequeFragment.binding?.secondLayout?.isErrorEnabled = false
    }

}
