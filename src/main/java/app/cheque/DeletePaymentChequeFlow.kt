/*
 * Deletes a payment cheque through the view model's business API and reports the outcome as
 * Resource values sent to the caller's collector: Loading first, then Success or Fail. On a
 * successful status the returned tasks are written to the local repository, but only when the
 * response's database version matches the local one. A database that is not open counts as version
 * 0.
 */
package app.cheque

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.FlowCollector

class DeletePaymentChequeFlow(private val viewModel: ChequeViewModel, private val chequeId: Long) {
    suspend operator fun invoke(collector: FlowCollector<Resource<out InsertId>>) {
        collector.emit(Resource.Loading)
        try {
            val response = viewModel.businessApi.deletePaymentCheque(chequeId)
            if (response.status == ApiErrors.Success) {
                // If the body is null, this cast throws, and the outer catch reports Fail with
                // that exception.
                val data = response.call.bodyNullable(typeInfo<TaskData>()) as TaskData
                // Tasks are only applied when the server's schema version matches the local database
                if (data.databaseVersion == (viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0))
                    // Success is emitted once for each value the insert flow produces, and each
                    // one carries the id from the response body.
                    viewModel.repository.insertTasks(data.taskList).collect {
                        collector.emit(Resource.Success(InsertId(data.id)))
                    }
                else collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            } else {
                // An error body may not parse as TaskData. The inner catch then still reports the
                // status, with no message.
                try {
                    val data = response.call.bodyNullable(typeInfo<TaskData>()) as TaskData
                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            collector.emit(Resource.Fail(e, null, null))
        }
    }
}
