/*
 * Emits Loading, then Success with the node list and Long that the income statement calculator
 * builds from the view model's filters.
 */
package app.click.tabs

import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<Pair<ArrayList<BaseNode>, Long>>>.collectIncomeStatement(viewModel: DashboardViewModel) {
    emit(Resource.Loading)
    val data = viewModel.incomeStatementUseCase.buildIncomeStatement(
        viewModel.filters,
        ArrayList(),
        ArrayList(),
        false
    )
    emit(Resource.Success(data))
}
