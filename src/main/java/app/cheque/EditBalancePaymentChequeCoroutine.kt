/*
 * Sends an edited payment cheque balance to the business API and reports the outcome to a flow
 * collector as Resource values. The collector first gets Loading, then either a Fail or, once the
 * tasks returned by the server have been saved locally, a Success carrying the server's id. The
 * invoke method drives the whole path. The nested collector turns each value from the local insert
 * flow into that Success.
 */
package app.cheque

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class EditBalancePaymentChequeCoroutine(
    private val repository: ChequeViewModel,
    private val ownerId: Long,
    private val branchId: Long,
    private val chequeNumber: String,
    private val balance: Long,
    private val bankName: String,
    private val serialNumber: String,
) {

    /**
     * Loading is emitted before the try block. Any Throwable raised afterwards becomes Fail(e,
     * null, null), whether it comes from the request, body parsing, the version check or the
     * insert.
     */
    suspend fun invoke(flowCollector: FlowCollector<Resource<InsertId?>?>) {
        flowCollector.emit(Resource.Loading)
        try {
            val apiResponse = repository.businessApi.editPaymentChequeBalance(
                id = ownerId,
                bankId = branchId,
                dueDate = chequeNumber,
                price = balance,
                payTo = bankName,
                number = serialNumber
            )
            when (apiResponse.status) {
                ApiErrors.Success -> {
                    // The tasks are saved only when the server's database version equals the local
                    // one. For example, server 7 with local 7 inserts the tasks, while server 7
                    // with local 6 emits UpdateDatabase and saves nothing.
                    val taskData = apiResponse.body<TaskData>()
                    // Without an open local database the version counts as 0
                    if (taskData.databaseVersion == (repository.repository.getDatabase().getDatabase()
                            ?.openHelper?.readableDatabase?.version ?: 0)
                    ) {
                        repository.repository.insertTasks(taskList = taskData.taskList).collect(
                            EditBalancePaymentChequeCollector(
                                collector = flowCollector,
                                data = taskData
                            )
                        )
                    } else {
                        flowCollector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                }

                else -> {
                    // An error body is read as TaskData only for its message. If it cannot be
                    // parsed, the Fail still carries the status but has no message.
                    try {
                        val message = apiResponse.body<TaskData>().message
                        flowCollector.emit(
                            Resource.Fail(
                                null, apiResponse.status,
                                message
                            )
                        )
                    } catch (_: Throwable) {
                        flowCollector.emit(Resource.Fail(null, apiResponse.status, null))
                    }
                }
            }
        } catch (e: Throwable) {
            flowCollector.emit(Resource.Fail(e, null, null))
            return
        }
    }

    class EditBalancePaymentChequeCollector(
        private val collector: FlowCollector<Resource<InsertId?>>,
        private val data: TaskData,
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean is ignored: each value from the insert flow produces one Success with the id
         * sent back by the server.
         */
        override suspend fun emit(value: Boolean) {
            collector.emit(Resource.Success(InsertId(data.id)))
        }
    }
}
