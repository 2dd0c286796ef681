/*
 * Deletes a received cheque through the business API and streams Loading, then Success or Fail,
 * into the given collector. A successful response's tasks are inserted locally only when the
 * server's database version equals the local readable database's version, with 0 used when none is
 * open. A mismatch yields Fail with UpdateDatabase.
 */
package app.cheque

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.FlowCollector

class DeleteReceivedChequeFlow(
    private val viewModel: ChequeViewModel,
    private val chequeId: Long
) {
    suspend operator fun invoke(collector: FlowCollector<Resource<out InsertId>>) {
        collector.emit(Resource.Loading)
        try {
            val response = viewModel.businessApi.deleteReceivedCheque(chequeId)
            if (response.status == ApiErrors.Success) {
                val data = response.call.bodyNullable(typeInfo<TaskData>()) as TaskData
                // Tasks are only applied when the server's schema version matches the local database
                if (data.databaseVersion == (viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0))
                    // A Success is emitted for every value the insert flow produces, each carrying
                    // the response's id rather than anything from the insert.
                    viewModel.repository.insertTasks(data.taskList).collect {
                        collector.emit(Resource.Success(InsertId(data.id)))
                    }
                else collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            } else {
                // This tries to take the server's message from the error body. If parsing fails,
                // the status is reported alone.
                try {
                    val data = response.call.bodyNullable(typeInfo<TaskData>()) as TaskData
                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Network or parsing exceptions end here as Fail carrying the exception, with no
            // status.
            collector.emit(Resource.Fail(e, null, null))
        }
    }
}
