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

    /** The cheque the details screens show. */
    var receiveId = 0L
    var chequeId = 0L
    /** Set while a details screen refreshes: its flow then skips the local emission. */
    var forceRefresh = false
    var skipCache = false
    /** The list screens' search: set by a search, cleared by a reload. */
    var canLoad = false
    var query = ""
    /** The received cheques' receiving-balance mode: only the cheques whose first state is 2 (in collection). */
    var balanceReceiving = false
}
