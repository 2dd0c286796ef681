/*
 * Sends an edited received cheque balance, including bank and branch details, to the business API
 * and relays the outcome to a flow collector as Resource values. The collector receives Loading,
 * then either a Fail or, after the server's tasks are stored locally, a Success holding the
 * returned id. The invoke method makes the request and checks the database version. The nested
 * collector converts each value of the insert flow into that Success.
 */
package app.cheque

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

class EditBalanceReceivedChequeCoroutine(
    private val repository: ChequeViewModel,
    private val ownerId: Long,
    private val branchId: Long,
    private val chequeNumber: String,
    private val balance: Long,
    private val bankName: String,
    private val serialNumber: String,
    private val branchCode: String,
    private val bankCode: String,
) {

    /**
     * Because Loading is emitted outside the try block, only later failures are caught. These
     * include the request, parsing, the version check and the insert, and each is reported as
     * Fail(e, null, null) with no status.
     */
    suspend fun invoke(flowCollector: FlowCollector<Resource<InsertId?>?>) {
        flowCollector.emit(Resource.Loading)
        try {
            val apiResponse = repository.businessApi.editReceivedChequeBalance(
                id = ownerId,
                contactId = branchId,
                dueDate = chequeNumber,
                price = balance,
                bankName = bankName,
                bankBranch = serialNumber,
                bankImage = bankCode,
                number = branchCode,
            )
            when (apiResponse.status) {
                ApiErrors.Success -> {
                    // Tasks are inserted only if the server's version matches the local one. A
                    // server at 12 and a local database at 12 inserts the tasks, but a local
                    // database at 11 yields Fail with UpdateDatabase instead.
                    val taskData = apiResponse.body<TaskData>()
                    // Without an open local database the version counts as 0
                    if (taskData.databaseVersion == (repository.repository.getDatabase().getDatabase()
                            ?.openHelper?.readableDatabase?.version ?: 0)
                    ) {
                        repository.repository.insertTasks(taskList = taskData.taskList).collect(
                            EditBalanceReceivedChequeCollector(
                                collector = flowCollector,
                                data = taskData
                            )
                        )
                    } else {
                        flowCollector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                }

                else -> {
                    // A non-success response is parsed only for its message. When that parsing
                    // throws, a Fail with the status and a null message is emitted instead.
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

    class EditBalanceReceivedChequeCollector(
        private val collector: FlowCollector<Resource<InsertId?>>,
        private val data: TaskData,
    ) : FlowCollector<Boolean> {
        /**
         * Emits Success with the server's id for every value from the insert flow, whether that
         * value is true or false.
         */
        override suspend fun emit(value: Boolean) {
            collector.emit(Resource.Success(InsertId(data.id)))
        }
    }
}
