/*
 * Emits document details to a flow collector: Loading first, then the cached repository details
 * unless the view model is already marked loaded, then the result of a network task fetch. On a
 * successful response whose database version matches the local one, tasks are inserted and each
 * insert emission triggers a fresh repository read sent as Success; other outcomes become Fail.
 */
package app.document

import app.ui.ApiErrors
import com.garvatia.aino.model.DocumentDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class DocumentDetailsFetch(private val viewModel: DocumentViewModel) {

    suspend operator fun invoke(collector: FlowCollector<Resource<DocumentDetailsModel>>) {
        collector.emit(Resource.Loading)

        if (!viewModel.loaded) {
            val details = viewModel.detailRepository.findDocumentDetails(viewModel.cacheDuration, viewModel.clock.now())
            collector.emit(Resource.Success(details))
        }

        runCatching {
            val response = viewModel.networkApi.getBusinessData()

            if (response.status == ApiErrors.Success) {
                val result = response.body<TaskData>()
                val databaseVersion = result.databaseVersion
                // Falls back to 0 when any link in the chain is null, so a missing database is
                // compared against the server version as 0.
                val version = viewModel.databaseHelper.getDatabase().getDatabase()
                    ?.openHelper?.readableDatabase?.version ?: 0
                // Tasks are applied only when the server data matches the local database schema version.
                if (databaseVersion == version) {
                    viewModel.databaseHelper.insertTasks(result.taskList).collect(DocumentDetailsCollector(collector, viewModel))
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The body is read again only for its message; if that read throws, Fail carries
                // the status alone.
                runCatching {
                    val result = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, result.message))
                }.getOrElse {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        }.getOrElse {
            // Any throwable from the request, body parsing or task insert ends here as Fail with
            // that throwable.
            collector.emit(Resource.Fail(it, null, null))
        }
    }

    class DocumentDetailsCollector(private val collector: FlowCollector<Resource<DocumentDetailsModel>>, private val viewModel : DocumentViewModel) : FlowCollector<Boolean> {
        /**
         * The Boolean is ignored; every emission from the insert flow causes one repository read
         * and one Success.
         */
        override suspend fun emit(value: Boolean) {
            fetchAndEmit()
        }

        private suspend fun fetchAndEmit() {
            val state = viewModel.detailRepository.findDocumentDetails(viewModel.cacheDuration, viewModel.clock.now())
            collector.emit(Resource.Success(state))
        }
    }
}
