/*
 * Emits once the id list that the account repository returns for accountId, passing it on
 * unchanged, then completes.
 */
package app.account.data

import app.account.data.TransactionViewModel as AccountViewModel
import kotlinx.coroutines.flow.FlowCollector

class SelectedAccountParentListFetcher(private val viewModel: AccountViewModel, private val accountId: Long) {
    suspend fun fetch(collector: FlowCollector<List<Long>>) {
        collector.emit(viewModel.accountRepository.listItemIds(accountId))
    }
}
