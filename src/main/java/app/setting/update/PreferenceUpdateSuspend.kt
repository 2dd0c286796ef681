/*
 * Sends preference items to the server and reports progress into a FlowCollector as Resource
 * values. It emits Loading first. On success it stores the returned tasks locally only if the
 * server's database version matches the local one. Every failure path, thrown exceptions included,
 * ends in Resource.Fail instead of propagating.
 */
package app.setting.update

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.PreferenceItem
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class PreferenceUpdateSuspend(private val viewModel: SettingViewModel, private val tasks: List<PreferenceItem>) {
    suspend operator fun invoke(collector: FlowCollector<Resource<InsertId>>) {
        collector.emit(Resource.Loading)
        try {
            val response = viewModel.remoteSource.updatePreference(tasks)
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                val databaseVersion = data.databaseVersion
                // Falls back to 0 when any part of the chain is null, which then counts as a
                // mismatch unless the server also reports 0.
                val version =
                    viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // The tasks are only stored when they match the local database schema
                if (databaseVersion == version) {
                    // Success is emitted once for each value the insert flow emits, and each one
                    // carries the server's id rather than the collected value.
                    viewModel.repository.insertTasks(data.taskList).collect {
                        collector.emit(Resource.Success(InsertId(data.id)))
                    }
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // An error body may not parse as TaskData; the message is then left null instead
                // of failing.
                try {
                    val data = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (t: Throwable) {
            // Also covers network and parsing failures on the success path, passing the throwable
            // on with no status.
            collector.emit(Resource.Fail(t, null, null))
        }
    }
}
