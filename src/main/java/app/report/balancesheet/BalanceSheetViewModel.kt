package app.report.balancesheet

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ReportRepository
import app.dao.ItemRepository
import app.dao.SettingsRepository
import app.report.balancesheet2.BalanceSheetNode
import app.report.income.IncomeStatementCalculator
import app.ui.ApiErrors
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.ViewUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import com.garvatia.aino.model.WarehouseSystemType
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class BalanceSheetViewModel(
    private val reportDataSource: BusinessApi,
    private val preferenceStore: ItemRepository,
    private val reportRepository: ReportRepository,
    private val settingsRepository: SettingsRepository,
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
    val expandedIds = ArrayList<Long>()
    val collapsedIds = ArrayList<Long>()

    /**
     * Reassigned as a whole rather than changed in place.
     */
    var filterList: List<FilterListModel> = ArrayList()

    /**
     * Emits Loading, then (unless loading is set) the sheet from the local database, then applies the
     * server's tasks and emits the sheet again after them, as the other reports do.
     */
    fun getBalanceSheet(): Flow<Resource<Pair<Triple<ArrayList<BaseNode>, ArrayList<BaseNode>, ArrayList<BaseNode>>, Triple<Long, Long, Long>>>> = flow {
        emit(Resource.Loading)
        if (!loading) emit(Resource.Success(buildBalanceSheet()))
        try {
            val response = reportDataSource.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                // Tasks apply only to the schema version they were made for; no open database counts as 0.
                if (data.databaseVersion == (dateFilterStore.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    dateFilterStore.insertTasks(data.taskList).collect { emit(Resource.Success(buildBalanceSheet())) }
                } else emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            } else {
                val message = try { response.body<TaskData>().message } catch (e: Throwable) { null }
                emit(Resource.Fail(null, response.status, message))
            }
        } catch (e: Throwable) {
            emit(Resource.Fail(e, null, null))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * The assets, capital and debts trees over the date filter, with their totals. The sheet
     * balances as closing the financial year checks it: assets = capital + the period's profit + debts.
     * The profit (the income statement's total) stands in the accumulated profit and loss account
     * (type 54); in a periodical warehouse the inventory account (type 35) shows the stock valued
     * at date2 in place of its booked balance, as the income statement counts it.
     */
    suspend fun buildBalanceSheet(): Pair<Triple<ArrayList<BaseNode>, ArrayList<BaseNode>, ArrayList<BaseNode>>, Triple<Long, Long, Long>> {
        val date = filterList.single { it.name == "date" }
        val yearId = networkHelper.now()
        val inventoryId = preferenceStore.countItemsByType(35, yearId)
        var inventoryAdjustment = 0L
        if (settingsRepository.findSystemType(yearId) == WarehouseSystemType.PERIODICAL) {
            val inventory = currencyStore.getInventory()
            val productList = reportRepository.listLedgerIds(yearId).map { id -> inventory.filter { it.product_id == id } }
            inventoryAdjustment = currencyStore.calculateCostOfGoodsSold(productList, null, date.date2) - balance(inventoryId)
        }
        val profit = currencyStore.buildIncomeStatement(filterList, ArrayList(), ArrayList(), true).second
        val assets = buildSide(1, 1, inventoryId, inventoryAdjustment)
        val capital = buildSide(3, -1, preferenceStore.countItemsByType(54, yearId), profit)
        val debts = buildSide(2, -1, 0, 0)
        return Pair(Triple(assets.first, capital.first, debts.first), Triple(assets.second, capital.second, debts.second))
    }

    // The account's balance (debtor minus creditor, its sub-accounts included) over the date filter.
    private suspend fun balance(accountId: Long): Long {
        val date = filterList.single { it.name == "date" }
        return reportRepository.exportReport(accountId, networkHelper.now(),
            ViewUtils.formatDbDateTime(date.date1), ViewUtils.formatDbDateTime(date.date2))
    }

    /**
     * One side: the account of accountType and its sub-accounts as a tree (each listed after its
     * parent), each with its balance times sign (-1 shows a credit balance as positive), plus
     * adjustment on adjustedId and the accounts above it; the total is the top account's amount.
     */
    private suspend fun buildSide(accountType: Int, sign: Int, adjustedId: Long, adjustment: Long): Pair<ArrayList<BaseNode>, Long> {
        val rows = reportRepository.listBalanceSheets(accountType, networkHelper.now())
        val parentOf = rows.associate { it.id to it.parent_id }
        val adjusted = generateSequence(adjustedId) { parentOf[it] }.toSet()
        val nodes = linkedMapOf<Long, BalanceSheetNode>()
        val items = arrayListOf<BaseNode>()
        var total = 0L
        for (row in rows) {
            val price = sign * balance(row.id) + if (row.id in adjusted) adjustment else 0L
            val parent = nodes[row.parent_id]
            val node = BalanceSheetNode(arrayListOf(), row.id, row.account_type, row.name, price, (parent?.level ?: -1) + 1)
            nodes[row.id] = node
            if (parent == null) {
                items.add(node)
                total += price
            } else parent.childNode.add(node)
        }
        for (id in expandedIds) nodes[id]?.isExpanded = true
        return Pair(items, total)
    }
}
