/*
 * Sends a receiving-cheque update (id, bank id, date and reference) to the business API and
 * reports the outcome as a flow of Resource<InsertId>. After Loading, it applies the returned
 * tasks locally when the server's schema version matches the local one and emits the server's id.
 * Otherwise it emits Fail with the reason.
 */
package app.cheque

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ChequeViewModel.collectUiModel(
    firstLong: Long,
    secondLong: Long,
    firstString: String,
    secondString: String
): Flow<Resource<InsertId>> = flow {
    emit(Resource.Loading)
    try {
        val apiResponse = businessApi.setReceivingCheque(
            id = firstLong,
            bankId = secondLong,
            date = firstString,
            reference = secondString
        )

        if (apiResponse.status == ApiErrors.Success) {
            val taskData = apiResponse.body<TaskData>()
            // Tasks are only applied when the server targets the local schema version.
            val localVersion =
                repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
            if (taskData.databaseVersion == localVersion) {
                // One Success is emitted for each value from insertTasks, and each carries the
                // same taskData.id.
                repository.insertTasks(taskData.taskList).collect {
                    emit(
                        Resource.Success(
                            InsertId(taskData.id)
                        )
                    )
                }
            } else {
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            // If the error body cannot be decoded, the catch below still reports the API status,
            // just without a message.
            try {
                val taskData = apiResponse.body<TaskData>()
                emit(Resource.Fail(null, apiResponse.status, taskData.message))
            } catch (ex: Throwable) {
                emit(Resource.Fail(null, apiResponse.status, null))
            }
        }
    } catch (ex: Throwable) {
        // Any other throwable, such as a network or decoding failure, becomes a Fail that carries
        // the exception and no status.
        emit(Resource.Fail(ex, null, null))
    }
}
