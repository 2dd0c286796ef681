/*
 * Sets the received-cheque dialog's first field through its shared static binding and clears the
 * first layout's error flag.
 */
package com.garvatia.aino.ui.dialog

class ReceivedChequeTextCoroutine() {

    suspend fun invoke(t: String) {
        DialogAddReceivedChequeFragment.binding?.firstField?.setText(t)
        DialogAddReceivedChequeFragment.binding?.firstLayout?.isErrorEnabled = false
    }

}
