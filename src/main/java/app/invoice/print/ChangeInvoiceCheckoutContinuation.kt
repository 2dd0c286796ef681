/*
 * Asks the server to change the checkout of one invoice and reports progress as Resource values in
 * a fixed order: Loading, then Success, UpdateDatabase or Fail. When the status is a success, the
 * returned tasks are inserted locally only if the server database version equals the local one.
 * ChangeInvoiceCheckoutCollector then emits the returned id.
 */
package app.invoice.print

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class ChangeInvoiceCheckoutContinuation(private val viewModel: InvoiceViewModel, private val invoiceId: Long) {

    suspend operator fun invoke(flowCollector: FlowCollector<Resource<InsertId>>) {
        flowCollector.emit(Resource.Loading)
        try {
            val response = viewModel.businessApi.changeInvoiceCheckout(invoiceId)
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                val databaseVersion = data.databaseVersion
                // A missing database or helper gives version 0 here, so the version check then
                // fails for any nonzero server version.
                val version = viewModel.databaseHelper.getDatabase().getDatabase()
                    ?.openHelper?.readableDatabase?.version ?: 0
                // The returned tasks are only stored when the server uses the local database version
                if (databaseVersion == version) {
                    viewModel.databaseHelper.insertTasks(data.taskList)
                        .collect(ChangeInvoiceCheckoutCollector(flowCollector, data))
                } else {
                    flowCollector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    val data = response.body<TaskData>()
                    flowCollector.emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    flowCollector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Any exception from the request, from body parsing or from the insert flow becomes a
            // Fail that carries the error and no status.
            flowCollector.emit(Resource.Fail(e, null, null))
        }
    }
}
