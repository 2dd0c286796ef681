/*
 * Turns a group list request into a stream of Resource states: Loading, then a locally filtered
 * list, then either a refreshed list once server tasks are stored or a Fail. NameFilterCollector
 * re-queries and re-filters groups each time the task insert flow emits. Both read the filter
 * fields and APIs from the shared GroupViewModel, so set those before invoking.
 */
package app.group.flow

import app.ui.ApiErrors
import com.garvatia.aino.model.GroupListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class GroupDataFetcher(private val viewModel: GroupViewModel) {

    suspend operator fun invoke(collector: FlowCollector<Resource<List<GroupListModel>>>) {
        collector.emit(Resource.Loading)
        // The early list is skipped while fetchInProgress is true, but the server request below
        // still runs.
        if (!viewModel.fetchInProgress) {
            // The name match is a case-insensitive substring test, so an empty searchName keeps
            // every group.
            val result = ArrayList(viewModel.groupApi.listGroups(viewModel.groupType, viewModel.clock.now()).filter { group ->
                group.name.contains(viewModel.searchName, true)
            })

            collector.emit(Resource.Success(result))
        }
        try {
            val response = viewModel.taskApi.getBusinessData()

            if (response.status == ApiErrors.Success) {
                val data: TaskData = response.body()
                // Tasks are only stored when the server's database version matches the local one
                if (data.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    viewModel.databaseHelper.insertTasks(data.taskList).collect(NameFilterCollector(collector, viewModel))
                }
                else collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
            else {
                // The error body may not parse; the failure then carries only the status.
                try {
                    val data: TaskData = response.body()
                    collector.emit(Resource.Fail(null, response.status, data.message))
                }
                catch (ignore: Throwable) { collector.emit(Resource.Fail(null, response.status, null)) }
            }
        }
        catch (t: Throwable) {
            // Errors from the request, body parsing or task insert end here as a Fail holding the
            // cause.
            collector.emit(Resource.Fail(t, null, null))
        }
    }



    class NameFilterCollector(
        private val collector: FlowCollector<Resource<List<GroupListModel>>>,
        private val viewModel: GroupViewModel
    ): FlowCollector<Boolean> {
        /**
         * The Boolean is ignored, so every emission from insertTasks triggers a fresh query and
         * emit.
         */
        override suspend fun emit(value: Boolean) { filterAndEmit() }
        private suspend fun filterAndEmit() {
            val result = ArrayList(viewModel.groupApi.listGroups(viewModel.groupType, viewModel.clock.now()).filter { group ->
                group.name.contains(viewModel.searchName, true)
            })
            collector.emit(Resource.Success(result))
        }
    }
}
