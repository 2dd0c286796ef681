/*
 * Deletes a group on the server and reports progress as Loading, then Success with the returned
 * id, or Fail. On success the response's task list is inserted locally only when the database
 * versions match, and a mismatch yields Fail with UpdateDatabase.
 */
package app.group.flow

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector
import io.ktor.client.call.body

internal suspend fun FlowCollector<Resource<InsertId>>.deleteGroupCoroutine(
    viewModel: GroupViewModel,
    groupId: Long
) {
    emit(Resource.Loading)
    try {
        val res = viewModel.taskApi.deleteGroup(groupId)
        when (res.status) {
            ApiErrors.Success -> {
                val data = res.body() as TaskData
                // A missing database counts as version 0
                if (data.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    viewModel.databaseHelper.insertTasks(data.taskList).collect {
                        emit(Resource.Success(InsertId(data.id)))
                    }
                } else
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }

            else -> {
                // An error body may not parse as TaskData, and in that case the Fail carries only
                // the status.
                try {
                    val data = res.body() as TaskData
                    emit(Resource.Fail(null, res.status, data.message))
                } catch (ignore: Throwable) {
                    emit(Resource.Fail(null, res.status, null))
                }
            }
        }
    } catch (e: Throwable) {
        // Any throwable from the request, the body cast or the local insert ends up here as a Fail
        // holding the exception and no status.
        emit(Resource.Fail(e, null, null))
    }
}
