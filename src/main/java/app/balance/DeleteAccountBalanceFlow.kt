/*
 * Calls the API's deleteAccountBalance and applies the returned task list to local storage,
 * reporting through Resource values. Loading comes first. A non-success status or a database
 * version mismatch ends the flow with one Fail. Otherwise the tasks are inserted, and each insert
 * result becomes a Success via DeleteAccountBalanceCollector.
 */
package app.balance

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<InsertId>>.deleteAccountBalanceFlow(
    internalStorage: AccountBalanceViewModel,
    id: Long
) {
    // Loading is emitted outside the try, so it reaches the collector even when the request
    // throws.
    emit(value = Resource.Loading)
    try {
        val apiResponse = internalStorage.businessApi.deleteAccountBalance(id = id)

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
                emit(
                    value = Resource.Fail(
                        error = null,
                        statusCode = apiResponse.status,
                        msg = null
                    )
                )
            }
            // Returning here skips the body read and insert, so a failed status gives exactly one
            // Fail.
            return
        }

        val taskData =
            apiResponse.body<TaskData>()

        // A null database or helper yields version 0. That fails the check below unless the server
        // also sends 0.
        val databaseVersion =
            internalStorage.taskSource.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0

        // Tasks are only applied when the server's schema matches the local database
        if (taskData.databaseVersion != databaseVersion) {
            // This case carries ApiErrors.UpdateDatabase as its status code, not the response
            // status.
            emit(
                value = Resource.Fail(
                    error = null,
                    statusCode = ApiErrors.UpdateDatabase,
                    msg = null
                )
            )
            return
        }

        // Collecting suspends until insertTasks' flow completes.
        internalStorage.taskSource.insertTasks(
            taskList = taskData.taskList
        ).collect(
            collector = DeleteAccountBalanceCollector(
                collector = this@deleteAccountBalanceFlow,
                taskData = taskData
            )
        )
    } catch (e: Throwable) {
        // Exceptions from the request, body read, version lookup or insert end here as a Fail
        // holding the exception and no status code.
        emit(
            value = Resource.Fail(
                error = e,
                statusCode = null,
                msg = null
            )
        )
    }
}
