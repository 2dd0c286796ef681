/*
 * Streams financial-year data as Resource states: Loading, then the stored list unless the view
 * model is closing, then the outcome of a remote fetch. When the response's schema version matches
 * the local database, its tasks are inserted and FinancialYearDataCollector re-emits the stored
 * list on each insert signal. Every other outcome ends as Fail.
 */
package app.financial

import app.ui.ApiErrors
import com.garvatia.aino.model.FinancialListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Resource<List<FinancialListModel>>>.loadFinancialYearData(
    viewModel: FinancialViewModel
) {
    emit(Resource.Loading)
    if (!viewModel.isClosing) {
        val financialList = viewModel.prefs.listFinancials()
        emit(Resource.Success(financialList))
    }
    // An exception from the fetch is emitted as Fail and ends the flow early.
    val financialResource = try {
        viewModel.financialRepository.getBusinessData()
    } catch (e: Throwable) {
        emit(Resource.Fail(e, null, null))
        return
    }

    val apiError = financialResource.status
    if (apiError == ApiErrors.Success) {
        try {
            val data = financialResource.body<TaskData>()
            // Tasks are only applied when they were made for the local database schema version
            val databaseVersion =
                viewModel.database.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
            // If the database or its helper is unavailable, the local version is taken as 0.
            if (data.databaseVersion == databaseVersion) {
                viewModel.database.insertTasks(data.taskList).collect(FinancialYearDataCollector(this, viewModel))
            } else
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
        } catch (e: Throwable) {
            emit(Resource.Fail(e, null, null))
        }
    } else {
        // Non-success responses try to show the body's message; if the body cannot be read, only
        // the status is reported.
        try {
            val data = financialResource.body<TaskData>()
            emit(Resource.Fail(null, apiError, data.message))
        } catch (e: Throwable) {
            try {
                emit(Resource.Fail(null, apiError, null))
            } catch (e: Throwable) {
                emit(Resource.Fail(e, null, null))
            }
        }
    }
}
