/*
 * Builds the transfer-details flow: Loading, then the stored details as Success, then a server
 * request for business data. On a success status the returned tasks are inserted, and
 * TransferDetailsSyncCollector, given this collector and the transfer id, collects the insert
 * flow. Every other outcome is emitted as Resource.Fail.
 */
package app.transfer

import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import com.garvatia.aino.model.TransferDetailsModel

import app.ui.ApiErrors

import io.ktor.client.call.body

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Resource<TransferDetailsModel>>.fetchTransferDetails(
    viewModel: TransferViewModel,
    transferId: Long,
) {
    emit(Resource.Loading)
    // Stored details first, then sync with the server.
    emit(Resource.Success(viewModel.remoteSource.findTransferDetails(transferId, viewModel.clock.now())))
    try {
        val response = viewModel.api.getBusinessData()
        val status = response.status
        if (status == ApiErrors.Success) {
            val taskData = response.body<TaskData>()
            // Without an open database the local version counts as 0.
            val taskDatabaseVersion = taskData.databaseVersion
            // Tasks are applied only when the server's schema matches the local database.
            if (taskDatabaseVersion == viewModel.taskRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0) {
                viewModel.taskRepository.insertTasks(taskData.taskList).collect(TransferDetailsSyncCollector(this, viewModel, transferId))
            } else {
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            try {
                // Error bodies may still carry a message; if decoding fails, the status goes out
                // without one.
                val taskData = response.body<TaskData>()
                emit(Resource.Fail(null, status, taskData.message))
            } catch (e: Throwable) {
                emit(Resource.Fail(null, status, null))
            }
        }
    } catch (e: Throwable) {
        // Failures in the request, in decoding a success body or in syncing end here, with the
        // exception and no status.
        emit(Resource.Fail(e, null, null))
    }
}
