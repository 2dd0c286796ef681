/*
 * Emits product details as a stream of Resource values. It always sends Loading first. If the
 * product is not yet loaded, it then sends a Success from updateProductPrice. Next it reads
 * business data. When the status is Success and the TaskData database version matches the local
 * one, it inserts the tasks, and each insert-flow emission produces a fresh Success through
 * ProductDetailsCollector. A version mismatch, any other status, or a thrown error inside the try
 * each end in a Fail instead.
 */
package app.product.viewmodel

import app.ui.ApiErrors
import com.garvatia.aino.model.ProductDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class ProductDetailsFetcher(
    private val viewModel: ProductViewModel,
    private val productId: String
) {

    /**
     * Runs a fresh price update and emits Success on every Boolean it receives, whether true or
     * false, so one Success goes out per insert-flow emission.
     */
    class ProductDetailsCollector(
        private val collector: FlowCollector<Resource<ProductDetailsModel>>,
        private val viewModel: ProductViewModel,
        private val productId: String
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            fetchAndEmit()
        }

        private suspend fun fetchAndEmit() {
            val details = viewModel.productRepository.updateProductPrice(
                viewModel.productId,
                viewModel.productMapper.now(),
                productId
            )
            collector.emit(Resource.Success(details))
        }
    }

    suspend operator fun invoke(collector: FlowCollector<Resource<ProductDetailsModel>>) {
        collector.emit(Resource.Loading)
        // When the product is already loaded, this initial Success is skipped and the first
        // Success can only come from the collector.
        if (!viewModel.isProductLoaded) {
            val details = viewModel.productRepository.updateProductPrice(
                viewModel.productId,
                viewModel.productMapper.now(),
                productId
            )
            collector.emit(Resource.Success(details))
        }
        try {
            val summaryResponse = viewModel.localDataSource.getBusinessData()
            val summaryError = summaryResponse.status
            if (summaryError == ApiErrors.Success) {
                val summaryTaskData = summaryResponse.body<TaskData>()
                // Any null in this chain gives version 0, so a TaskData whose databaseVersion is 0
                // would then count as a match.
                val currentVersion = viewModel.databaseHelper.getDatabase().getDatabase()
                    ?.openHelper?.readableDatabase?.version ?: 0
                if (summaryTaskData.databaseVersion == currentVersion) {
                    viewModel.databaseHelper.insertTasks(summaryTaskData.taskList)
                        .collect(ProductDetailsCollector(collector, viewModel, productId))
                } else {
                    // A mismatch emits UpdateDatabase and inserts no tasks.
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    // A failing status may still carry a TaskData body whose message is passed
                    // along with the status.
                    val summaryTaskData = summaryResponse.body<TaskData>()
                    collector.emit(Resource.Fail(null, summaryResponse.status, summaryTaskData.message))
                } catch (e: Throwable) {
                    // The error body could not be read; report the status alone
                    collector.emit(Resource.Fail(null, summaryResponse.status, null))
                }
            }
        } catch (t: Throwable) {
            // Catches errors from reading data and inserting tasks, reporting only the throwable
            // with no status.
            collector.emit(Resource.Fail(t, null, null))
        }
    }
}
