/*
 * Runs one income statement load. It emits Loading, then, unless a fetch is flagged, a statement
 * built from local data, then requests task data from the API. When the server's database version
 * matches the local one, the tasks are inserted and IncomeCollector re-emits the statement on each
 * emission of the insert flow. Request and parsing errors end in a Resource.Fail.
 */
package app.report.income

import com.chad.library.adapter.base.entity.node.BaseNode
import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<Pair<ArrayList<BaseNode>, Long>>>.fetchIncomeData(
    viewModel: IncomeViewModel,
) {
    emit(Resource.Loading)
    // isFetching is only read here, so whatever sets it decides whether the early local result
    // appears.
    if (!viewModel.isFetching) {
        emit(
            Resource.Success(
                viewModel.reportSource.buildIncomeStatement(
                    viewModel.filters,
                    viewModel.accountIds,
                    viewModel.categoryIds,
                    false,
                ),
            ),
        )
    }

    // If the request itself throws, the flow ends after a single Fail carrying the error.
    val response = try {
        viewModel.api.getBusinessData()
    } catch (error: Throwable) {
        emit(Resource.Fail(error, null, null))
        return
    }

    try {
        if (response.status == ApiErrors.Success) {
            val dto = response.body<TaskData>()

            // A missing database, helper or readable database counts as version 0.
            val databaseVersion =
                viewModel.localStore.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                    ?: 0

            // Server tasks are only applied when they target the local database schema.
            if (dto.databaseVersion == databaseVersion) {
                viewModel.localStore.insertTasks(dto.taskList)
                    .collect(IncomeCollector<Any?>(this, viewModel))
            } else {
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            // For a non-success status, the body is read only for its message; if that throws,
            // only the status is reported.
            try {
                val dto = response.body<TaskData>()
                emit(Resource.Fail(null, response.status, dto.message))
            } catch (error: Throwable) {
                emit(Resource.Fail(null, response.status, null))
            }
        }
    } catch (error: Throwable) {
        emit(Resource.Fail(error, null, null))
    }
}
