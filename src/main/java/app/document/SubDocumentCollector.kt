/*
 * Each Boolean from the task-insert flow, whatever its value, triggers a fresh read of the stored
 * sub-documents. The list is sorted with debtor entries first, its rows are numbered, and it is
 * then forwarded to the wrapped collector as Success.
 */
package app.document

import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubDocumentListModel
import kotlinx.coroutines.flow.FlowCollector

internal class SubDocumentCollector(
    private val collector: FlowCollector<Resource<List<SubDocumentListModel>>>,
    private val viewModel: DocumentViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        var subDocument = viewModel.subDocumentSource.listSubDocuments(
            viewModel.cacheDuration,
            viewModel.clock.now()
        )
        subDocument.sortWith(DebtorFirstComparator())

        var counter = 0.toLong()

        subDocument.forEach {
            // Incrementing first makes numbering start at 1, so three entries get 1, 2 and 3.
            ++counter
            it.row_num = counter
        }

        collector.emit(Resource.Success(subDocument))
    }
}
