/*
 * Streams receive-screen data. It emits Loading, then local receives, sub-receive items and
 * labels, then the result of a business sync. The server reply must have a success status and a
 * matching local database version before its tasks are inserted. Each value the insert flow yields
 * triggers a fresh local read through OperationReceiveCollector.
 */
package app.receive

import app.ui.ApiErrors
import com.garvatia.aino.model.ReceivesModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubReceiveListModel
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

fun ReceiveViewModel.getOperationReceiveData(companyId: Long) =
    flow<Resource<Triple<ReceivesModel?, List<SubReceiveListModel>?, List<String>>>> {

    emit(Resource.Loading)

    // A companyId of zero or below skips the lookup and yields null, but labels are still loaded.
    val receives: ReceivesModel? = if (companyId <= 0) null
    else customerRepository.findReceive(companyId, settingsRepository.now())

    val subReceives: List<SubReceiveListModel>? = if (companyId <= 0) null
    else customerRepository.listSubReceiveItems(companyId, settingsRepository.now())

    val labels: List<String> = taxRepository.listLabels(settingsRepository.now())

    emit(Resource.Success(Triple(receives, subReceives, labels)))

    val downstream = this
    var downstreamFailure: Throwable? = null
    // Emits downstream through this wrapper so that the first exception thrown by the collector is
    // recorded. The outer catch can then rethrow it rather than emitting Fail into a collector
    // that has already failed.
    val guarded = FlowCollector<Resource<Triple<ReceivesModel?, List<SubReceiveListModel>?, List<String>>>> { value ->
        try {
            downstream.emit(value)
        } catch (e: Throwable) {
            if (downstreamFailure == null) downstreamFailure = e
            throw e
        }
    }

    try {

        val businessOk = receiveRepository.getBusinessData()

        if (businessOk.status != ApiErrors.Success) {

            try {

                val taskData: TaskData = businessOk.body()

                guarded.emit(Resource.Fail(null, businessOk.status, taskData.message))

            } catch (e: Throwable) {

                // The error body could not be read; report the status alone
                guarded.emit(Resource.Fail(null, businessOk.status, null))

            }

        } else {

            val taskData: TaskData = businessOk.body()
            // A null at any step of this chain gives version 0, so the check below passes only if
            // the server also sends 0.
            val version: Int =
                this@getOperationReceiveData.syncRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                    ?: 0

            // Tasks are applied only when the server expects the same local database version
            if (taskData.databaseVersion != version) {

                guarded.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))

            } else {

                syncRepository.insertTasks(taskData.taskList)
                    .collect(OperationReceiveCollector(guarded, companyId, this@getOperationReceiveData))

            }
        }

    } catch (t: Throwable) {

        downstreamFailure?.let { throw it }
        // Cancellation is rethrown so the coroutine stops; it is never reported as a Fail.
        if (t is CancellationException) throw t

        emit(Resource.Fail(t, null, null))

    }
}
