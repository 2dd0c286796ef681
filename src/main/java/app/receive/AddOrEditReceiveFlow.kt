/*
 * Sends a receipt to the server as a new entry or as an edit, then applies the task list the
 * server returns to the local database. Progress comes back as a cold flow of Resource values that
 * runs upstream on Dispatchers.IO. It emits Loading first, then either Success with the server's
 * id, or Fail carrying an exception, a status, or the server's message.
 */
package app.receive

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Holds the values for one request; each collection of the flow from invoke() sends them again.
 */
class AddOrEditReceiveFlow(
    private val receiveId: Long,
    private val viewModel: ReceiveViewModel,
    private val customerId: Long?,
    private val supplierId: Long?,
    private val warehouseId: Long?,
    private val receiveNumber: String,
    private val note: String,
    private val items: List<ReceiveItemsList>,
    private val receiveType: ReceiveType,
    private val dueDateId: Long?,
) {
    operator fun invoke(): Flow<Resource<InsertId>> {
        return flow {
            emit(Resource.Loading)
            try {
                // A positive receiveId selects an edit and anything else adds, so 7 edits receipt
                // 7 while 0 creates a new one; the edit call takes no receiveType or dueDateId.
                val response = if(receiveId > 0) {
                    viewModel.receiveRepository.editReceive(
                        id = receiveId,
                        accountId = customerId,
                        contactId = supplierId,
                        number = warehouseId,
                        date = receiveNumber,
                        description = note,
                        list = items,
                    )
                } else {
                    viewModel.receiveRepository.addReceive(
                        type = receiveType,
                        accountId = customerId,
                        contactId = supplierId,
                        invoiceId = dueDateId,
                        number = warehouseId,
                        date = receiveNumber,
                        description = note,
                        list = items,
                    )
                }

                if(response.status == ApiErrors.Success) {
                    val taskResult = response.body<TaskData>()
                    val version = taskResult.databaseVersion
                    // If the database, its open helper or the readable database is null, the local
                    // version falls back to 0, so any nonzero server version then counts as a
                    // mismatch.
                    val oldVersion = viewModel.syncRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0

                    // Tasks are only applied when the local schema matches the server's
                    if(version == oldVersion) {
                        // Success is emitted once for each value the insert flow yields, always
                        // with the same server id.
                        viewModel.syncRepository.insertTasks(taskResult.taskList).collect {
                            emit(Resource.Success(InsertId(taskResult.id)))
                        }
                    } else {
                        // For example, server version 5 against local version 4 gives
                        // UpdateDatabase, and no tasks are written.
                        emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                } else {
                    // A failed response may lack a readable TaskData body; if decoding it throws,
                    // only the message is lost and the status is kept.
                    try {
                        val failResponse = response.body<TaskData>()
                        emit(Resource.Fail(null, response.status, failResponse.message))
                    } catch (e: Throwable) {
                        emit(Resource.Fail(null, response.status, null))
                    }
                }
            } catch (e: Throwable) {
                // Request errors, decoding errors and failures inside the task insert all end
                // here, with the exception and no status.
                emit(Resource.Fail(e, null, null))
            }
        }.flowOn(Dispatchers.IO)
    }
}
