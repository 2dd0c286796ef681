/*
 * Reports a payment connection error by launching showPaymentErrorSnackbar on the main dispatcher
 * in a new scope, so the thread the caller uses does not matter.
 */
package app.subscribe.payment

import com.garvatia.aino.ui.subscribe.fragment.DialogSubscribePaymentFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaymentErrorHandler(val fragment: DialogSubscribePaymentFragment) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        CoroutineScope(Job() + Dispatchers.Main).launch {
            showPaymentErrorSnackbar(fragment, error)
        }
    }
}
