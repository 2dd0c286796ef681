/*
 * Loads one product through the view model's local data source and emits Loading, then Fail or a
 * Success carrying the returned id. The returned tasks are stored locally only when the server's
 * database version matches the local one. ShowProductEmitter bridges the Boolean insert flow to
 * these Resource values.
 */
package app.product.viewmodel

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Same steps as setProductInventoryFlow: Loading, then Fail or Success, with every exception but
 * cancellation caught and emitted as Fail.
 */
fun showProductFlow(viewModel: ProductViewModel, productId: Long) = flow<Resource<InsertId>> {
    emit(Resource.Loading)
    val response = try {
        viewModel.localDataSource.showProduct(productId)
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
                // With server version 5 and local version 5 the tasks are inserted. A missing
                // database counts as 0, which leads to UpdateDatabase.
                if (data.databaseVersion == localVersion) {
                    val dbFlow = viewModel.databaseHelper.insertTasks(data.taskList)
                    dbFlow.collect(ShowProductEmitter(this, data))
                } else {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            }
            else -> {
                try {
                    val data = response.body<TaskData>()
                    emit(Resource.Fail(null, response.status, data.message))
                } catch (ex: Throwable) {
                    // Rethrowing stops a cancellation of the collecting coroutine from being
                    // reported as a Fail with the error status.
                    if (ex is CancellationException) throw ex
                    emit(Resource.Fail(null, response.status, null))
                }
            }
        }
    } catch (ex: Throwable) {
        // Here too a cancellation propagates, while any other failure in body parsing or insertion
        // becomes a Fail carrying the exception.
        if (ex is CancellationException) throw ex
        emit(Resource.Fail(ex, null, null))
    }
}

/**
 * Emits one Success with the task id for each value the insert flow yields, whatever the Boolean
 * says.
 */
internal class ShowProductEmitter(
    private val collector: FlowCollector<Resource<InsertId>>,
    private val data: TaskData
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(Resource.Success(InsertId(data.id)))
    }
}
