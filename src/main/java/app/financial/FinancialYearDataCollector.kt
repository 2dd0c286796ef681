/*
 * Re-emits the stored financial-year list into the wrapped collector each time a Boolean arrives,
 * so an upstream flow can drive refreshes of a Resource stream.
 */
package app.financial

import com.garvatia.aino.model.FinancialListModel
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

class FinancialYearDataCollector(
    private val collector: FlowCollector<Resource<List<FinancialListModel>>>,
    private val viewModel: FinancialViewModel,

    ) : FlowCollector<Boolean> {
    /**
     * The Boolean value is ignored; only its arrival triggers a reload.
     */
    override suspend fun emit(value: Boolean) {
        fetchAndEmit()
    }

    // Every signal from the task flow reloads the stored financial years
    private suspend fun fetchAndEmit() {
        val financialList = viewModel.prefs.listFinancials()
        collector.emit(Resource.Success(financialList))

    }
}
