/*
 * Error callback for the payment dialog: ignores the throwable and shows a fixed snackbar on the
 * dialog root view.
 */
package com.garvatia.aino.ui.subscribe.fragment

import app.ui.SnackbarUtils

class PaymentErrorHandler(
    private val fragment: DialogSubscribePaymentFragment
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        SnackbarUtils.make(fragment.dialogRootView, "پرداخت با مشکل مواجه شد", 0, 500)?.show()
    }
}
