/*
 * Disables the payment done button, then shows one of two fixed snackbars on the dialog root. One
 * appears when the error is the imported PayException, and the other covers any other Throwable.
 * Both calls pass the same 0 and 500 arguments.
 */
package app.subscribe.payment

import app.ui.SnackbarUtils
import ir.cafebazaar.poolakey.exception.BazaarNotFoundException as PayException
import com.garvatia.aino.ui.subscribe.fragment.DialogSubscribePaymentFragment

fun showPaymentErrorSnackbar(fragment: DialogSubscribePaymentFragment, error: Throwable) {
    fragment.binding?.btnPaymentDone?.isEnabled = false
    if (error is PayException) {
        SnackbarUtils.make(
            fragment.dialogRootView,
            "اپلیکیشن کافه بازار نصب نیست",
            0,
            500
        )?.show()
    } else {
        SnackbarUtils.make(
            fragment.dialogRootView,
            "خطا در اتصال به اپلیکیشن کافه بازار",
            0,
            500
        )?.show()
    }
}
