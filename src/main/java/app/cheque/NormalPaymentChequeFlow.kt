/*
 * Fetches a normal payment cheque's tasks from the business API, saves them locally and reports
 * each stage to the collector as Resource values. Loading comes first, followed by either a
 * Success with the task data id for each value the insert flow emits, or a Fail.
 */
package app.cheque

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ChequeViewModel.NormalPaymentChequeFlow(
    chequeId: Long,
    collector: FlowCollector<Resource<InsertId>>
) {
    collector.emit(Resource.Loading)
    try {
        val response = businessApi.getNormalPaymentCheque(chequeId)
        if (response.status == ApiErrors.Success) {
            val data = response.body<TaskData>()
            // Schema version of the local database, 0 when it isn't open
            val version = repository.getDatabase().getDatabase()
                ?.openHelper?.readableDatabase?.version ?: 0
            // Tasks are stored only when the server and local schema versions match; a closed
            // database reads as 0, which fails the check unless the server also sends 0.
            if (data.databaseVersion == version) {
                repository.insertTasks(
                    data.taskList
                ).collect(
                    InsertIdSuccessEmitter(
                        downstream = collector,
                        data = data
                    )
                )
            } else {
                collector.emit(
                    Resource.Fail(
                        null,
                        ApiErrors.UpdateDatabase,
                        null
                    )
                )
            }
        } else {
            // The error body may not decode as TaskData, so a parse failure falls back to a Fail
            // with the status but no message.
            try {
                val data = response.body<TaskData>()
                collector.emit(
                    Resource.Fail(
                        null,
                        response.status,
                        data.message
                    )
                )
            } catch (throwable: Throwable) {
                collector.emit(
                    Resource.Fail(
                        null,
                        response.status,
                        null
                    )
                )
            }
        }
    } catch (throwable: Throwable) {
        // Network, decoding and insert exceptions, and any thrown by the collector itself, end as
        // a Fail carrying the throwable.
        collector.emit(Resource.Fail(throwable, null, null))
    }
}
