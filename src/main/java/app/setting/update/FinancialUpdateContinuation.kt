/*
 * Asks the server to update the financial settings for a period and relays the result as Loading,
 * then Success per inserted result or Fail. On a success status the TaskData tasks are inserted
 * only if its database version matches the local one; otherwise UpdateDatabase is reported.
 */
package app.setting.update

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

suspend fun SettingViewModel.FinancialUpdateContinuation(
    collector: FlowCollector<Resource<InsertId>>,
    periodId: Int,
) {
    collector.emit(Resource.Loading)
    try {
        val response = remoteSource.updateFinancialSettings(periodId)
        if (response.status == ApiErrors.Success) {
            val data = response.body<TaskData>()
            val databaseVersion = data.databaseVersion
            // Tasks are only applied when the server's database version matches the local one
            if (databaseVersion == repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                    ?: 0
            ) {
                repository.insertTasks(data.taskList)
                    .collect(FinancialInsertCollector(collector, data))
            } else {
                collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            // If the failure body cannot be decoded, the status alone is reported.
            try {
                val data = response.body<TaskData>()
                collector.emit(Resource.Fail(null, response.status, data.message))
            } catch (e: Throwable) {
                collector.emit(Resource.Fail(null, response.status, null))
            }
        }
    } catch (t: Throwable) {
        // Any thrown error, including a failed decode of a success body, is reported as the
        // throwable.
        collector.emit(Resource.Fail(t, null, null))
    }
}
