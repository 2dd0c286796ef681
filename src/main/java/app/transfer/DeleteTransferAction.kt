/*
 * Deletes a transfer through the view model's API and reports the outcome to the given collector
 * as Resource values, starting with Loading. A success response refreshes the local tasks from its
 * task list, but only when its database version matches the local one. Otherwise an UpdateDatabase
 * failure is emitted. Other statuses fail with the server message when it can be read, and thrown
 * errors fail with the exception.
 */
package app.transfer

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.ui.ApiErrors
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class DeleteTransferAction(private val viewModel: TransferViewModel, private val transferId: Long) {
    suspend operator fun invoke(emit: FlowCollector<Resource<InsertId>>) {
        emit.emit(Resource.Loading)
        try {
            val response = viewModel.api.deleteTransfer(transferId)
            if (response.status ==  ApiErrors.Success) {
                response.body<TaskData>().let {data ->
                    // A missing local database counts as version 0
                    if (data.databaseVersion ==
                        (viewModel.taskRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)
                    ) {
                        // Each value from the insert flow yields one Success with the response id;
                        // an empty flow yields none.
                        viewModel.taskRepository.insertTasks(data.taskList).collect(object:
                            FlowCollector<Boolean> {
                            override suspend fun emit(value: Boolean) {
                                emit.emit(Resource.Success(InsertId(data.id)))
                            }
                        })
                    } else {
                        emit.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                }
            } else {
                try {
                    response.body<TaskData>().let {
                        emit.emit(Resource.Fail(null, response.status, it.message))
                    }
                } catch (e: Throwable) {
                    // The error body could not be read; report the status alone
                    emit.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Thrown errors from any step, including parsing or saving, are reported with no
            // status or message.
            emit.emit(Resource.Fail(e, null, null))
        }
    }
}
