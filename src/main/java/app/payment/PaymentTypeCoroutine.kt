/*
 * Looks up the payment type for one id through the view model's payment repository and emits it
 * once, typed as Any.
 */
package app.payment

import kotlinx.coroutines.flow.FlowCollector

class PaymentTypeCoroutine(val viewModel: PaymentViewModel, val id: Long) :
    suspend (FlowCollector<Any>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any>) {
        val type = viewModel.paymentRepository.findPaymentType(id)
        collector.emit(type)
    }
}
