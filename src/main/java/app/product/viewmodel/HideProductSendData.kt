/*
 * Hides a product by task id and reports the outcome as Resource values, starting with Loading. A
 * successful response's task list is stored through databaseHelper only when its databaseVersion
 * matches the open database's version; otherwise UpdateDatabase is emitted.
 */
package app.product.viewmodel

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ProductViewModel.hideProductSendData(
    taskId: Long,
    sendData: FlowCollector<Resource<InsertId>>
) {
    sendData.emit(Resource.Loading)
    try {
        val response = localDataSource.hideProduct(taskId)
        if (response.status == ApiErrors.Success) {
            response.body<TaskData>().apply {
                // The task list is only applied when it targets the local database version
                if (databaseVersion == (databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    databaseHelper.insertTasks(taskList).collect {
                        sendData.emit(Resource.Success(InsertId(id)))
                    }
                } else sendData.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            try {
                // An unreadable error body still produces a failure carrying the status.
                val errorBody = response.body<TaskData>()
                sendData.emit(Resource.Fail(null, response.status, errorBody.message))
            } catch (e: Throwable) {
                sendData.emit(Resource.Fail(null, response.status, null))
            }
        }
    } catch (e: Throwable) {
        // Any exception from the request, parsing, insert or emit ends as a Fail with no status.
        sendData.emit(Resource.Fail(e, null, null))
    }
}
