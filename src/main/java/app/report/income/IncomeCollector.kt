/*
 * Adapts a Boolean flow to the income statement stream: each value received triggers a full
 * rebuild from the view model's current filters and account and category ids, emitted as Success
 * into the wrapped collector.
 */
package app.report.income

import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

/** Recomputes the income statement and emits it each time the task flow emits. */
internal class IncomeCollector<T>(
    private val collector: FlowCollector<Resource<Pair<ArrayList<BaseNode>, Long>>>,
    private val viewModel: IncomeViewModel,
) : FlowCollector<Boolean> {
    private suspend fun fetchAndEmit() {
        collector.emit(
            Resource.Success(
                viewModel.reportSource.buildIncomeStatement(
                    viewModel.filters,
                    viewModel.accountIds,
                    viewModel.categoryIds,
                    false,
                ),
            ),
        )
    }

    /**
     * The Boolean itself is ignored; only the arrival of a value matters.
     */
    override suspend fun emit(value: Boolean) {
        fetchAndEmit()
    }
}
