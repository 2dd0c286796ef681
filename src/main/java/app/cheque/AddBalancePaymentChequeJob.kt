/*
 * Adds a payment cheque against a balance through the business API and reports the outcome as a
 * flow of Resource states, starting with Loading. A success status is accepted only if the
 * response's database version equals the local one; the returned tasks are then inserted and
 * Success carries the response id. A version mismatch emits Fail with UpdateDatabase, and any
 * other status emits Fail with that status and the body's message when it can be read.
 */
package app.cheque

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Invoking builds a cold flow, so the request is sent again on each collection.
 */
class AddBalancePaymentChequeJob constructor(
    private val viewModel: ChequeViewModel,
    private val balanceId: Long,
    private val note: String,
    private val price: Long,
    private val chequeNo: String,
    private val dueDate: String
) {
    operator fun invoke(): Flow<Resource<InsertId>> = flow {
        emit(Resource.Loading)
        val response = try {
            viewModel.businessApi.addPaymentChequeBalance(
                balanceId,
                note,
                price,
                chequeNo,
                dueDate
            )
        } catch (e: Throwable) {
            emit(Resource.Fail(e, null, null))
            // Returns so that a failed request emits nothing after its Fail.
            return@flow
        }
        if (response.status == ApiErrors.Success) {
            try {
                val responseData = response.body<TaskData>()
                // The local database version counts as 0 when it can't be read.
                if (responseData.databaseVersion == (viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    val insertId = responseData.id
                    viewModel.repository.insertTasks(responseData.taskList).collect {
                        // One Success is emitted for each value insertTasks yields, not just once.
                        emit(Resource.Success(InsertId(insertId)))
                    }
                } else {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } catch (throwable: Throwable) {
                emit(Resource.Fail(throwable, null, null))
            }
        } else {
            try {
                val responseData = response.body<TaskData>()
                emit(Resource.Fail(null, response.status, responseData.message))
            } catch (throwable: Throwable) {
                emit(Resource.Fail(null, response.status, null))
            }
        }
    }
}
