/*
 * Emits one untyped result of a local findSourceFirst lookup for the source id and the
 * preferences' now() value, with no Loading or Fail wrapping.
 */
package app.source

import kotlinx.coroutines.flow.FlowCollector

class SumInventoryFirstFetcher(
    private val viewModel: SourceViewModel,
    private val sourceId: Long,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        val first = viewModel.database.findSourceFirst(sourceId, viewModel.preferences.now())
        collector.emit(first)
    }
}
