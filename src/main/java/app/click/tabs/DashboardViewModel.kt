/*
 * Holds the repositories, services, calculator and clock that the tab screens read, plus two
 * pieces of mutable state: a flag and a filter list. The collect functions in this package take
 * the view model as a parameter and read its constructor properties directly, while the getters
 * below return the same objects under a second set of names.
 */
package app.click.tabs

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.api.BusinessService
import app.dao.InvoiceRepository
import app.dao.PaymentRepository
import app.dao.ReceiveRepository
import app.dao.SettingsRepository
import app.dao.SourceRepository
import app.report.income.IncomeStatementCalculator
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel

class DashboardViewModel(
    val repository: SettingsRepository,
    val settings: BusinessApi,
    val preferences: BusinessService,

    val incomeStatementUseCase: IncomeStatementCalculator,
    val filterUseCase: DatabaseHelper,

    val transactionUseCase: InvoiceRepository,
    val userUseCase: ReceiveRepository,
    val tabUseCase: PaymentRepository,
    val currencyUseCase: SourceRepository,
    val dateUseCase: PrefsStore,
    val calendarUtil: Clock,
) : ViewModel() {
    /**
     * homeDetailsCached returns this flag on every read.
     */
    public var initialized: Boolean = false
    /**
     * collectIncomeStatement passes this list straight to the calculator, so it must be filled
     * before that flow is collected.
     */
    var filters: MutableList<FilterListModel> = mutableListOf()

    // The home, business and update flows read the same parts under these names.
    val settingsRepository get() = repository
    /**
     * Each getter returns the constructor property on every read, so there is no copy to keep in
     * sync.
     */
    val businessApi get() = settings
    val updateApi get() = preferences
    val taskRepository get() = filterUseCase
    val invoiceRepository get() = transactionUseCase
    val receiveRepository get() = userUseCase
    val paymentRepository get() = tabUseCase
    val clock get() = calendarUtil
    val homeDetailsCached get() = initialized
}

// The home and transaction flows take it as TabsViewModel.
typealias TabsViewModel = DashboardViewModel
