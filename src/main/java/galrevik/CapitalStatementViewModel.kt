/*
 * Keeps the capital statement page's filters and loading flag and produces its rows. Fetched
 * entries are narrowed by the date filter and then numbered.
 */
package galrevik

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.dao.ShareholderRepository
import app.filter.FilterRules
import app.report.income.IncomeStatementCalculator
import app.ui.Clock
import app.ui.DatabaseHelper
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.CapitalStatementListModel

/**
 * Holds the page's dependencies plus mutable state that survives configuration changes.
 */
class CapitalStatementViewModel(
    private val networkApi: BusinessApi,
    private val preference: ReportRepository,
    private val dbHelper: DatabaseHelper,
    val statement: IncomeStatementCalculator,
    val dateFormatter: ShareholderRepository,
    val currencyFormatter: SettingsRepository,
    private val networkHelper: Clock
) : ViewModel() {
    /**
     * True while a refresh is in progress; read by the collector to pick between the full loading
     * view and the refresh spinner.
     */
    var loading = false
    /**
     * Must hold exactly one filter named "date": getCapitalStatements looks it up with single,
     * which throws when there are none or several.
     */
    var filters: List<FilterListModel> = arrayListOf()

    /**
     * The capital accounts' entries (newest first, as stored) within the date filter, numbered
     * from 1 in that order.
     */
    suspend fun getCapitalStatements(): List<CapitalStatementListModel> {
        val list = preference.listCapitalStatements(networkHelper.now())
            .filter { FilterRules.matchesDate(it.date, filters.single { filter -> filter.name == "date" }) }
        // Numbering runs after filtering, so three matching entries get row_num 1, 2 and 3 with no
        // gaps left by removed entries.
        var row = 0L
        list.forEach { it.row_num = ++row }
        return list
    }
}
