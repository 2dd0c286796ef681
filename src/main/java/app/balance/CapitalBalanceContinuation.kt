/*
 * Calls the capital balance endpoint and reports the outcome as Resource values: Loading first,
 * then Success after the returned tasks are stored, or Fail with an exception, a status or a
 * server message.
 */
package app.balance

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<InsertId>>.capitalBalanceContinuation(
    viewModel: AccountBalanceViewModel,
    accountId: Int,
    amount: Long?,
    date: Long?,
) {
    emit(Resource.Loading)
    try {
        val response = viewModel.businessApi.setCapitalBalance(accountId, amount, date)
        if (response.status == ApiErrors.Success) {
            val modelData = response.body<TaskData>()
            val databaseVersion = modelData.databaseVersion
            // A missing database or helper gives version 0, so any non-zero server version then
            // fails the check below.
            val version = viewModel.taskSource.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
            if (databaseVersion == version) {
                viewModel.taskSource.insertTasks(modelData.taskList).collect(
                    CapitalBalanceCollector(this, modelData)
                )
            } else {
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            // The error body may not parse as TaskData; in that case the status is reported alone.
            try {
                val modelData = response.body<TaskData>()
                emit(Resource.Fail(null, response.status, modelData.message))
            } catch (e: Throwable) {
                emit(Resource.Fail(null, response.status, null))
            }
        }
    } catch (e: Throwable) {
        emit(Resource.Fail(e, null, null))
    }
}
