/*
 * Opens the cheque dialog of the payment form with the chosen contact's name. With no contact
 * (contactId 0 or below) it opens at once with an empty name.
 */
package app.payment.operation

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The paid cheque button of operationPaymentFragment: the chosen contact's name is the cheque's pay-to, read before
 * the cheque dialog opens (AddChequeSuspendLambda); with no contact chosen the dialog opens without one.
 */
class PaymentFlowAction(private val fragment: OperationPaymentFragment) {
    operator fun invoke() {
        if (fragment.contactId <= 0) return AddChequeSuspendLambda(fragment, "").invokeSuspend()
        // Otherwise every value the contact flow emits opens the dialog again. Collection runs in
        // the view lifecycle scope, so it stops when the view is destroyed.
        fragment.viewModel.getContactById(fragment.contactId)
            .onEach { AddChequeSuspendLambda(fragment, it).invokeSuspend() }
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
