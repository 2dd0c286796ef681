/*
 * Sends a create or update request for a transfer through the view model's API and reports the
 * result to the given collector as Resource values, always starting with Loading. A success
 * response is accepted only when its database version matches the local one. In that case its task
 * list is written through the task repository and the returned id is emitted. Other statuses
 * become failures carrying the server message when the body can be read. Any thrown error becomes
 * a failure carrying the exception.
 */
package app.transfer

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.ui.ApiErrors
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class AddOrEditTransferAction(
    private val transferId: Long,
    private val viewModel: TransferViewModel,
    private val originId: Long?,
    private val number: Long,
    private val reference: Long,
    private val fromId: Long,
    private val toId: String,
    private val userId: String,
    private val description: String,
    private val typeId: Long,
    private val statusId: Long,
    private val note:String
) {

    suspend operator fun invoke(emit:FlowCollector<Resource<InsertId>>){
        emit.emit(Resource.Loading)
        try {
            // A transferId of zero or below selects add, so 0 or -1 creates a new transfer while
            // 42 edits transfer 42; only the edit call receives the id.
            val response = if (transferId <= 0) viewModel.api.addTransfer(
                originId,number,reference,
                fromId,toId,userId,description, typeId, statusId,note
            ) else viewModel.api.editTransfer(
                transferId,  originId,number,
                reference,fromId,toId,userId,description,typeId,statusId,note
            )
            if (response.status ==  ApiErrors.Success) {
                response.body<TaskData>().let {data ->
                    // A missing local database counts as version 0
                    if (data.databaseVersion ==
                        (viewModel.taskRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)
                    ) {
                        // One Success with the response id is emitted for each value the insert
                        // flow produces, whether that value is true or false.
                        viewModel.taskRepository.insertTasks(data.taskList).collect(object :
                            FlowCollector<Boolean> {
                            override suspend fun emit(value: Boolean) {
                                emit.emit(Resource.Success(InsertId(data.id)))
                            }
                        })
                    } else {
                        // A version mismatch saves none of the returned tasks.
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
        }catch (e:Throwable){
            // Errors from the request, body parsing, the repository or the collector all land
            // here, with no status or message.
            emit.emit(Resource.Fail(e, null, null))
        }
    }
}
