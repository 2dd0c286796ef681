/*
 * Exposes the settings screen's reads and updates as cold flows that run on the IO dispatcher.
 * Both read methods follow one path: they emit Loading, then emit the locally stored value for the
 * clock's current time, then fetch business data from the server. If the server's database version
 * matches the local one, they insert the fetched tasks and emit the freshly read local value after
 * each insert emission. The write methods hand the flow's collector or the view model to helper
 * classes and functions, so those helpers decide what gets emitted. Nothing runs until a flow is
 * collected, and each collection repeats the whole sequence.
 */
package app.setting.update

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.api.BusinessService
import app.dao.ContactRepository
import app.dao.SettingsRepository
import app.data.contact.FinancialYear
import app.ui.ApiErrors
import app.ui.Clock
import app.ui.DatabaseHelper
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.PreferenceItem
import java.io.File
import app.ui.ViewUtils
import org.joda.time.DateTime

class SettingViewModel(
    val dataStore: BusinessService,
    private val apiService: SettingsRepository,
    val remoteSource: BusinessApi,
    val preferenceStore: ContactRepository,
    val repository: DatabaseHelper,
    private val clock: Clock,
) : ViewModel() {

    fun getFinancialYearData(): Flow<Resource<FinancialYear>> = flow {
        emit(Resource.Loading)
        // The cached entry is emitted before any network call, so the screen has data even if the
        // request later fails. Any later Success replaces it.
        emit(Resource.Success(apiService.findSettingsEntry(clock.now())))
        // Any exception thrown by the request, the body parsing or the insert becomes a single
        // Fail that carries the throwable and no status.
        runCatching {
            val response = remoteSource.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val result = response.call.body<TaskData>()
                val responseVersion = result.databaseVersion
                // Any link in this chain may be null, and then the local version counts as 0. For
                // example, server version 3 with no open database gives 3 != 0, so the
                // UpdateDatabase failure is emitted and nothing is inserted.
                val cacheVersion = repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // Tasks are only synced when the server's database version matches the local one
                if (responseVersion == cacheVersion) {
                    // One Success is emitted for each value that insertTasks emits, and each one
                    // re-reads the entry after the insert.
                    repository.insertTasks(result.taskList).collect {
                        val financialYear = apiService.findSettingsEntry(clock.now())
                        emit(Resource.Success(financialYear))
                    }
                } else {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The error body may not parse as TaskData. In that case the status is still
                // reported, only without a message.
                runCatching {
                    val result = response.call.body<TaskData>()
                    emit(Resource.Fail(null, response.status, result.message))
                }.getOrElse {
                    emit(Resource.Fail(null, response.status, null))
                }
            }
        }.getOrElse { e ->
            emit(Resource.Fail(e, null, null))
        }
    }.flowOn(Dispatchers.IO)

    @Suppress("UNCHECKED_CAST")
    fun getPreferenceData(): Flow<Resource<List<PreferenceListModel>>> = flow<Resource<List<PreferenceListModel>>> {
        emit(Resource.Loading)
        // Same sequence as getFinancialYearData, with the preference list as both the cached value
        // and the refreshed value.
        emit(Resource.Success(apiService.listPreferences(clock.now())))
        runCatching {
            val response = remoteSource.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val result = response.call.body<TaskData>()
                val responseVersion = result.databaseVersion
                val cacheVersion = repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // Tasks are only synced when the server's database version matches the local one
                if (responseVersion == cacheVersion) {
                    repository.insertTasks(result.taskList).collect {
                        val preferenceList = apiService.listPreferences(clock.now())
                        emit(Resource.Success(preferenceList))
                    }
                } else {
                    emit(Resource.Fail(null, ApiErrors .UpdateDatabase, null))
                }
            } else {
                runCatching {
                    val result = response.call.body<TaskData>()
                    emit(Resource.Fail(null, response.status, result.message))
                }.getOrElse {
                    emit(Resource.Fail(null, response.status, null))
                }
            }
        }.getOrElse { e ->
            emit(Resource.Fail(e, null, null))
        }
    }.flowOn(Dispatchers.IO)

    // The screens' calls, joined to the helper flows beside this class.
    @get:JvmName("financialYearData") val financialYearData get() = getFinancialYearData()

    /**
     * The helper receives the view model, not this flow's collector.
     */
    fun getBusinessTypeData(): Flow<Resource<io.ktor.client.statement.HttpResponse>> = flow { getBusinessTypeData(this@SettingViewModel) }

    /**
     * The helper emits untyped values, and each one is cast to String?, so it must be a String or
     * null.
     */
    fun getContactAliasById(contactId: Long): Flow<String?> = flow<Any?> { getContactAliasById(this@SettingViewModel, contactId) }.map { it as String? }

    /**
     * The helper object is built from the view model and the list, then invoked with this flow's
     * collector so it can emit the results.
     */
    fun setPreferenceData(list: List<PreferenceItem>): Flow<Resource<InsertId>> = flow { PreferenceUpdateSuspend(this@SettingViewModel, list)(this) }.flowOn(Dispatchers.IO)

    /**
     * Only the collector and the tax value reach the continuation.
     */
    fun updateFinancialSettings(tax: Int): Flow<Resource<InsertId>> = flow { FinancialUpdateContinuation(this, tax) }.flowOn(Dispatchers.IO)

    fun updateFinancialYear(name: String, startDate: DateTime?, endDate: DateTime?): Flow<Resource<InsertId>> = flow {
        // Both dates go through ViewUtils.formatDbDateTime before the helper receives them, so the
        // helper gets the database format rather than DateTime values.
        UpdateFinancialYearContinuation(this, this@SettingViewModel, name, ViewUtils.formatDbDateTime(startDate), ViewUtils.formatDbDateTime(endDate))
    }.flowOn(Dispatchers.IO)

    fun updateBusinessSettings(
        file: File?, name: String, legalName: String, businessType: Int, activity: String, nationalId: String,
        economicCode: String, registrationNumber: String, country: String, area: String, city: String,
        postalCode: String, phone: String, fax: String, address: String, website: String, email: String
    ): Flow<Resource<InsertId>> = flow {
        BusinessUpdateContinuation(this, file, name, legalName, businessType, activity, nationalId, economicCode, registrationNumber,
            country, area, city, postalCode, phone, fax, address, website, email)
    }.flowOn(Dispatchers.IO)

    /**
     * The logo file may be null and is passed on unchanged along with the collector and the view
     * model.
     */
    fun updateInvoiceLogo(logo: File?): Flow<Resource<InsertId>> = flow { UpdateInvoiceLogoContinuation(this, this@SettingViewModel, logo) }.flowOn(Dispatchers.IO)
}
