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

class FinancialViewModel(val prefs: FinancialDao, val financialRepository: BusinessApi, val accountRepository: ShareholderRepository,
                         val remoteSource: ItemRepository, val taskRepository: SettingsRepository, val dataSource: ReportRepository,val useCase: IncomeStatementCalculator,val database: DatabaseHelper, val clock: Clock) : ViewModel() {
    /**
     * Plain mutable fields with no synchronization, so they are meant to be touched from one
     * thread.
     */
    var isClosing: Boolean = false
    var filters = mutableListOf<FilterListModel>()

    /** Loading, the stored years, then the server's tasks applied and the years again. */
    fun loadFinancialYears() = flow { loadFinancialYearData(this@FinancialViewModel) }
    /**
     * Emits one value, the count for the type at the current clock time, computed on the IO
     * dispatcher.
     */
    fun getAccountIdFromType(type: Int): Flow<Long?> = suspend { remoteSource.countItemsByType(type,clock.now()) }.asFlow().flowOn(Dispatchers.IO)
}
