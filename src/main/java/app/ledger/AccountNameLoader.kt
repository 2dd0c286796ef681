/*
 * Looks up findItemName for control through the view model's reportRepository and emits the
 * possibly null result.
 */
package app.ledger

import kotlinx.coroutines.flow.FlowCollector

class AccountNameLoader(
    val viewModel: LedgerViewModel,
    val control: Long
) {
    suspend operator fun invoke(flow: FlowCollector<String?>) {
        val name = viewModel.reportRepository.findItemName(control)
        flow.emit(name)
    }
}
