/*
 * Sends the business settings to the server and reports progress to the given collector, first
 * Loading, then Success values from the local task insert or Fail. A success status is decoded as
 * TaskData, and its tasks are inserted only after a database version check.
 * BusinessInsertCollector relays the insert flow's output. A mismatched version is reported as
 * UpdateDatabase, and non-success statuses and thrown errors end as Fail.
 */
package app.setting.update

import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

suspend fun SettingViewModel.BusinessUpdateContinuation(
    collector: FlowCollector<Resource<InsertId>>,
    databaseFile: File?,
    userName: String,
    deviceId: String,
    appVersion: Int,
    companyName: String,
    companyCode: String,
    businessId: String,
    branchId: String,
    taxCode: String,
    address: String,
    phone: String,
    email: String,
    bankName: String,
    bankAccount: String,
    currency: String,
    rectCompanyLogo: String,
    secondLogo: String
) {
    collector.emit(Resource.Loading)
    try {
        val response = remoteSource.updateBusinessSettings(
            databaseFile,
            userName,
            deviceId,
            appVersion,
            companyName,
            companyCode,
            businessId,
            branchId,
            taxCode,
            address,
            phone,
            email,
            bankName,
            bankAccount,
            currency,
            rectCompanyLogo,
            secondLogo,
        )
        if (response.status == ApiErrors.Success) {
            val data = response.body<TaskData>()
            // A null local version, when the database or its helper is not available, is compared
            // as 0, so it matches only a server version of 0.
            val databaseVersion = data.databaseVersion
            // Tasks are only applied when the server's database version matches the local one
            if (databaseVersion == repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                    ?: 0
            ) {
                repository.insertTasks(data.taskList)
                    .collect(BusinessInsertCollector(collector, data))
            } else {
                collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            // The error body may not decode as TaskData; in that case the status is still
            // reported, only without a message.
            try {
                val data = response.body<TaskData>()
                collector.emit(Resource.Fail(null, response.status, data.message))
            } catch (e: Throwable) {
                collector.emit(Resource.Fail(null, response.status, null))
            }
        }
    } catch (t: Throwable) {
        // Network, decoding and insert failures all land here and are reported as the throwable,
        // with no status.
        collector.emit(Resource.Fail(t, null, null))
    }
}
