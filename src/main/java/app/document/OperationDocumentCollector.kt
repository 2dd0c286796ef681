/*
 * Reacts to each emission of a task-insertion flow by re-reading transactions, labels and the
 * document summary from local sources and forwarding them downstream as a single success. It
 * mirrors the local loading done before the network call, so the UI gets the same shape of data
 * after tasks are stored.
 */
package app.document

import app.data.contact.Document
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TransactionListModel
import kotlinx.coroutines.flow.FlowCollector

internal class OperationDocumentCollector constructor(

    private val collector: FlowCollector<Resource<Triple<List<String>, Document?, List<TransactionListModel>?>>>,

    private val viewModel: DocumentViewModel,
    private val delayMillis: Long

) : FlowCollector<Boolean> {

    /**
     * The emitted boolean is never read, so every emission triggers a full reload.
     */
    override suspend fun emit(value: Boolean) {

        val operations = viewModel.subDocumentSource.listTransactions(
            delayMillis,
            viewModel.clock.now()
        )

        operations.sortWith(
            DebtorComparator()
        )

        val labels = viewModel.documentSource.listLabels(
            viewModel.clock.now()
        )

        // A delayMillis of zero or below yields no document and no operation list, though labels
        // are still sent.
        val document = if (delayMillis <= 0L) {
            null
        } else {
            viewModel.detailRepository.findDocumentSummary(delayMillis)
        }

        val operationData = if (delayMillis <= 0L) {
            null
        } else {
            operations
        }

        collector.emit(Resource.Success(Triple(labels, document, operationData)))

    }
}
