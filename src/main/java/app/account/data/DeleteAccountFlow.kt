/*
 * Builds a cold flow that asks the server to delete one account. The returned tasks are applied
 * locally only when the server's schema version equals the device's. The flow emits Loading, then
 * either Success with the server's id or Fail with a status, message or exception.
 */
package app.account.data

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.account.data.TransactionViewModel as AccountViewModel

internal class DeleteAccountFlow(
    private val viewModelRef: AccountViewModel,
    private val accountId: Long,
) {
    fun create(): Flow<Resource<InsertId>> =
        flow {
            emit(Resource.Loading)
            try {
                // Any exception from this request, body parsing or task insertion is turned into a
                // Fail by the outer catch.
                val response = viewModelRef.api.deleteAccount(accountId)
                val errorType = response.status
                if (errorType == ApiErrors.Success) {
                    val data = response.body<TaskData>()

                    // Server tasks are applied only when the local schema version matches
                    val serverDatabaseVersion = data.databaseVersion
                    // If no database is open, the version is 0, which matches only a server
                    // reporting version 0.
                    val deviceDatabaseVersion =
                        viewModelRef.repository.getDatabase()
                            .getDatabase()
                            ?.openHelper
                            ?.readableDatabase
                            ?.version ?: 0

                    if (serverDatabaseVersion == deviceDatabaseVersion) {
                        // Success is emitted once per value from insertTasks, so that flow's
                        // emission count decides how many arrive.
                        viewModelRef.repository.insertTasks(data.taskList).collect {
                            emit(Resource.Success(InsertId(id = data.id)))
                        }
                    } else {
                        emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                } else {
                    try {
                        // Even with a non-success status, the body may still carry a server
                        // message, which is passed along.
                        val data = response.body<TaskData>()
                        emit(Resource.Fail(null, errorType, data.message))
                    } catch (ex: Throwable) {
                        // Error body unreadable: report the status alone
                        emit(Resource.Fail(null, errorType, null))
                    }
                }
            } catch (ex: Throwable) {
                emit(Resource.Fail(ex, null, null))
            }
        }
}
