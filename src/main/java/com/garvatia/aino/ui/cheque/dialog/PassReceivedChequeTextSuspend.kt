/*
 * Puts the given text into fieldThree and does nothing once binding is null.
 */
package com.garvatia.aino.ui.cheque.dialog

suspend fun DialogPassReceivedChequeFragment.PassReceivedChequeTextSuspend(it: String) {
    binding?.fieldThree?.setText(it)
}
