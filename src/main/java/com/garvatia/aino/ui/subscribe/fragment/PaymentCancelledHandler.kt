/*
 * Callback for the payment dialog that shows a cancellation snackbar on its root view.
 */
package com.garvatia.aino.ui.subscribe.fragment

import app.ui.SnackbarUtils

class PaymentCancelledHandler(
    private val fragment: DialogSubscribePaymentFragment
) : Function0<Unit> {

    override fun invoke() {
        SnackbarUtils.make(fragment.dialogRootView, "پرداخت لغو شد", 0, 500)?.show()
    }
}
