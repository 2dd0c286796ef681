/*
 * Runs a delete request for a source as a flow. It emits Loading, calls the repository, and on a
 * success status checks that the server's database version equals the local one before inserting
 * the returned tasks. A version mismatch emits Fail with UpdateDatabase, other statuses emit Fail
 * with the body's message, and errors emit Fail with the exception.
 */
package app.source

import app.ui.ApiErrors
import io.ktor.client.call.body
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<InsertId>>.deleteSourceFlow(sourceId:Long, viewModel: SourceViewModel) {
    emit(Resource.Loading)

    val referralResponse = try {
        viewModel.repository.deleteSource(sourceId)
    }
    catch (e: Throwable) {
        // The return stops the flow after a failed request.
        return emit(Resource.Fail(e, null, null))
    }

    try {
        if (referralResponse.status == ApiErrors.Success) {
            val taskData = referralResponse.body<TaskData>()
            when {
                // A null database, helper or readable database falls back to version 0, which then
                // must equal the server's version.
                taskData.databaseVersion == viewModel.syncManager.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0 -> {

                    // DeleteSourceEmitter turns each insert result into Success.
                    viewModel.syncManager.insertTasks(taskData.taskList).collect(DeleteSourceEmitter(this,taskData))

                }
                else -> {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            }
        } else {
            // Falls back to a fail without message when the error body can't be read
            try {
                val taskData = referralResponse.body<TaskData>()
                emit(Resource.Fail(null, referralResponse.status, taskData.message))
            }
            catch (e: Throwable) {
                emit(Resource.Fail(null, referralResponse.status, null))
            }
        }

    }
    catch (e: Throwable) {
        return emit(Resource.Fail(e, null, null))
    }

}
