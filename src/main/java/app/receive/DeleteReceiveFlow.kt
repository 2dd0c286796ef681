/*
 * Asks the server to delete one receipt and, on success, applies the returned task list to the
 * local database. It reports Loading, then Success or Fail, through a cold flow run on
 * Dispatchers.IO. Each collection sends the delete again, and the version check and error handling
 * follow AddOrEditReceiveFlow.
 */
package app.receive

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DeleteReceiveFlow(
    private val viewModel: ReceiveViewModel,
    private val receiveId: Long,
) {
    operator fun invoke(): Flow<Resource<InsertId>> {
        return flow {
            emit(Resource.Loading)
            try {
                val response = viewModel.receiveRepository.deleteReceive(
                    id = receiveId,
                )

                if(response.status == ApiErrors.Success) {
                    val taskResult = response.body<TaskData>()
                    val version = taskResult.databaseVersion
                    // Falls back to 0 when any link in the database chain is null.
                    val oldVersion = viewModel.syncRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0

                    // Tasks are only applied when the local schema matches the server's
                    if(version == oldVersion) {
                        // Emits Success with the server's id for each value the insert flow
                        // yields.
                        viewModel.syncRepository.insertTasks(taskResult.taskList).collect {
                            emit(Resource.Success(InsertId(taskResult.id)))
                        }
                    } else {
                        emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                } else {
                    // A missing or unreadable body keeps the status but drops the message.
                    try {
                        val failResponse = response.body<TaskData>()
                        emit(Resource.Fail(null, response.status, failResponse.message))
                    } catch (e: Throwable) {
                        emit(Resource.Fail(null, response.status, null))
                    }
                }
            } catch (e: Throwable) {
                // Request, decoding and insert errors land here, carrying only the exception.
                emit(Resource.Fail(e, null, null))
            }
        }.flowOn(Dispatchers.IO)
    }
}
