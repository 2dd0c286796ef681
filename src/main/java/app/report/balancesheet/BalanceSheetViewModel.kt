package app.report.balancesheet

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.InventoryRepository
import app.dao.ItemRepository
import app.dao.PreferencesDao
import app.report.income.IncomeStatementCalculator
import app.ui.Clock
import app.ui.DatabaseHelper
import com.garvatia.aino.model.FilterListModel

class BalanceSheetViewModel(
    private val reportDataSource: BusinessApi,
    private val preferenceStore: ItemRepository,
    private val tokenStore: InventoryRepository,
    private val preferencesDao: PreferencesDao,
    private val currencyStore: IncomeStatementCalculator,
    private val dateFilterStore: DatabaseHelper,
    private val networkHelper: Clock
) : ViewModel() {
    /**
     * While true, loading events leave the swipe control and empty views untouched, and it goes to
     * handleError.
     */
    var loading = false

    /**
     * Both lists are mutated in place; the references never change.
     */
    val selectedIds = ArrayList<Long>()
    val selectedIds2 = ArrayList<Long>()

    /**
     * Reassigned as a whole rather than changed in place.
     */
    var filterList: List<FilterListModel> = ArrayList()
}
