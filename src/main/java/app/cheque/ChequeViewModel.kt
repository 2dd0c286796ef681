package app.cheque

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.PaymentRepository
import app.dao.ReceiveRepository
import app.dao.SettingsRepository
import app.dao.SourceRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel

/**
 * Holds the repositories and services used by cheque jobs, plus in-memory lists and loading flags.
 */
class ChequeViewModel constructor(
    val receiveRepository: ReceiveRepository,
    val paymentRepository: PaymentRepository,
    val sourceRepository: SourceRepository,
    val settings: SettingsRepository,
    val businessApi: BusinessApi,
    val repository: DatabaseHelper,
    val preferences: PrefsStore,
    val clock: Clock
) : ViewModel() {
    var filters = mutableListOf<FilterListModel>()
    var paymentCheques = mutableListOf<FilterListModel>()
    var isLoadingBalance = false
    var isLoadingReceived = false
    var isLoadingPayment = false
    var isLoadingPassed = false
    /**
     * lastUpdateTime starts at 0, whereas lastUpdate stays null until set.
     */
    var lastUpdateTime = 0L
    var lastUpdate: Long? = null

    /** The cheque the view screens show (the received cheque's details read it as receiveId). */
    var chequeId = 0L
    var receiveId by this::chequeId
    /**
     * Set by a view's pull-to-refresh (its flow then skips the local emission and the pull keeps its spinner),
     * cleared by every other reload; the view's jobs read it under these names.
     */
    var needsRefresh = false
    var forceRefresh by this::needsRefresh
    var skipCache by this::needsRefresh
    var isRefreshing by this::needsRefresh
    var isLoading by this::needsRefresh
    var isEmpty by this::needsRefresh
    var isFirstLoad by this::needsRefresh
    /** The receipt or payment that holds the viewed cheque (none for an opening balance): its form edits the cheque. */
    @JvmField var editId: Long? = null
    /** The list screens' search: set by a search, cleared by a reload. */
    var canLoad = false
    var query = ""
    /** The received cheques' receiving-balance mode: only the cheques whose first state is 2 (in collection). */
    var balanceReceiving = false
}
