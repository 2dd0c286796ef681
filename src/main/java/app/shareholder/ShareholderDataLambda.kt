/*
 * Builds the shareholder list flow. It first emits Loading, and unless the view model is offline
 * it also emits the repository's current list. It then syncs tasks from the business API. A
 * success response whose schema version matches the local database has its tasks stored. The
 * nested collector then re-reads the list and emits it again for each value the insert flow
 * yields. A version mismatch, a non-success status or a thrown error ends the flow with Fail.
 */
package app.shareholder

import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

internal class ShareholderDataLambda(private val viewModel: ShareholderViewModel) {
    suspend operator fun invoke(prop: FlowCollector<Resource<List<ShareholderListModel>>>) {
        prop.emit(Resource.Loading)
        // When offline, no list is emitted before the sync, but the network call below is still
        // made.
        if (viewModel.isOffline.not()) {
            val shareholders = viewModel.api.listShareholders(viewModel.clock.now())
            prop.emit(Resource.Success(shareholders))
        }

        try {
            val callResult = viewModel.shareholderApi.getBusinessData()
            if (callResult.status == ApiErrors.Success) {
                val data = callResult.body<TaskData>()
                // A missing database, helper or readable database gives version 0, so a server
                // version of 0 still counts as a match.
                val dbVersion = viewModel.localStore.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // The server's task list is only applied when its schema version matches the local database.
                if (data.databaseVersion == dbVersion) {
                    viewModel.localStore.insertTasks(data.taskList)
                        .collect(ShareholderDataCollector(prop, viewModel))
                } else {
                    prop.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The body of a failed call may not parse as TaskData; in that case Fail carries
                // only the status.
                try {
                    val msg = callResult.body<TaskData>().message
                    prop.emit(Resource.Fail(null, callResult.status, msg))
                } catch (e: Throwable) {
                    prop.emit(Resource.Fail(null, callResult.status, null))
                }
            }
        } catch (e: Throwable) {
            prop.emit(Resource.Fail(e, null, null))
        }
    }

    /**
     * The Boolean from the insert flow is ignored, and each value triggers a fresh query stamped
     * with the clock's current time.
     */
    internal class ShareholderDataCollector(
        private val prop: FlowCollector<Resource<List<ShareholderListModel>>>,
        private val viewModel: ShareholderViewModel
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            emitSuccess()
        }

        private suspend fun emitSuccess() {
            val shareholders = viewModel.api.listShareholders(viewModel.clock.now())
            prop.emit(Resource.Success(shareholders))
        }
    }
}
