/*
 * Holds the financial screens' dependencies and exposes each operation as a cold flow. Each flow
 * is built over a small invocable class or helper function that receives this view model to reach
 * the repositories, database and clock. Nothing runs until a flow is collected, and each new
 * collection repeats the work, including server calls.
 */
package app.financial

import androidx.lifecycle.ViewModel
import app.dao.FinancialRepository as FinancialDao
import app.dao.ItemRepository
import app.dao.SettingsRepository
import app.dao.ReportRepository
import app.dao.ShareholderRepository
import app.api.BusinessApi
import app.report.income.IncomeStatementCalculator
import app.ui.Clock
import app.ui.DatabaseHelper
import com.garvatia.aino.model.FilterListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.WarehouseEvaluationMethod

class FinancialViewModel(val prefs: FinancialDao, val financialRepository: BusinessApi, val accountRepository: ShareholderRepository,
                         val remoteSource: ItemRepository, val taskRepository: SettingsRepository, val dataSource: ReportRepository,val useCase: IncomeStatementCalculator,val database: DatabaseHelper, val clock: Clock) : ViewModel() {
    var isClosing: Boolean = false
    var filters = mutableListOf<FilterListModel>()

    /** Loading, the stored years, then the server's tasks applied and the years again. */
    fun loadFinancialYears() = flow { loadFinancialYearData(this@FinancialViewModel) }
    /**
     * The suspend lambda becomes a one-value flow whose lookup runs on the IO dispatcher, using
     * the injected clock's time; a missing account arrives as null. getAccountId drops that null,
     * so its flow then completes with no value.
     */
    fun getAccountIdFromType(type: Int): Flow<Long?> = suspend { remoteSource.countItemsByType(type,clock.now()) }.asFlow().flowOn(Dispatchers.IO)

    /** The account of that type, for the close screen's radio buttons. */
    fun getAccountId(type: Int): Flow<Long> = getAccountIdFromType(type).filterNotNull()

    // The close screen's members (CloseFinancialYearFragment and its tasks).

    /** Loading, then the year-end checks and figures, again after the server's tasks are applied. */
    fun calculateAllFinancialValues() = flow { CloseFinancialYearCoroutine(this@FinancialViewModel).execute(this) }

    /**
     * The cast throws if the lookup emits null or another type, failing the collecting coroutine.
     */
    fun getDetailType(accountId: Long?): Flow<DetailType> = flow { DetailTypeSuspend(this@FinancialViewModel, accountId)(this) }.map { it as DetailType }

    fun getSelectedAccountFlow(accountId: Long?) = flow { loadSelectedAccount(this@FinancialViewModel, accountId) }

    /** The shareholders' parts of [amount], by their percents. */
    fun calculateShareholderDistribution(amount: Long, shareholders: List<ShareholderListModel>) =
        flow { calculateShareholderIncome(amount, shareholders) }

    /**
     * Values pass by position, not by name: totalPrice becomes the request's startDate, isProfit
     * its confirm, totalTax its endDate and totalAccumulated its accountId. accountId becomes its
     * targetId, title its code, and startDate and endDate its note and name.
     */
    fun closeFinancialYear(
        totalPrice: Long, isProfit: Boolean, totalTax: Long, totalAccumulated: Long, accountId: Long?, title: String,
        startDate: String, endDate: String, evaluationMethod: WarehouseEvaluationMethod,
    ) = flow {
        CloseFinancialYearSend(this@FinancialViewModel, totalPrice, isProfit, totalTax, totalAccumulated, accountId, title, startDate,
            endDate, evaluationMethod)(this)
    }
}
