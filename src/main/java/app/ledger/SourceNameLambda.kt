/*
 * Emits the title the source repository returns for sourceId.
 */
package app.ledger

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Any?>.sourceNameFlow(viewModel: LedgerViewModel, sourceId: Long) =
    emit(viewModel.sourceRepository.findSourceTitle(sourceId))
