/*
 * Sends a source balance update to the server and reports the outcome to a resource collector,
 * emitting Loading first and then success or failure. Tasks from a successful response are
 * inserted locally only when the response's database version equals the local one.
 * BalanceSourceCollector then turns each insert result into a success carrying the task id.
 */
package app.source

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class BalanceSourceSender(
    private val viewModel: SourceViewModel,
    private val balance: Long,
    private val amount: Long,
) {
    /**
     * Exceptions from the request, body parsing or task insertion are caught at the end and
     * reported as Fail carrying the throwable.
     */
    suspend operator fun invoke(collector: FlowCollector<Resource<InsertId>>) {
        collector.emit(Resource.Loading)
        try {
            val r = viewModel.repository.setSourceBalance(balance, amount)
            val status = r.status
            if (status == ApiErrors.Success) {
                val taskData = r.body<TaskData>()
                val dbVersion = taskData.databaseVersion
                // A missing database or helper counts as version 0, so a server version of 3 would
                // mismatch and lead to UpdateDatabase.
                val dataVersion = viewModel.syncManager.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // Server tasks are only applied when the local schema matches the server's
                if (dbVersion == dataVersion) {
                    viewModel.syncManager.insertTasks(taskData.taskList)
                        .collect(BalanceSourceCollector(collector, taskData))
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // Error bodies are parsed for a server message; if parsing throws, the status is
                // still reported without a message.
                try {
                    val taskData = r.body<TaskData>()
                    collector.emit(Resource.Fail(null, status, taskData.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, status, null))
                }
            }
        } catch (e: Throwable) {
            collector.emit(Resource.Fail(e, null, null))
        }
    }
}
