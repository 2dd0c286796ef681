/*
 * Loads the source list for the UI as a stream of Resource states: Loading first, then the local
 * rows, then the outcome of a server sync. The local query picks types from the view model's flags
 * in the same way as SourceDataCollector. A successful sync inserts the received tasks and,
 * through SourceDataCollector, re-emits the list after each emission of the insert flow. A version
 * mismatch, a failed response or any thrown error ends in a Fail instead.
 */
package app.source

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class SourceDataFetcher(private val viewModel: SourceViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Resource<List<SourceListModel>>>) {
        // Loading is emitted before any database or network work starts.
        collector.emit(Resource.Loading)

        // When isEmpty is set, the local list is skipped, so the first Success can only come from
        // the sync below.
        if (!viewModel.isEmpty) {
            val search = "%" + viewModel.filterText + "%"
            val transferData = if (viewModel.isSaving) {
                viewModel.database.listSources(
                    viewModel.isRefreshing,
                    search,
                    SourceType.BANK,
                    89,
                    viewModel.preferences.now()
                )
            } else if (viewModel.isLoading) {
                viewModel.database.listSources(
                    viewModel.isRefreshing,
                    search,
                    SourceType.CASH,
                    88,
                    viewModel.preferences.now()
                )
            } else {
                if (!viewModel.isDeleting) {
                    val contentData = arrayListOf<SourceListModel>()
                    contentData.addAll(
                        viewModel.database.listSources(
                            viewModel.isRefreshing,
                            search,
                            SourceType.BANK,
                            89,
                            viewModel.preferences.now()
                        )
                    )
                    contentData.addAll(
                        viewModel.database.listSources(
                            viewModel.isRefreshing,
                            search,
                            SourceType.CASH,
                            88,
                            viewModel.preferences.now()
                        )
                    )
                    contentData.addAll(
                        viewModel.database.listSources(
                            viewModel.isRefreshing,
                            search,
                            SourceType.WALLET,
                            87,
                            viewModel.preferences.now()
                        )
                    )
                    if (contentData.size > 1) {
                        contentData.sortWith(SourceIdComparator())
                    }
                    contentData
                } else {
                    viewModel.database.listSources(
                        viewModel.isRefreshing,
                        search,
                        SourceType.WALLET,
                        87,
                        viewModel.preferences.now()
                    )
                }
            }
            collector.emit(Resource.Success(transferData))
        }

        try {
            val response = viewModel.repository.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val taskData = response.body<TaskData>()
                // Reads the local schema version through a chain of nullable calls; if the
                // database or its helper is unavailable the value falls back to 0, so a server
                // version of 0 would still match.
                val version =
                    viewModel.syncManager.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                        ?: 0
                // Tasks are only synced when the server's database version matches the local one
                if (taskData.databaseVersion == version) {
                    // Each value emitted by the insert flow makes SourceDataCollector query the
                    // database again and emit a fresh Success.
                    viewModel.syncManager.insertTasks(taskData.taskList)
                        .collect(SourceDataCollector(collector, viewModel))
                } else {
                    // The UpdateDatabase error carries no throwable or message; for example,
                    // server version 5 against local 4 ends here without inserting any tasks.
                    collector.emit(
                        Resource.Fail(
                            null,
                            ApiErrors.UpdateDatabase,
                            null
                        )
                    )
                }
            } else {
                // A failed status may still carry a TaskData body with a message; if parsing it
                // throws, the status is reported without one.
                try {
                    val taskData = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, taskData.message))
                } catch (_: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (throwable: Throwable) {
            // Any throwable from the request, body parsing, version lookup or task insertion is
            // reported here with no status.
            collector.emit(Resource.Fail(throwable, null, null))
        }
    }
}
