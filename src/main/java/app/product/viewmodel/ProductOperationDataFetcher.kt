/*
 * Emits Loading, then the product's names and optional summary from the repository, and then
 * requests business data through localDataSource. When the status is successful and the task
 * data's version matches the local database, the tasks are inserted, and FetchCollector reloads
 * and re-emits the data for each insertion result. Request errors, non-success statuses, version
 * mismatches and exceptions each end with a Fail after the first Success.
 */
package app.product.viewmodel

import app.data.contact.ProductRecord
import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

internal class ProductOperationDataFetcher(
    private val viewModel: ProductViewModel,
    private val timeout: Long,
) {
    internal suspend operator fun invoke(flowCollector: FlowCollector<Resource<Pair<List<String>, ProductRecord?>>>) {
        flowCollector.emit(Resource.Loading)
        val productId = viewModel.productMapper.now()
        val initialNames = viewModel.productRepository.listProductNames(productId)
        // A timeout of zero or less skips the summary lookup and leaves null in the pair; any
        // other timeout is passed as the lookup argument.
        val initialProduct = if (timeout <= 0L) null else viewModel.productRepository.findProductSummary(timeout)
        flowCollector.emit(Resource.Success(Pair(initialNames, initialProduct)))
        // Request and status reads are caught separately, so a failure in either becomes a Fail
        // carrying only the throwable.
        val responseResult = runCatching { this.viewModel.localDataSource.getBusinessData() }
        val response = responseResult.getOrElse {
            flowCollector.emit(Resource.Fail(it, null, null))
            return
        }
        val statusResult = runCatching { response.status }
        val status = statusResult.getOrElse {
            flowCollector.emit(Resource.Fail(it, null, null))
            return
        }
        if (status == ApiErrors.Success) {
            runCatching {
                val taskData = response.body<TaskData>()
                val databaseVersion = taskData.databaseVersion
                // A missing database or helper gives version 0, which matches only a server
                // version of 0.
                val current = this.viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // Tasks are only applied when the local schema matches the server's version
                if (databaseVersion == current) {
                    this.viewModel.databaseHelper.insertTasks(taskData.taskList).collect(FetchCollector(flowCollector, viewModel, timeout))
                } else {
                    flowCollector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            }.onFailure {
                flowCollector.emit(Resource.Fail(it, null, null))
            }
        } else {
            // The server's message is read from the body. If that read fails, a status-only Fail
            // is emitted, and if that emit throws, a throwable-only Fail is emitted.
            runCatching {
                val message = response.body<TaskData>().message
                flowCollector.emit(Resource.Fail(null, response.status, message))
            }.onFailure {
                runCatching {
                    flowCollector.emit(Resource.Fail(null, response.status, null))
                }.onFailure { throwable ->
                    flowCollector.emit(Resource.Fail(throwable, null, null))
                }
            }
        }
    }

    private class FetchCollector(
        private val flowCollector: FlowCollector<Resource<Pair<List<String>, ProductRecord?>>>,
        private val viewModel: ProductViewModel,
        private val timeout: Long,
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean from the insert flow is ignored, and each emission repeats the initial load
         * of names and summary.
         */
        override suspend fun emit(value: Boolean) {
            emitFetchedData()
        }

        private suspend fun emitFetchedData() {
            val productId = viewModel.productMapper.now()
            val products = viewModel.productRepository.listProductNames(productId)
            val editProduct = if (timeout <= 0L) null else viewModel.productRepository.findProductSummary(timeout)
            flowCollector.emit(Resource.Success(Pair(products, editProduct)))
        }
    }
}
