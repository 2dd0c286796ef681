/*
 * Emits Loading, then locally stored product counts and invoice data, then syncs tasks from the
 * server and emits refreshed local data or a Fail. loadLocalData is rerun after each task
 * insertion, so several Success values can arrive.
 */
package app.invoice.print

import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.data.contact.InvoicePrice
import app.data.contact.InvoiceRecord
import app.data.contact.SubInvoiceRecord
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import app.ui.ApiErrors

class OperationInvoiceFetch(
    private val viewModel: InvoiceViewModel,
    private val invoiceId: Long
) {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<Pair<Pair<Int, Boolean>, Triple<InvoiceRecord?, List<SubInvoiceRecord>?, List<InvoicePrice>?>>>>
    ) {
        collector.emit(Resource.Loading)

        // Product counters, plus the stored invoice, its products and prices when an id is given
        suspend fun loadLocalData() = Pair(
            viewModel.invoiceProductRepository.countInvoiceProducts(viewModel.timeProvider.now()),
            viewModel.invoiceProductRepository.hasUnsavedProducts()
        ) to if (invoiceId <= 0) {
            // A non-positive id skips the invoice lookup; the counters are still read.
            Triple(null, null, null)
        } else {
            Triple(
                viewModel.invoiceRepository.findInvoiceGeneral(invoiceId),
                viewModel.invoiceProductRepository.listProductsOfInvoice(invoiceId),
                viewModel.invoiceRepository.listInvoiceFeatures(invoiceId)
            )
        }

        // Local data is emitted before the network call, so the caller has content if it fails.
        collector.emit(Resource.Success(loadLocalData()))

        try {
            val response = viewModel.businessApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                // Falls back to 0 when the database or its helper is unavailable, matching only
                // server version 0.
                val myVersion = viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper
                    ?.readableDatabase?.version ?: 0

                // Server tasks are only applied when the local database schema matches
                if (data.databaseVersion == myVersion) {
                    viewModel.databaseHelper.insertTasks(data.taskList)
                        .collect { isSuccess ->
                            val pair = loadLocalData()
                            // Each value the insert flow emits triggers a fresh reload and
                            // Success.
                            collector.emit(Resource.Success(pair))
                        }
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else try {
                // An error body's message is passed on when it parses as TaskData; otherwise only
                // the status is sent.
                val err = response.body<TaskData>()
                collector.emit(
                    Resource.Fail(
                        null,
                        response.status,
                        err.message
                    )
                )
            } catch (e: Throwable) {
                collector.emit(Resource.Fail(null, response.status, null))
            }
        } catch (e: Throwable) {
            // Any throwable from the request, parsing or insertion ends here, reported with the
            // exception and no status.
            collector.emit(Resource.Fail(e, null, null))
        }
    }
}
