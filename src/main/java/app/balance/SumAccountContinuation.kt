/*
 * Emits the account's operation count, taken at the clock's current time, negated: 5 becomes -5.
 */
package app.balance

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Long>.sumAccountContinuation(
    viewModel: AccountBalanceViewModel,
    accountId: Int,
) {
    val count = viewModel.reportRepository.countOperations(accountId, viewModel.clock.now())
    emit(count * -1)
}
