/*
 * Uploads an optional logo file through the remote source's business-logo call and reports
 * progress to the collector: Loading, then Success or Fail. When the status is ApiErrors.Success,
 * the body is parsed as TaskData. Its task list is inserted locally only if the server's
 * databaseVersion matches the local schema version; a mismatch reports ApiErrors.UpdateDatabase.
 * Any other status is reported together with the error body's message, or with no message if that
 * body fails to parse. Thrown errors become Fail holding the exception.
 */
package app.setting.update

import io.ktor.client.statement.HttpResponse as ApiResponse
import io.ktor.util.reflect.TypeInfo
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import java.io.File
import kotlin.jvm.internal.Reflection
import kotlinx.coroutines.flow.FlowCollector

object UpdateInvoiceLogoContinuation {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<InsertId>>,
        viewModel: SettingViewModel,
        logo: File?,
    ) {
        collector.emit(Resource.Loading)

        var result: Result<ApiResponse>

        try {
            // The logo is passed on as given, including null, and any Throwable from the upload
            // becomes a failed Result.
            result = Result.success(viewModel.remoteSource.updateBusinessLogo(logo))
        } catch (e: Throwable) {
            result = Result.failure(e)
        }


        if (result.isSuccess) {

            try {

                if ((result.getOrNull() as ApiResponse).status == ApiErrors.Success) {
                    val taskDataType = Reflection.typeOf(TaskData::class.java)
                    val data: TaskData = (result.getOrNull() as ApiResponse).call.body(
                        TypeInfo(
                            TaskData::class,
                                taskDataType
                        )
                    ) as TaskData
                    val databaseVersion = data.databaseVersion
                    val database = viewModel.repository.getDatabase().getDatabase()
                    // With no database available this falls back to 0, so a server version of 0 is
                    // then treated as a match.
                    val version = database?.openHelper?.readableDatabase?.version ?: 0

                    // The server data only applies to a local database of the same schema version
                    if (databaseVersion == version) {
                        viewModel.repository.insertTasks(data.taskList).collect(
                            object : FlowCollector<Boolean> {
                                override suspend fun emit(value: Boolean) {
                                    // Fires for every value emitted by insertTasks, emitting
                                    // Success with data.id each time.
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
                        // The message is taken from the error body, and the response status serves
                        // as the error code.
                        collector.emit(Resource.Fail(null, (result.getOrNull() as ApiResponse).status, data.message))
                    } catch (e: Throwable) {
                        // The error body could not be read; report the status alone
                        collector.emit(Resource.Fail(null, (result.getOrNull() as ApiResponse).status, null))
                    }
                    return
                }
            } catch (e: Throwable) {

                // A body that fails to deserialize or a failing insert lands here and is reported
                // with the exception only.
                collector.emit(Resource.Fail(e, null, null))
                return
            }
        } else {

            // Failures of the upload call itself are reported with the captured exception and no
            // status.
            collector.emit(Resource.Fail(result.exceptionOrNull(), null, null))
            return
        }


    }
}
