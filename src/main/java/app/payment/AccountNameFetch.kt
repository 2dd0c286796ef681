/*
 * Emits one, possibly null, name looked up for the account id through the item repository.
 */
package app.payment

import kotlinx.coroutines.flow.FlowCollector

class AccountNameFetch(private val viewModel: PaymentViewModel, private val accountId: Long) {

    suspend operator fun invoke(collector: FlowCollector<String?>) {
        collector.emit(viewModel.itemRepository.findItemName(accountId))
    }

}
