/*
 * Reports the progress of creating or renaming a group as a flow of Resource values: Loading
 * first, then Success with the id from the server's TaskData, or Fail. A successful response
 * updates the local task list only when the server's database version matches the local one.
 */
package app.group.flow

import app.ui.ApiErrors
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector
import io.ktor.client.call.body

internal suspend fun FlowCollector<Resource<InsertId>>.addOrEditGroupCoroutine(
    viewModel: GroupViewModel,
    groupId: Long,
    groupName: String,
    group_type: GroupType
) {
    emit(Resource.Loading)
    try {
        // A positive groupId edits that group's name, while zero or a negative id adds a new group
        // of the given type.
        val res = if (groupId > 0) viewModel.taskApi.editGroup(groupId, groupName)
        else viewModel.taskApi.addGroup(groupName, group_type)
        when (res.status) {
            ApiErrors.Success -> {
                val data = res.body() as TaskData
                // A missing database counts as version 0
                if (data.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    // One Success is emitted for each value that the insert flow emits.
                    viewModel.databaseHelper.insertTasks(data.taskList)
                        .collect { (emit(Resource.Success(InsertId(data.id)))) }
                } else
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }

            else -> {
                try {
                    val data = res.body() as TaskData
                    emit(Resource.Fail(null, res.status, data.message))
                } catch (ignore: Throwable) {
                    emit(Resource.Fail(null, res.status, null))
                }
            }
        }
    } catch (e: Throwable) {
        emit(Resource.Fail(e, null, null))
    }
}
