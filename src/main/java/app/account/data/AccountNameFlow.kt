/*
 * Looks up the name of one account through the view model's account repository and emits it to the
 * collector as a single value.
 */
package app.account.data

import kotlinx.coroutines.flow.FlowCollector
import app.account.data.TransactionViewModel as AccountViewModel

internal class AccountNameFlow(
    private val viewModelRef: AccountViewModel,
    private val accountId: Long,
) {
    suspend operator fun invoke(collector: FlowCollector<String>) {
        val name = viewModelRef.accountRepository.findItemName(accountId)
        collector.emit(name)
    }
}
