/*
 * Deletes one product inventory through the local data source and reports the outcome as a flow:
 * Loading first, then Success with the server's id once its tasks are stored locally, or Fail.
 */
package app.product.viewmodel

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.ui.ApiErrors
import io.ktor.client.call.body

internal fun ProductViewModel.deleteInventoryFlow(inventoryId: Long): Flow<Resource<InsertId>> = flow {
    emit(Resource.Loading)
    try {
        val requestExecutor = localDataSource.deleteProductInventory(inventoryId)
        if (requestExecutor.status == ApiErrors.Success) {
            val data = requestExecutor.body<TaskData>()
            // Tasks are only synced when the server's database version matches the local one
            val version = databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
            if (data.databaseVersion == version) {
                // Success is emitted once per value the insert flow produces, so it may appear
                // several times or not at all.
                databaseHelper.insertTasks(data.taskList).collect {
                    emit(Resource.Success(InsertId(data.id)))
                }
            } else emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
        } else {
            try {
                val data = requestExecutor.body<TaskData>()
                emit(Resource.Fail(null, requestExecutor.status, data.message))
            } catch (e: Throwable) {
                // The error body could not be read; report the status alone
                emit(Resource.Fail(null, requestExecutor.status, null))
            }
        }
    } catch (t: Throwable) {
        // Failures from the request, body parsing or task insert end up here, carrying the
        // throwable but no status.
        emit(Resource.Fail(t, null, null))
    }
}
