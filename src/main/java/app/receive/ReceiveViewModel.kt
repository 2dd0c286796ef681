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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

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
    var receiveId: Long = 0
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
}
