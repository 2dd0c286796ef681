package app.product.viewmodel

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.ui.ApiErrors

/**
 * Emits Loading first, then exactly one Success or Fail for each sync emission; any exception from
 * the delete or sync becomes a Fail carrying the throwable.
 */
internal fun ProductViewModel.deleteInventoryFlow(inventoryId: Long): Flow<Resource<InsertId>> = flow {
    emit(Resource.Loading)
    try {
        val requestExecutor = localDataSource.deleteProductInventory(inventoryId)
        if (requestExecutor.status == ApiErrors.Success) {
            val data = requestExecutor.getData(TaskData::class)
            // Tasks are only synced when the server's database version matches the local one
            val version = databaseHelper.holder()?.database?.readableDatabase?.version ?: 0
            if (data.databaseVersion == version) {
                // Success is emitted once per value the sync flow produces, not once overall.
                databaseHelper.insertTasks(data.taskList).collect {
                    emit(Resource.Success(InsertId(data.id)))
                }
            } else emit(Resource.Fail(throwable = null, errorCode = ApiErrors.UpdateDatabase, message = null))
        } else {
            try {
                val data = requestExecutor.getData(TaskData::class)
                emit(Resource.Fail(throwable = null, errorCode = requestExecutor.status, message = data.message))
            } catch (e: Throwable) {
                // The error body could not be read; report the status alone
                emit(Resource.Fail(throwable = null, errorCode = requestExecutor.status, message = null))
            }
        }
    } catch (t: Throwable) {
        emit(Resource.Fail(throwable = t, errorCode = null, message = null))
    }
}
