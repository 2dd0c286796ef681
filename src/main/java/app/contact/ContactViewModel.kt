package app.contact

import androidx.lifecycle.ViewModel
import com.garvatia.aino.model.ContactDetailsModel
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.model.ContactTransactionsWithDetailsListModel
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.api.BusinessApi
import app.dao.ContactRepository
import app.data.contact.Group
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

    // The contact list's states: a pull to refresh under way, and more pages to load.
    var isRefresh = false
    var hasMore = false

    var dateFilters = mutableListOf<FilterListModel>()
    var typeFilters = mutableListOf<FilterListModel>()
    var statusFilters = mutableListOf<FilterListModel>()
    var accountFilters = mutableListOf<FilterListModel>()
    var sortFilters = mutableListOf<FilterListModel>()
    var categoryFilters = mutableListOf<FilterListModel>()

    /**
     * The contacts that pass dateFilters, with the contact groups: the local rows first, then
     * again after the server's tasks are applied.
     */
    fun getContacts(): Flow<Resource<Pair<List<ContactListModel>, List<Group>>>> =
        flow { ContactDataSuspendLambda(this@ContactViewModel).invoke(this) }.flowOn(Dispatchers.IO)

    /**
     * The contact's balance up to toDate, with its sale and purchase invoices due and overdue
     * between the two dates.
     */
    fun getContactDetails(fromDate: String, toDate: String): Flow<Resource<ContactDetailsModel>> =
        flow { ContactDetailsLoader(this@ContactViewModel, fromDate, toDate).load(this) }.flowOn(Dispatchers.IO)

    /**
     * The contact's transactions with their invoice lines, the contact's phone and the sort type.
     */
    fun loadReport(): Flow<Resource<Triple<List<ContactTransactionsWithDetailsListModel>, String, String>>> =
        flow { LoadReportCoroutine(this@ContactViewModel).run(this) }.flowOn(Dispatchers.IO)

    /**
     * The contact's opening balance, from the opening balances' contact list: a debtor balance is
     * sent as a positive price and a creditor one as a negative price, as the list shows remain.
     */
    fun setBalanceDebtor(contactId: Long, price: Long): Flow<Resource<InsertId>> =
        SetBalanceContactCreditorRequest(this, contactId, price)()

    fun setBalanceCreditor(contactId: Long, price: Long): Flow<Resource<InsertId>> =
        SetBalanceContactCreditorRequest(this, contactId, -price)()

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
                val appVersion = databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // Tasks are applied only when the local schema matches the server's
                if (dataVersion == appVersion) {
                    databaseHelper.insertTasks(data.taskList)
                        .collect {
                            emit(Resource.Success(InsertId(data.id)))
                        }
                } else {
                    // Mismatched schema versions are reported as UpdateDatabase instead of running
                    // tasks on the wrong schema.
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    // Error bodies are parsed only for a message; if parsing fails, the HTTP
                    // status alone is reported.
                    val data = response.body<TaskData>()
                    emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Thrown errors are emitted rather than rethrown, so the flow always ends with a Fail
            // and not an exception.
            emit(Resource.Fail(e, null, null))
        }
    }.flowOn(Dispatchers.IO)
}
