/*
 * Posts a receiving cheque, including price and note, to the business API and reports to a
 * FlowCollector: Loading first, then Success or Fail. A non-success status carries the server
 * message when its body parses. On success the returned tasks are stored only if the server and
 * local schema versions match, and each insert result becomes a Success with the server id.
 */
package app.cheque

import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import app.ui.ApiErrors

class ReceivingChequeAddCoroutine(
    val viewModel: ChequeViewModel,
    val ownerId: Long,
    val bank: String,
    val source: Long,
    val branch: String,
    val chequeNo: String,
    val referenceNum: String,
    val contact: String,
    val price: Long,
    val note: String,
) {
    suspend operator fun invoke(emitter: FlowCollector<Resource<InsertId>>) {
        emitter.emit(Resource.Loading)
        try {
            val response = viewModel.businessApi.addReceivingChequeBalance(
                ownerId, bank, source, branch, chequeNo, referenceNum, contact, price, note
            )
            if (response.status == ApiErrors.Success) {
                val result = response.body<TaskData>()
                // Failures while reading this body or storing the tasks reach the outer catch and
                // become a Fail holding the throwable.
                emitTasks(result, this@ReceivingChequeAddCoroutine, emitter)
            } else {
                try {
                    val result = response.body<TaskData>()
                    emitter.emit(Resource.Fail(null, response.status, result.message))
                } catch (error: Throwable) {
                    // The error body could not be read; report the status alone
                    emitter.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (error: Throwable) {
            emitter.emit(Resource.Fail(error, null, null))
        }
    }

    private suspend fun emitTasks(
        it: TaskData,
        init: ReceivingChequeAddCoroutine,
        emitter: FlowCollector<Resource<InsertId>>
    ) {
        val database =
            init.viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase
        // No database or open helper means version 0; server version 7 with local version 7
        // inserts the tasks, while local version 6 emits UpdateDatabase instead.
        val databaseVersion = database?.version ?: 0
        // The returned tasks are only applied when the local schema version matches
        if (it.databaseVersion == databaseVersion) {
            init.viewModel.repository.insertTasks(it.taskList)
                .collect(ReceivingChequeAddCollector(emitter, it))
        } else {
            emitter.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
        }
    }

    class ReceivingChequeAddCollector(
        val emitter: FlowCollector<Resource<InsertId>>,
        val result: TaskData
    ) : FlowCollector<Boolean> {
        /**
         * One Success is emitted per value from the insert flow, whatever the Boolean is.
         */
        override suspend fun emit(value: Boolean) {
            emitter.emit(Resource.Success(InsertId(result.id)))
        }
    }
}
