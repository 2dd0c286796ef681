/*
 * Deletes an invoice on the server and reports progress through the collector as Resource values,
 * Loading first. A success response's tasks are stored locally only when its database version
 * matches the local one, otherwise Fail with UpdateDatabase; other statuses emit Fail, with the
 * server's message when the body parses.
 */
package app.invoice.print

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import app.ui.ApiErrors

suspend fun InvoiceViewModel.deleteInvoiceCoroutine(
    emit: FlowCollector<Resource<InsertId>>,
    invoiceId: Long
) {
    emit.emit(Resource.Loading)
    runCatching {
        val response = businessApi.deleteInvoice(invoiceId)
        if (response.status == ApiErrors.Success) {
            val taskData = response.body<TaskData>()
            // Without an open database the local version is 0.
            val version = databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
            // The server's task list only applies to a local database of the same version.
            if (taskData.databaseVersion == version) {
                // Success is emitted once for each value insertTasks emits.
                databaseHelper.insertTasks(taskData.taskList).collect {
                    emit.emit(Resource.Success(InsertId(taskData.id)))
                }
            } else {
                emit.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            runCatching {
                val data = response.body<TaskData>()
                emit.emit(Resource.Fail(null, response.status, data.message))
            }.onFailure {
                emit.emit(Resource.Fail(null, response.status, null))
            }
        }
    }.onFailure {
        // Errors escaping the inner steps end as Fail holding the throwable.
        emit.emit(Resource.Fail(it, null, null))
    }
}
