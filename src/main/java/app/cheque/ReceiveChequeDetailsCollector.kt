/*
 * Loads a received cheque's details for a flow, showing local data first and then syncing tasks
 * from the server. The caller passes a FlowCollector to invoke, which emits Loading and then,
 * unless viewModel.forceRefresh is set, a Success built from local data. It then fetches business
 * data and inserts its tasks only when the server's database version matches the local one.
 * Emitter re-reads the local data after each insert step and emits it again. Each outcome of the
 * server request ends in either Success or Fail.
 */
package app.cheque

import app.ui.ApiErrors
import com.garvatia.aino.model.ChequeStatusListModel
import com.garvatia.aino.model.ReceivedChequeDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class ReceiveChequeDetailsCollector(
    val viewModel: ChequeViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Resource<Triple<Boolean, ReceivedChequeDetailsModel?, List<ChequeStatusListModel>?>?>?>) {
        collector.emit(Resource.Loading)
        // Local data is shown first unless a refresh is forced.
        if (!viewModel.forceRefresh) {
            // isTurn is true when the settings hold a code id for the current time.
            val isTurn = viewModel.settings.findCodeId(viewModel.clock.now()) != null
            val model = viewModel.receiveRepository.findReceivedChequeDetails(
                viewModel.receiveId,
                viewModel.clock.now()
            )
            val chequeStatuses = viewModel.receiveRepository
                .listChequeStatuses(viewModel.receiveId, viewModel.clock.now())
            collector.emit(Resource.Success(Triple(isTurn, model, chequeStatuses)))
        }
        // Any Throwable from the request, body decoding or the insert flow ends as Fail carrying
        // the exception and no status.
        try {
            val response = viewModel.businessApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val dto = response.body<TaskData>()
                val databaseVersion = dto.databaseVersion
                // A missing database counts as version 0.
                val currentVersion = viewModel.repository.getDatabase().getDatabase()
                    ?.let { it.openHelper.readableDatabase?.version } ?: 0
                // For example, server version 5 with local version 5 inserts the tasks, while
                // server version 5 with no database (0) emits UpdateDatabase.
                if (databaseVersion == currentVersion) {
                    viewModel.repository.insertTasks(dto.taskList).collect(Emitter<Boolean>(collector))

                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The error body may not decode as TaskData, so the inner catch still reports the
                // status, without a message.
                try {
                    val result = response.body<TaskData>()
                    collector.emit(
                        Resource.Fail(
                            null, response.status, result.message
                        )
                    )
                } catch (ex: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (ex: Throwable) {
            collector.emit(Resource.Fail(ex, null, null))

        }
    }
    

    /**
     * Each Boolean that insertTasks emits, whatever its value, triggers a fresh read of local data
     * and a new Success.
     */
    inner class Emitter<T>(
        private val collector: FlowCollector<Resource<Triple<Boolean, ReceivedChequeDetailsModel?, List<ChequeStatusListModel>?>?>?>,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            collect(value)
        }

        private suspend fun collect(value: Boolean) {
            // Re-reads the same three values as invoke's local path, so the UI gets the rows as
            // they stand after the insert.
            val isTurn = viewModel.settings.findCodeId(viewModel.clock.now()) != null
            val model = viewModel.receiveRepository.findReceivedChequeDetails(
                viewModel.receiveId,
                viewModel.clock.now()
            )
            val chequeStatuses = viewModel.receiveRepository
                .listChequeStatuses(viewModel.receiveId, viewModel.clock.now())
            collector.emit(
                Resource.Success(
                    Triple(isTurn, model, chequeStatuses)
                )
            )
        }
    }
}
