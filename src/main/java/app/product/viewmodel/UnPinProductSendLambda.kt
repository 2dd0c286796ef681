/*
 * Unpins a product through the local data source and reports Loading, then Success or Fail, to a
 * flow collector. A successful response's TaskData is accepted only when its databaseVersion
 * equals the local database version; its tasks are then inserted.
 */
package app.product.viewmodel

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class UnPinProductSendLambda(private val viewModel: ProductViewModel, private val productId: Long) {
    suspend operator fun invoke(flow: FlowCollector<Resource<InsertId>>) {
        flow.emit(Resource.Loading)
        try {
            val data = viewModel.localDataSource.unpinProduct(productId)
            if (data.status == ApiErrors.Success) {
                val json = data.body<TaskData>()
                // A missing database or helper compares as version 0; a mismatch yields Fail with
                // UpdateDatabase.
                if (json.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                        ?: 0)
                ) {
                    viewModel.databaseHelper.insertTasks(json.taskList).collect {
                        // Success is emitted for each value insertTasks produces, not once
                        // overall.
                        flow.emit(Resource.Success(InsertId(json.id)))
                    }
                } else {
                    flow.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The error body may not parse as TaskData; then Fail carries only the status.
                try {
                    val json = data.body<TaskData>()
                    flow.emit(Resource.Fail(null, data.status, json.message))
                } catch (e: Throwable) {
                    flow.emit(Resource.Fail(null, data.status, null))
                }
            }
        } catch (e: Throwable) {
            flow.emit(Resource.Fail(e, null, null))
        }
    }
}
