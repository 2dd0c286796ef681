/*
 * Looks up findContactPhone for control through the view model's pageRepository and emits the
 * possibly null result.
 */
package app.ledger

import kotlinx.coroutines.flow.FlowCollector

class ContactNameLoader(
    val viewModel: LedgerViewModel,
    val control: Long
) {
    suspend operator fun invoke(flow: FlowCollector<String?>) {
        val name = viewModel.pageRepository.findContactPhone(control)
        flow.emit(name)
    }
}
