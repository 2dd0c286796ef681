/*
 * Runs a server edit of account balances for a date range and optional source and target accounts
 * as a cold flow of Resource<InsertId>. Calling the object collects the flow into the caller's
 * collector, which first gets Loading and then Success or Fail. On a successful response the body
 * is read as TaskData and its tasks are stored locally. Each value the local insert flow emits is
 * turned by InsertIdCollector into a Success carrying the id from that same TaskData.
 */
package app.balance

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class EditAccountBalanceCoroutine(
    private val viewModel: AccountBalanceViewModel,
    private val dateFrom: Long,
    private val dateTo: Long,
    private val accountIdFrom: Long?,
    private val accountIdTo: Long?
) {
    private val flow = flow<Resource<InsertId>> {
        emit(Resource.Loading)
        try {
            // Any exception from the request ends up in the outer catch as a Fail carrying the
            // exception.
            val result = viewModel.businessApi.editAccountBalance(dateFrom, dateTo, accountIdFrom, accountIdTo)
            if (result.status == ApiErrors.Success) {
                try {
                    val data = result.body<TaskData>()
                    // Tasks are only applied when the server's database version matches the local one
                    if (data.databaseVersion == (viewModel.taskSource.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                        viewModel.taskSource.insertTasks(data.taskList).collect(InsertIdCollector(this, data))
                    } else emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                } catch (exception: Throwable) {
                    emit(Resource.Fail(exception, null, null))
                }
            } else(
                    try {
                        // On a non-success status the body is still read for a server message; if
                        // it cannot be parsed, the Fail carries only the status.
                        val data = result.body<TaskData>()
                        emit(Resource.Fail(null, result.status, data.message))
                    } catch (exception: Throwable) {
                        emit(Resource.Fail(null, result.status, null))
                    }
                    )
        } catch (exception: Throwable) {
            emit(Resource.Fail(exception, null, null))
        }
    }

    /**
     * Each call collects the flow again, so the request is sent once per invocation.
     */
    suspend operator fun invoke(collector: FlowCollector<Resource<InsertId>>) = flow.collect(collector)

    private class InsertIdCollector(
        private val flowCollector: FlowCollector<Resource<InsertId>>,
        private val data: TaskData,
    ) :
        FlowCollector<Boolean> {
        // The Boolean is ignored, so every emission from the insert flow yields a Success with the
        // same id.
        override suspend fun emit(value: Boolean) {
            flowCollector.emit(Resource.Success(InsertId(data.id)))
        }

    }

}
