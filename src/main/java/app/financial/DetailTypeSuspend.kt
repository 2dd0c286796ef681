/*
 * Emits, once, the detail type found for an id at the clock's current time.
 */
package app.financial

import kotlinx.coroutines.flow.FlowCollector

class DetailTypeSuspend(private val viewModel: FinancialViewModel, val detailId: Long?) {

    suspend operator fun invoke(flowCollector: FlowCollector<Any?>) {
        flowCollector.emit(viewModel.remoteSource.findDetailType(detailId, viewModel.clock.now()))

    }
}
