/*
 * Sends a financial-year update with a name, start date and end date to the remote source and
 * reports each stage to the collector as a Resource. Loading is emitted first, then either Success
 * with the response id after the returned task list is stored locally, or Fail. A success status
 * leads to reading the body as TaskData, and its tasks are stored only when its databaseVersion
 * equals the local database version; otherwise ApiErrors.UpdateDatabase is reported. A non-success
 * status is reported with the body's message when it can be read. Exceptions from the request,
 * parsing or storage become Fail carrying the throwable.
 */
package app.setting.update

import io.ktor.client.statement.HttpResponse as ApiResponse
import io.ktor.util.reflect.TypeInfo
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlin.jvm.internal.Reflection
import kotlinx.coroutines.flow.FlowCollector

object UpdateFinancialYearContinuation {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<InsertId>>,
        viewModel: SettingViewModel,
        name: String,
        startDate: String,
        endDate: String,
    ) {
        // Loading goes out before the request, so collectors see progress before any outcome.
        collector.emit(Resource.Loading)

        var result: Result<ApiResponse>

        try {
            // Any Throwable from the request is wrapped as a failed Result and reported by the
            // final else branch, not propagated.
            result = Result.success(viewModel.remoteSource.updateFinancialYear(name, startDate, endDate))
        } catch (e: Throwable) {
            result = Result.failure(e)
        }


        if (result.isSuccess) {

            try {

                if ((result.getOrNull() as ApiResponse).status == ApiErrors.Success) {
                    // TaskData's class and type are passed as TypeInfo so the Ktor client knows
                    // what to deserialize the body into.
                    val taskDataType = Reflection.typeOf(TaskData::class.java)
                    val data: TaskData = (result.getOrNull() as ApiResponse).call.body(
                        TypeInfo(
                            TaskData::class,
                                taskDataType
                        )
                    ) as TaskData
                    val databaseVersion = data.databaseVersion
                    val database = viewModel.repository.getDatabase().getDatabase()
                    // A missing database, helper or readable database gives version 0. In that
                    // case only a server databaseVersion of 0 matches; a server value of 3 against
                    // a local 2 fails.
                    val version = database?.openHelper?.readableDatabase?.version ?: 0

                    // The server data only applies to a local database of the same schema version
                    if (databaseVersion == version) {
                        viewModel.repository.insertTasks(data.taskList).collect(
                            object : FlowCollector<Boolean> {
                                override suspend fun emit(value: Boolean) {
                                    // Success is emitted once for each value the insert flow
                                    // emits, whatever that Boolean is, and always carries the id
                                    // from the response body.
                                    collector.emit(Resource.Success(InsertId(data.id)))
                                }
                            })
                    } else {
                        collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                        return
                    }
                } else {
                    try {
                        val taskDataType = Reflection.typeOf(TaskData::class.java)
                        val data: TaskData = (result.getOrNull() as ApiResponse).call.body(
                            TypeInfo(
                                TaskData::class,
                                    taskDataType
                            )
                        ) as TaskData
                        // The error body is read only for its message, and the HTTP status goes in
                        // as the error code.
                        collector.emit(Resource.Fail(null, (result.getOrNull() as ApiResponse).status, data.message))
                    } catch (e: Throwable) {
                        // The error body could not be read; report the status alone
                        collector.emit(Resource.Fail(null, (result.getOrNull() as ApiResponse).status, null))
                    }
                    return
                }
            } catch (e: Throwable) {

                // Parsing or storage errors on a success response are reported with the throwable
                // and no status.
                collector.emit(Resource.Fail(e, null, null))
                return
            }
        } else {

            collector.emit(Resource.Fail(result.exceptionOrNull(), null, null))
            return
        }


    }
}
