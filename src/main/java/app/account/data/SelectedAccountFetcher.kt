/*
 * Reads the child count and the name stored for accountId, and emits them once as a pair with the
 * count first and the name second.
 */
package app.account.data

import app.account.data.TransactionViewModel as AccountViewModel
import kotlinx.coroutines.flow.FlowCollector

class SelectedAccountFetcher(private val viewModel: AccountViewModel, private val accountId: Long) {
    suspend fun fetch(collector: FlowCollector<Pair<Long, String>>) {
        val item = viewModel.accountRepository.countItems(accountId)
        val name = viewModel.accountRepository.findItemName(accountId)
        collector.emit(Pair(item, name))
    }
}
