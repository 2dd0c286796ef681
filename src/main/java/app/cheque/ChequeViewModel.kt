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
    val receivedChequeRepository: ReceiveRepository,
    val paymentChequeRepository: PaymentRepository,
    val balanceRepository: SourceRepository,
    val taskRepository: SettingsRepository,
    val chequeService: BusinessApi,
    val databaseRepository: DatabaseHelper,
    val preferences: PrefsStore,
    val dataSource: Clock
) : ViewModel() {
    var receivedCheques = mutableListOf<FilterListModel>()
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
}
