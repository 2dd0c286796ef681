/*
 * Sends a receiving cheque's balance edit to the business API and reports the result as Resource
 * values on one collector. Loading always comes first. On a success status, the reply is parsed as
 * TaskData, its database version is checked, and its tasks are stored through repository. Any
 * other status, or any thrown exception, ends as a Fail.
 */
package app.cheque

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ChequeViewModel.editBalanceReceivingCheque(
    collector: FlowCollector<Resource<InsertId>>,
    chequeId: Long,
    userId: Long,
    bankName: String,
    amount: Long,
    payee: String,
    chequeNo: String,
    dueDate: String,
    status: String,
    fromId: Long,
    note: String
) {
    // Loading is emitted before the network call, so observers see it ahead of any outcome.
    collector.emit(Resource.Loading)
    try {
        val call = businessApi.editReceivingChequeBalance(
            chequeId, userId, bankName, amount, payee, chequeNo,
            dueDate, status, fromId, note
        )

        if (call.status == ApiErrors.Success) {
            val taskData = call.body<TaskData>()
            // Tasks are only applied when the local database has the version the server expects
            if (taskData.databaseVersion != (repository.getDatabase().getDatabase()
                    ?.openHelper?.readableDatabase?.version ?: 0)
            ) {
                // An unopened database counts as version 0, so for example a server version of 3
                // with no database yields UpdateDatabase and no tasks are inserted.
                collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                return
            }
            // Success is emitted only after the insertTasks flow emits, through InsertIdCollector,
            // and it carries taskData.id instead of anything the insert returns.
            repository.insertTasks(taskData.taskList).collect(InsertIdCollector(collector, taskData))

        } else {
            // An error body may not parse as TaskData; in that case the status alone is reported,
            // with no message.
            try {
                val taskData = call.body<TaskData>()
                collector.emit(Resource.Fail(null, call.status, taskData.message))
            } catch (ex: Throwable) {
                collector.emit(Resource.Fail(null, call.status, null))
            }
        }
    } catch (ex: Throwable) {
        // Failures in the call or in parsing the success body are reported with the throwable and
        // no status.
        collector.emit(Resource.Fail(ex, null, null))
    }
}
