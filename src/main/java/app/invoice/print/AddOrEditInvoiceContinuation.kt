/*
 * Sends an invoice to the server and streams the outcome as Resource values into the caller's
 * FlowCollector. Loading is emitted first. Then a positive id selects an edit call, and any other
 * id selects an add call. A successful response is parsed as TaskData. Its tasks are saved locally
 * through the database helper only when the server database version matches the local one, and
 * AddOrEditInvoiceCollector then emits Success with the returned id. Every other path ends in a
 * Fail that carries either the thrown error or the response status, plus the server message when
 * it can be read.
 */
package app.invoice.print

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.model.InvoicePriceList
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class AddOrEditInvoiceContinuation(
    private val invoiceId: Long,
    private val viewModel: InvoiceViewModel,
    private val contactId: Long?,
    private val number: String,
    private val description: String,
    private val projectId: Long?,
    private val dueDate: String,
    private val totalPrice: Long,
    private val note: String,
    private val isPaid: Boolean,
    private val itemList: List<InvoiceItemsList>,
    private val paymentList: List<InvoicePriceList>,
    private val attachmentList: List<InvoicePriceList>,
    private val invoiceType: InvoiceType,
    private val branchId: Long?
) {

    suspend operator fun invoke(flowCollector: FlowCollector<Resource<InsertId>>) {
        flowCollector.emit(Resource.Loading)
        try {
            // For example, an invoiceId of 0 or -1 goes to addInvoice and 12 goes to editInvoice;
            // the edit call takes no invoiceType or branchId.
            val response = if (invoiceId > 0L) {
                viewModel.businessApi.editInvoice(
                    invoiceId,
                    contactId,
                    number,
                    description,
                    projectId,
                    dueDate,
                    totalPrice,
                    note,
                    isPaid,
                    itemList,
                    paymentList,
                    attachmentList
                )
            } else {
                viewModel.businessApi.addInvoice(
                    invoiceType,
                    contactId,
                    branchId,
                    number,
                    description,
                    projectId,
                    dueDate,
                    totalPrice,
                    note,
                    isPaid,
                    itemList,
                    paymentList,
                    attachmentList
                )
            }
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                val databaseVersion = data.databaseVersion
                // If the database, its openHelper or its readable database is null, the local
                // version falls back to 0, so any nonzero server version leads to UpdateDatabase.
                val version = viewModel.databaseHelper.getDatabase().getDatabase()
                    ?.openHelper?.readableDatabase?.version ?: 0
                // The returned tasks are only stored when the server uses the local database version
                if (databaseVersion == version) {
                    viewModel.databaseHelper.insertTasks(data.taskList)
                        .collect(AddOrEditInvoiceCollector(flowCollector, data))
                } else {
                    flowCollector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // An error body may not parse as TaskData, so this inner catch still reports the
                // status code and drops only the message.
                try {
                    val data = response.body<TaskData>()
                    flowCollector.emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    flowCollector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Errors from the request, from parsing the success body or from the insert flow all
            // become a Fail with no status.
            flowCollector.emit(Resource.Fail(e, null, null))
        }
    }
}
