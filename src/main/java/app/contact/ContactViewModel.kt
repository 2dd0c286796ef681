package app.contact

import androidx.lifecycle.ViewModel
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.InvoiceProductRepository
import app.ui.ApiErrors
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ContactViewModel(
    val contactRepository: ContactRepository,
    val invoiceProductRepository: InvoiceProductRepository,
    val businessApi: BusinessApi,
    val databaseHelper: DatabaseHelper,
    val prefsStore: PrefsStore,
    val clock: Clock,
) : ViewModel() {
    var isRefreshing = false
    var isSearching = false
    var isEmpty = false
    var isFirstLoad = false
    var contactId = 0L

    var dateFilters = mutableListOf<FilterListModel>()
    var typeFilters = mutableListOf<FilterListModel>()
    var statusFilters = mutableListOf<FilterListModel>()
    var accountFilters = mutableListOf<FilterListModel>()
    var sortFilters = mutableListOf<FilterListModel>()
    var categoryFilters = mutableListOf<FilterListModel>()

    /**
     * Deletes a contact on the server, then replays the returned tasks locally so the local
     * database matches.
     */
    fun deleteContact(
        id: Long,
    ): Flow<Resource<InsertId>> = flow {
        emit(Resource.Loading)
        try {
            val response = businessApi.deleteContact(
                id = id,
            )
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                val dataVersion = data.databaseVersion
                // A missing database or helper gives 0, so tasks run only if the server also
                // reports version 0.
                val appVersion = databaseHelper.databaseProvider.get()?.openHelper?.readableDatabase?.version ?: 0
                // Tasks are applied only when the local schema matches the server's
                if (dataVersion == appVersion) {
                    databaseHelper.insertTasks(data.taskList)
                        .collect {
                            emit(Resource.Success(InsertId(data.id)))
                        }
                } else {
                    // Mismatched schema versions are reported as UpdateDatabase instead of running
                    // tasks on the wrong schema.
                    emit(Resource.Fail(data = null, status = ApiErrors.UpdateDatabase, message = null))
                }
            } else {
                try {
                    // Error bodies are parsed only for a message; if parsing fails, the HTTP
                    // status alone is reported.
                    val data = response.body<TaskData>()
                    emit(Resource.Fail(data = null, status = response.status, message = data.message))
                } catch (e: Throwable) {
                    emit(Resource.Fail(data = null, status = response.status, message = null))
                }
            }
        } catch (e: Throwable) {
            // Thrown errors are emitted rather than rethrown, so the flow always ends with a Fail
            // and not an exception.
            emit(Resource.Fail(data = e, status = null, message = null))
        }
    }.flowOn(Dispatchers.IO)
}
