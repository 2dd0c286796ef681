/*
 * Loads a source's details as a resource stream. It emits Loading, then the cached local details
 * if the view model is not empty, and then refreshes from the server's business data. Server tasks
 * are inserted only when the database versions match. SourceDetailsCollector re-reads the local
 * details after each insert result, so the caller can receive several successes.
 */
package app.source

import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceDetailsModel
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class SourceDetailsFetcher(
    private val viewModel: SourceViewModel,
    private val sourceId: String,
) {
    suspend fun run(collector: FlowCollector<Resource<SourceDetailsModel>>) {
        collector.emit(Resource.Loading)
        // Cached details go out before the network call, so stale data can be shown while the
        // refresh runs.
        if (!viewModel.isEmpty) {
            collector.emit(
                Resource.Success(
                    viewModel.database.findSourceDetails(viewModel.pendingId, viewModel.preferences.now(), sourceId)
                )
            )
        }
        try {
            val r = viewModel.repository.getBusinessData()
            val status = r.status
            if (status == ApiErrors.Success) {
                val taskData = r.body<TaskData>()
                val dbVersion = taskData.databaseVersion
                // A null database or helper yields version 0, which forces UpdateDatabase unless
                // the server also reports 0.
                val dataVersion = viewModel.syncManager.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // Server tasks are only applied when the local schema matches the server's
                if (dbVersion == dataVersion) {
                    viewModel.syncManager.insertTasks(taskData.taskList)
                        .collect(SourceDetailsCollector(collector, viewModel, sourceId))
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    val taskData = r.body<TaskData>()
                    collector.emit(Resource.Fail(null, status, taskData.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, status, null))
                }
            }
        } catch (e: Throwable) {
            // Any throwable, including one from insertion or the later local lookup, becomes Fail
            // with no status or message.
            collector.emit(Resource.Fail(e, null, null))
        }
    }
}
