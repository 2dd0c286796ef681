/*
 * Streams a dashboard header value as Loading, then the settings read from settingsRepository,
 * then a refresh driven by the server. The settings triple is emitted before the network call, so
 * the UI has data even if the request fails. When the response succeeds and its database version
 * matches the local one, tasks are inserted, and each emission of the insert flow goes to
 * BusinessDataCollector, which emits the settings again. Failures after the first Success are
 * reported as Resource.Fail rather than thrown.
 */
package app.click.tabs

import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class BusinessDataFlowCoroutine(private val viewModel: DashboardViewModel) {
    suspend fun invoke(collector: FlowCollector<Resource<Triple<String, Long, String>>>) {
        collector.emit(Resource.Loading)
        collector.emit(
            Resource.Success(
                Triple(
                    viewModel.settingsRepository.loadDefaultLabel(),
                    viewModel.settingsRepository.loadCurrency().toLong(),
                    viewModel.settingsRepository.findLabel(viewModel.clock.now())
                )
            )
        )
        try {
            val response = viewModel.businessApi.getBusinessData()

            if(response.status == ApiErrors.Success) {
                // The body is parsed before the version check, so a parse failure here falls
                // through to the outer catch.
                val task = response.body<TaskData>()
                // Tasks are only applied when the local database schema matches the server's
                if (task.databaseVersion == (viewModel.taskRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0))
                    // If the database, its helper or its readable database is null, the local
                    // version counts as 0, so any nonzero server version produces the
                    // UpdateDatabase failure.
                    viewModel.taskRepository.insertTasks(task.taskList)
                        .collect(BusinessDataCollector(viewModel,collector))
                else collector.emit(Resource.Fail(null,ApiErrors.UpdateDatabase,null))
            }else{
                // An error response may still carry a TaskData body; its message is forwarded when
                // it parses, otherwise the failure holds only the status.
                try {
                    val errors = response.body<TaskData>()
                    collector.emit(Resource.Fail(null,response.status,errors.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null,response.status,null))
                }
            }
        } catch (e: Throwable) {
            // Any exception from the request or parsing is reported with no status or message.
            collector.emit(Resource.Fail(e,null,null))
        }
    }

    class BusinessDataCollector(private val viewModel: DashboardViewModel,private val collector: FlowCollector<Resource<Triple<String, Long, String>>>) : FlowCollector<Boolean> {
        /**
         * The Boolean from insertTasks is ignored; each emission triggers a fresh read of the
         * settings, so the label for the current time is recomputed after the insert.
         */
        override suspend fun emit(value: Boolean) = emitInternal()

        private suspend fun emitInternal(){
            collector.emit(
                Resource.Success(
                    Triple(
                        viewModel.settingsRepository.loadDefaultLabel(),
                        viewModel.settingsRepository.loadCurrency().toLong(),
                        viewModel.settingsRepository.findLabel(viewModel.clock.now())
                    )
                )
            )
        }
    }
}
