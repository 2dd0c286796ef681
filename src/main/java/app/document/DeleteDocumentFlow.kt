/*
 * Deletes a document on the server and reports progress as Resource values: first Loading, then
 * Success with the returned task id, or Fail. On success, the task list in the response body is
 * inserted locally only when the body's databaseVersion matches the local database version. If the
 * versions differ, an UpdateDatabase failure is emitted instead.
 */
package app.document

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.FlowCollector

class DeleteDocumentFlow(
    private val viewModel: DocumentViewModel,
    private val id: Long
) {
    suspend operator fun invoke(collector: FlowCollector<Resource<InsertId>>) {
        collector.emit(Resource.Loading)
        try {
            val apiResponse=viewModel.networkApi.deleteDocument(id)
            val taskDataTypeInfo = typeInfo<TaskData>()
            if (apiResponse.status == ApiErrors.Success){
                val taskData = apiResponse.call.bodyNullable(taskDataTypeInfo) as TaskData
                val updateDataVersion=taskData.databaseVersion
                val database = viewModel.databaseHelper.getDatabase().getDatabase()
                val db=database?.openHelper?.readableDatabase
                // With no open database the version falls back to 0, so the tasks are applied only
                // if the server also reports version 0.
                val dataBaseVersion=db?.version ?: 0
                // The returned tasks are applied only when the server expects the local schema version
                if (updateDataVersion==dataBaseVersion){
                    // Success is emitted once for each value insertTasks sends, whether true or
                    // false.
                    viewModel.databaseHelper.insertTasks(taskData.taskList).collect(object :
                        FlowCollector<Boolean> {
                        override suspend fun emit(value: Boolean) {
                            collector.emit(Resource.Success(InsertId(taskData.id)))
                        }
                    })

                }else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }

            }else {
                // On a non-success status the body is read for a message; if it cannot be read as
                // TaskData, the failure carries no message.
                try {
                    val taskData = apiResponse.call.bodyNullable(taskDataTypeInfo) as TaskData
                    collector.emit(Resource.Fail(null, apiResponse.status, taskData.message))
                }catch (ex:Throwable){
                    collector.emit(Resource.Fail(null, apiResponse.status, null))
                }
            }
        }catch (ex:Throwable){
            // Any exception from the request, body parsing or insertion ends in a Fail that
            // carries the exception.
            collector.emit(Resource.Fail(ex, null, null))
        }
    }

}
