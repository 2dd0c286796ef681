/*
 * Runs one refresh of receive details as a flow body. It emits Loading, then the locally stored
 * details, then asks the server for business data. When the server's databaseVersion equals the
 * local database version, the tasks are inserted and the resulting flow is collected by a
 * ReceiveDetailsCollector, which re-emits the details for each value. Every failure path emits
 * Resource.Fail instead of throwing.
 */
package app.receive

import app.ui.ApiErrors
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.ReceiveDetailsModel
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class ReceiveDetailsFetchLambda(
    private val source: ReceiveViewModel,
    private val mode: Int,
) {
    /**
     * When isSyncing is true, the local emission is skipped, so the collector sees Loading
     * followed only by the server-driven result.
     */
    suspend fun invoke(collector: FlowCollector<Resource<Triple<ArrayList<ReceiveItemsList>?, ReceiveDetailsModel?, List<PreferenceListModel>?>>>) {
        collector.emit(Resource.Loading)

        // Emit the current details before asking the server, unless that step is skipped
        if (!source.isSyncing) {
            ReceiveDetailsCollector(collector, source, mode).collectDetails()
        }

        try {
            val response = source.receiveRepository.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                val version = data.databaseVersion

                // A missing database or helper gives 0, so only a server version of 0 can match
                // it.
                val appTableVersion =
                    source.syncRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                if (version == appTableVersion) {
                    source.syncRepository.insertTasks(data.taskList)
                        .collect(ReceiveDetailsCollector(collector, source, mode))
                } else {
                    // On a version mismatch no tasks are inserted and nothing more is emitted
                    // after this Fail.
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // Reading the error body can itself throw; the inner catch still reports the
                // status, just without a message.
                try {
                    val data = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (exception: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (exception: Throwable) {
            // Exceptions from the request, the version read or the task insertion end here as a
            // Fail that carries the exception.
            collector.emit(Resource.Fail(exception, null, null))
        }
    }
}
