package app.ledger

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.ItemRepository
import app.dao.ProductRepository
import app.dao.ReportRepository
import app.dao.SourceRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Being a ViewModel, this state outlives configuration changes. productRepository and
 * sourceRepository stay public because the flow extension functions read them.
 */
class LedgerViewModel(
    val ledgerRepository: BusinessApi,
    val userRepository: ReportRepository,
    val accountRepository: DatabaseHelper,
    val settingsRepository: PrefsStore,
    val reportRepository: ItemRepository,
    val productRepository: ProductRepository,
    val pageRepository: ContactRepository,
    val sourceRepository: SourceRepository,
    val syncRepository: Clock
) : ViewModel() {
    var selectedId: Long = 0L
    /**
     * The product, source and contact narrowing the ledger start null, meaning not yet set.
     */
    var productId: Long? = null
    var sourceId: Long? = null
    var contactId: Long? = null
    var isLoading: Boolean = false
    var detailType: DetailType = DetailType.NONE
    var detailName: String = ""
    var accountName: String = ""
    /**
     * Starts empty, not null, so callers can iterate it without a check.
     */
    var filters: List<FilterListModel> = ArrayList()

    /**
     * The ledger rows of the chosen account with their running balance, and the debtor and
     * creditor sums, as LedgerDataFetcher emits them.
     */
    fun getLedger(): Flow<Resource<Triple<List<LedgerListModel>, Long, Long>>> =
        flow { LedgerDataFetcher(this@LedgerViewModel).fetch(this) }
}
