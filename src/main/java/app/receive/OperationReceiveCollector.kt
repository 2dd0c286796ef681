/*
 * Collects the task-insert flow. For every Boolean it yields, it re-reads receives, sub-receive
 * items and labels and forwards them as a Success to the wrapped collector.
 */
package app.receive

import com.garvatia.aino.model.ReceivesModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubReceiveListModel
import kotlinx.coroutines.flow.FlowCollector

class OperationReceiveCollector(
    private val collector: FlowCollector<Resource<Triple<ReceivesModel?, List<SubReceiveListModel>?, List<String>>>>,
    private val companyId: Long,
    private val viewModel: ReceiveViewModel,
) : FlowCollector<Boolean> {

    /**
     * The value is ignored, so true and false both trigger a reload.
     */
    override suspend fun emit(value: Boolean) {

        fetchAndEmit()
    }

    suspend fun fetchAndEmit() {

        // A companyId of zero or below yields null without a query.
        val receives: ReceivesModel? = if (companyId <= 0) null
        else viewModel.customerRepository.findReceive(companyId, viewModel.settingsRepository.now())

        val subReceives: List<SubReceiveListModel>? = if (companyId <= 0) null
        else viewModel.customerRepository.listSubReceiveItems(companyId, viewModel.settingsRepository.now())

        val labels: List<String> = viewModel.taxRepository.listLabels(viewModel.settingsRepository.now())

        collector.emit(Resource.Success(Triple(receives, subReceives, labels)))
    }
}
