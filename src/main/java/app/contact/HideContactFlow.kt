/*
 * Runs the hide-contact call as a cold flow that emits Loading, then Success or Fail. A success
 * body is read as TaskData. If that data's database version matches the local one, its tasks go to
 * insertTasks, and HideContactInsertCollector turns each insert result into a Success. Error
 * statuses yield Fail with the body's message when it can be read. Cancellation is rethrown, and
 * any other throwable yields Fail.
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
import kotlinx.coroutines.CancellationException

class HideContactFlow(private val repository: ContactViewModel, private val contactId: Long) {

    private class HideContactInsertCollector(
        private val collector: FlowCollector<Resource<InsertId>>,
        private val data: TaskData
    ): FlowCollector<Boolean> {
        /**
         * Ignores the Boolean: every insert result, true or false, becomes a Success carrying the
         * TaskData id.
         */
        override suspend fun emit(value: Boolean) {
            collector.emit(Resource.Success(InsertId(id = data.id)))
        }
    }

    operator fun invoke(): Flow<Resource<InsertId>> = flow {
        emit(Resource.Loading)
        try {
            val apiResource = repository.businessApi.hideContact(contactId)
            when(apiResource.status) {
                ApiErrors.Success -> {
                    // A body that fails to read or cast throws into the outer catch. If the
                    // database or its helper is null, the local version below counts as 0.
                    val taskData = apiResource.call.body(typeInfo<TaskData>()) as TaskData
                    // Tasks are only synced when the server's database version matches the local one
                    if(taskData.databaseVersion == (repository.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                        repository.databaseHelper.insertTasks(taskData.taskList).collect(
                            HideContactInsertCollector(this, taskData)
                        )
                    }else
                        emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
                else -> {
                    // The error body is read as TaskData only for its message; if that read fails,
                    // only the status is reported.
                    try {
                        val msg = apiResource.call.body(typeInfo<TaskData>()) as TaskData
                        emit(Resource.Fail(null, apiResource.status, msg.message))
                    }catch (t: Throwable) {
                        if (t is CancellationException) throw t
                        emit(Resource.Fail(null, apiResource.status, null))
                    }
                }
            }
        }catch (t: Throwable) {
            // Catches everything but cancellation: a collector that stops early, or the collecting
            // coroutine cancelled.
            if (t is CancellationException) throw t
            emit(Resource.Fail(t, null, null))
        }
    }
}
