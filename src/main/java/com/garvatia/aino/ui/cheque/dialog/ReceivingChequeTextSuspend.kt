/*
 * Puts the given text into valueText and does nothing once binding is null.
 */
package com.garvatia.aino.ui.cheque.dialog

suspend fun DialogReceivingChequeFragment.ReceivingChequeTextSuspend(text: String) {
    binding?.valueText?.setText(text)
}
