/*
 * Writes text into the first field of the payment-cheque dialog's shared static binding and clears
 * that input's error.
 */
package com.garvatia.aino.ui.dialog

class PaymentChequeTextCoroutine() {

    suspend fun invoke(t: String) {
        DialogAddPaymentChequeFragment.binding?.fieldOne?.setText(t)
        DialogAddPaymentChequeFragment.binding?.inputOne?.isErrorEnabled = false
    }

}
