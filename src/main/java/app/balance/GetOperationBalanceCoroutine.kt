/*
 * Loads operation balances for one operation type, showing the stored list first and then syncing
 * tasks from the server. The flow emits Loading and then, unless the view model is refreshing, the
 * current local list as Success. It then fetches business data; if the server's database version
 * matches the local one, the tasks are inserted and the list is re-read and emitted each time the
 * insert flow emits. A version mismatch, a failed status or a parse error emits Fail instead.
 * OperationBalanceCollector is used both for the first read and for every re-read after the
 * insert.
 */
package app.balance

import app.ui.ApiErrors
import com.garvatia.aino.model.OperationBalanceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class GetOperationBalanceCoroutine(private val viewModel: AccountBalanceViewModel, private val operationType: Int) {

    private val flow = flow<Resource<List<OperationBalanceListModel>>> {
        emit(Resource.Loading)
        // While refreshing, the stored list is skipped, so the caller only sees the list produced
        // after the sync.
        if (!viewModel.isRefreshing) {
            OperationBalanceCollector(this, viewModel, operationType).handleEmit()
        }
        try {
            val result = viewModel.businessApi.getBusinessData()
            if (result.status == ApiErrors.Success) {
                try {
                    val data = result.body<TaskData>()
                    // Tasks are only applied when the server's database version matches the local one
                    if (data.databaseVersion == (viewModel.taskSource.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                        viewModel.taskSource.insertTasks(data.taskList).collect(
                                OperationBalanceCollector(this, viewModel, operationType)
                        )
                    } else emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                } catch (exception: Throwable) {
                    emit(Resource.Fail(exception, null, null))
                }
            } else(
                    try {
                        // The server message is used when the error body parses; otherwise the
                        // Fail carries only the status.
                        val data = result.body<TaskData>()
                        emit(Resource.Fail(null, result.status, data.message))
                    } catch (exception: Throwable) {
                        emit(Resource.Fail(null, result.status, null))
                    }
                    )
        } catch (exception: Throwable) {
            // This catch covers the network request and anything thrown while handling its
            // response.
            emit(Resource.Fail(exception, null, null))
        }
    }

    suspend operator fun invoke(collector: FlowCollector<Resource<List<OperationBalanceListModel>>>) = flow.collect(collector)

    private class OperationBalanceCollector(
        private val flowCollector: FlowCollector<Resource<List<OperationBalanceListModel>>>,
        private val viewModel: AccountBalanceViewModel,
        private val operationType: Int
    ) :
            FlowCollector<Boolean> {
        suspend fun handleEmit() {
            // The repository is queried with the current time from the view model's clock.
            val list = viewModel.reportRepository.listOperationBalances(operationType, viewModel.clock.now()).toMutableList()
            // A non-empty list gets an empty header row in front
            if (list.isNotEmpty()) {
                // For example, three stored rows become four, with the placeholder at index 0; an
                // empty list stays empty, so no header is shown alone.
                list.add(0, OperationBalanceListModel(0, 0, 0, "", 0))
            }

            flowCollector.emit(Resource.Success(list))
        }

        // The Boolean is ignored; each emission from the insert flow triggers a new read and a new
        // Success.
        override suspend fun emit(value: Boolean) {
            handleEmit()
        }

    }

}
