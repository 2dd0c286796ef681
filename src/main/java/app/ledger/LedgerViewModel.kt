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

/**
 * Being a ViewModel, this state outlives configuration changes. productRepository and
 * sourceRepository stay public because the flow extension functions read them.
 */
class LedgerViewModel(
    private val ledgerRepository: BusinessApi,
    private val userRepository: ReportRepository,
    val accountRepository: DatabaseHelper,
    private val settingsRepository: PrefsStore,
    val reportRepository: ItemRepository,
    val productRepository: ProductRepository,
    private val pageRepository: ContactRepository,
    val sourceRepository: SourceRepository,
    private val syncRepository: Clock
) : ViewModel() {
    var selectedId: Long = 0L
    /**
     * The date bounds and accountId start null, meaning not yet set.
     */
    var fromDate: Long? = null
    var toDate: Long? = null
    var accountId: Long? = null
    var isLoading: Boolean = false
    var detailType: DetailType = DetailType.NONE
    var productName: String = ""
    var sourceName: String = ""
    /**
     * Starts empty, not null, so callers can iterate it without a check.
     */
    var filters: List<FilterListModel> = ArrayList()
}
