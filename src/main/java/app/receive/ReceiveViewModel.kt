package app.receive

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.InvoiceRepository
import app.dao.ItemRepository
import app.dao.LabelRepository
import app.dao.ReceiveRepository
import app.dao.SettingsRepository
import app.dao.SourceRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.ReceiveType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.filterNotNull

/**
 * Holds the repositories and helpers shared by the receive flows; the flows reach the API and sync
 * helper through the properties named receiveRepository and syncRepository.
 */
class ReceiveViewModel(
    val accountRepository: ItemRepository,
    val contactRepository: ContactRepository,
    val sourceRepository: SourceRepository,
    val itemRepository: InvoiceRepository,
    val customerRepository: ReceiveRepository,
    val taxRepository: LabelRepository,
    val receiveRepository: BusinessApi,
    val syncRepository: DatabaseHelper,
    val priceRepository: PrefsStore,
    val currencyRepository: SettingsRepository,
    val settingsRepository: Clock
): ViewModel() {
    @JvmField var receiveId: Long = 0
    var isSyncing: Boolean = false

    /**
     * Mutable and public, so callers can replace or edit the active filter list in place.
     */
    var filters: MutableList<FilterListModel> = mutableListOf()

    /**
     * The lookup runs on the IO dispatcher and emits one value per collection; each new collector
     * queries again.
     */
    fun getContactAliasById(id: Long): Flow<String> {
        return flow {
            emit(contactRepository.findContactPhone(id))
        }.flowOn(Dispatchers.IO)
    }

    fun getSourceName(id: Long): Flow<String> {
        return flow {
            emit(sourceRepository.findSourceTitle(id))
        }.flowOn(Dispatchers.IO)
    }

    /** The receipt form's names for the chosen account's, contact's and source's names. */
    fun getAccountById(id: Long): Flow<String> = getAccountName(id).flowOn(Dispatchers.IO)

    fun getContactById(id: Long): Flow<String> = getContactAliasById(id)

    fun getSourceById(id: Long): Flow<String> = getSourceName(id)

    /** Adds (receiveId 0) or edits a receipt with its items; AddOrEditReceiveFlow hands them to the server. */
    fun insertReceive(
        receiveId: Long, type: ReceiveType, accountId: Long?, contactId: Long?, invoiceId: Long?, number: Long?,
        description: String, date: String, list: List<ReceiveItemsList>,
    ) = AddOrEditReceiveFlow(receiveId, this, accountId, contactId, number, date, description, list, type, invoiceId)()

    /** The receipt view's loading flag: set while it refreshes, the local receipt is not shown first. */
    val isLoaded get() = isSyncing

    fun getReceiveType(id: Long): Flow<ReceiveType> =
        flow<ReceiveType?> { ReceiveTypeFetcher(this@ReceiveViewModel, id)(this) }.filterNotNull().flowOn(Dispatchers.IO)

    /** The viewed receipt ([receiveId]): its items, details and, for a print (mode 1), the print settings. */
    fun getReceive(mode: Int) = flow { ReceiveDetailsFetchLambda(this@ReceiveViewModel, mode).invoke(this) }.flowOn(Dispatchers.IO)

    fun deleteReceive(id: Long) = DeleteReceiveFlow(this, id)()
}
