package app.balance

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits Loading, then exactly one Fail, or Success values from the task insert. A non-success
 * status, a schema mismatch and any thrown error each end the flow with a single Fail.
 * Cancellation, a collector that stops early among it, propagates instead.
 */
internal suspend fun FlowCollector<Resource<InsertId>>.addAccountBalanceFlow(
    internalStorage: AccountBalanceViewModel,
    id: Long,
    from: Long?,
    to: Long?,
) {
    // Emitted before the try, so collectors always see Loading ahead of any Fail.
    emit(value = Resource.Loading)
    try {
        val apiResponse =
            internalStorage.businessApi.addAccountBalance(accountId = id, debtor = from, creditor = to)

        if (apiResponse.status != ApiErrors.Success) {
            // The error body may carry a message; fall back to the bare status if it can't be read
            try {
                val failData =
                    apiResponse.body<TaskData>()
                emit(
                    value = Resource.Fail(
                        error = null,
                        statusCode = apiResponse.status,
                        msg = failData.message
                    )
                )
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                emit(
                    value = Resource.Fail(
                        error = null,
                        statusCode = apiResponse.status,
                        msg = null
                    )
                )
            }
            // Stops here so an error body is never parsed as task data.
            return
        }

        val taskData =
            apiResponse.body<TaskData>()

        // Falls back to 0 when no database is open. That mismatches any server version other than
        // 0 and yields UpdateDatabase.
        val databaseVersion =
            internalStorage.taskSource.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0

        // Tasks are only applied when the server's schema matches the local database
        if (taskData.databaseVersion != databaseVersion) {
            emit(
                value = Resource.Fail(
                    error = null,
                    statusCode = ApiErrors.UpdateDatabase,
                    msg = null
                )
            )
            return
        }

        // Only reached after the status and version checks pass. Each value insertTasks emits
        // becomes a Success through the collector.
        internalStorage.taskSource.insertTasks(
            taskList = taskData.taskList
        ).collect(
            collector = AddAccountBalanceCollector(
                collector = this@addAccountBalanceFlow,
                taskData = taskData
            )
        )
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        // Exceptions carry no status, which tells them apart from server-side failures.
        emit(
            value = Resource.Fail(
                error = e,
                statusCode = null,
                msg = null
            )
        )
    }
}
