/*
 * Sets a product's stock quantity for a branch and warehouse through the view model's local data
 * source and reports the outcome as a cold flow of Resource values: Loading first, then Fail, or
 * Success with the returned id. On a success status the returned tasks are stored locally only
 * when the server database version matches the local one.
 */
package app.product.viewmodel

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import java.math.BigDecimal
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

fun setProductInventoryFlow(
    viewModel: ProductViewModel,
    productId: Long,
    quantity: BigDecimal,
    branchId: Long,
    warehouseId: Long
) = flow<Resource<InsertId>> {
    emit(Resource.Loading)
    val response = try {
        viewModel.localDataSource.setProductInventory(productId, quantity, branchId, warehouseId)
    } catch (ex: Throwable) {
        emit(Resource.Fail(ex, null, null))
        return@flow
    }
    try {
        when (response.status) {
            ApiErrors.Success -> {
                val data = response.body<TaskData>()
                // Without an open database the local version counts as 0
                val localVersion = viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // With no open database the local version is 0, so any nonzero server version
                // yields UpdateDatabase instead of inserting the tasks.
                if (data.databaseVersion == localVersion) {
                    val dbFlow = viewModel.databaseHelper.insertTasks(data.taskList)
                    dbFlow.collect(SetInventoryEmitter(this, data))
                } else {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            }
            else -> {
                try {
                    // If the error body does not parse as TaskData, the status is still reported,
                    // without a message.
                    val data = response.body<TaskData>()
                    emit(Resource.Fail(null, response.status, data.message))
                } catch (ex: Throwable) {
                    emit(Resource.Fail(null, response.status, null))
                }
            }
        }
    } catch (ex: Throwable) {
        emit(Resource.Fail(ex, null, null))
    }
}

/**
 * Ignores each Boolean it receives and emits one Success with the task id into the outer flow's
 * collector for every value the insert flow produces.
 */
internal class SetInventoryEmitter(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val data: TaskData
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Resource.Success(InsertId(data.id)))
    }
}
