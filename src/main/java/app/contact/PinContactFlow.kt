/*
 * Runs the pin-contact call as a cold flow that emits Loading, then Success or Fail. A success
 * body is read as TaskData. If its database version equals the local one (0 when the database is
 * unavailable), its tasks go to insertTasks, and PinContactInsertCollector maps each result to
 * Success. Any other status yields Fail with the body's message if it can be read. Any caught
 * throwable yields Fail carrying it.
 */
package app.contact

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import io.ktor.util.reflect.typeInfo

class PinContactFlow(private val repository: ContactViewModel, private val contactId: Long, ) {
    private class PinContactInsertCollector(
        private val collector: FlowCollector<Resource<InsertId>>,
        private val data: TaskData
    ): FlowCollector<Boolean> {
        /**
         * Every insert result, true or false, is forwarded as Success with the TaskData id.
         */
        override suspend fun emit(value: Boolean) {
            collector.emit(Resource.Success(InsertId(id = data.id)))
        }
    }

    operator fun invoke(): Flow<Resource<InsertId>> = flow {
        emit(Resource.Loading)
        try {
            val apiResource = repository.businessApi.pinContact(contactId)
            when(apiResource.status) {
                ApiErrors.Success -> {
                    val taskData = apiResource.call.body(typeInfo<TaskData>()) as TaskData
                    // Tasks are only synced when the server's database version matches the local one
                    if(taskData.databaseVersion == (repository.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                        repository.databaseHelper.insertTasks(taskData.taskList).collect(
                            PinContactInsertCollector(this, taskData)
                        )
                    }else
                        emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
                else -> {
                    // The error body is read only for its message; a failed read falls back to the
                    // status alone.
                    try {
                        val msg = apiResource.call.body(typeInfo<TaskData>()) as TaskData
                        emit(Resource.Fail(null, apiResource.status, msg.message))
                    }catch (t: Throwable) {
                        emit(Resource.Fail(null, apiResource.status, null))
                    }
                }
            }
        }catch (t: Throwable) {
            emit(Resource.Fail(t, null, null))
        }
    }
}
