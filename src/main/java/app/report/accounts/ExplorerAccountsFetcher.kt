/*
 * Builds an accounts report and streams it to a flow collector as Resource states. fetch emits
 * Loading, then, unless filtering is on, emits a list computed from local data, then requests
 * business data from the repository. If the server's database version matches the local one, it
 * stores the tasks and recomputes the list each time insertTasks emits. A version mismatch, a
 * non-success status or any thrown error each end in a Fail. loadExplorerAccounts derives
 * per-account balances, applies five filters, sorts, numbers the rows and pairs the result with a
 * title list.
 */
package app.report.accounts

import io.ktor.client.call.body
import java.util.Collections
import kotlin.math.abs
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class ExplorerAccountsFetcher(private val viewModel: ExplorerAccountsViewModel) {

    /*
      Fetches and processes data, then delivers the result via the provided FlowCollector.
    */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun fetch(
        collector: kotlinx.coroutines.flow.FlowCollector<com.garvatia.aino.model.Resource<Pair<List<com.garvatia.aino.model.ExplorerAccountsListModel>, List<com.garvatia.aino.model.AccountTitleListModel>>?>>
    ) {
        collector.emit(com.garvatia.aino.model.Resource.Loading)
        if (!viewModel.isFiltering) {
            // This call sits outside the try, so an exception here reaches the flow's caller
            // instead of becoming a Fail.
            loadExplorerAccounts(collector)
        }
        try {
            val resp = viewModel.reportRepository.getBusinessData()
            val taskDataType = typeOf<com.garvatia.aino.model.TaskData>()
            // Ktor's body() needs this TypeInfo to deserialize the response into TaskData.
            val type =
                io.ktor.util.reflect.typeInfoImpl(
                    taskDataType.javaType, com.garvatia.aino.model.TaskData::class, taskDataType,
                )
            if (resp.status == app.ui.ApiErrors.Success) {
                val data = resp.body<com.garvatia.aino.model.TaskData>(type)
                // The elvis binds tighter than ==, so if the local database or its helper is null
                // the server version is compared against 0.
                if (data.databaseVersion == viewModel.reportSettings.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0) {
                    viewModel.reportSettings.insertTasks(data.taskList).collect {
                        // Each emission from insertTasks triggers a full recompute, so the
                        // collector can receive several Success values.
                        loadExplorerAccounts(collector)
                    }
                } else {
                    collector.emit(com.garvatia.aino.model.Resource.Fail(null, app.ui.ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    // Error responses may not parse as TaskData; if parsing throws, the Fail below
                    // keeps the status but has no message.
                    val data = resp.body<com.garvatia.aino.model.TaskData>(type)
                    collector.emit(com.garvatia.aino.model.Resource.Fail(null, resp.status, data.message))
                } catch (t: Throwable) {
                    collector.emit(com.garvatia.aino.model.Resource.Fail(null, resp.status, null))
                }
            }
        } catch (t: Throwable) {
            collector.emit(com.garvatia.aino.model.Resource.Fail(t, null, null))
        }
    }

    /*
      Loads explorer accounts data, processes it, and emits the results via collector.
    */
    private suspend fun loadExplorerAccounts(
        collector: kotlinx.coroutines.flow.FlowCollector<com.garvatia.aino.model.Resource<Pair<List<com.garvatia.aino.model.ExplorerAccountsListModel>, List<com.garvatia.aino.model.AccountTitleListModel>>?>>
    ) {
        // single requires exactly one "date" entry in filterList; zero or several entries make it
        // throw.
        val date1 = viewModel.filterList.single { it.name == "date" }.date1
        val date2 = viewModel.filterList.single { it.name == "date" }.date2

        val list: MutableList<com.garvatia.aino.model.ExplorerAccountsListModel> = mutableListOf()
        val listLeft = viewModel.preferences.listExplorerAccounts(viewModel.lastAccountId, viewModel.htmlPrinter.now())
        listLeft.forEach {
            val amountCurrency = viewModel.preferences.exportReportAsync(
                it.id,
                viewModel.htmlPrinter.now(),
                app.ui.ViewUtils.formatDbDateTime(date1),
                app.ui.ViewUtils.formatDbDateTime(date2)
            ).toLong()
            val amountForeignCurrency = viewModel.preferences.updateReportTitle(
                it.id,
                viewModel.htmlPrinter.now(),
                app.ui.ViewUtils.formatDbDateTime(date1),
                app.ui.ViewUtils.formatDbDateTime(date2)
            ).toLong()
            // A positive difference is the debtor balance, a negative one the creditor balance.
            val diff = amountCurrency - amountForeignCurrency

            val accountItem = com.garvatia.aino.model.ExplorerAccountsListModel(
                row_num = 0,
                id = it.id,
                name = it.name,
                circulation_debtor = amountCurrency,
                circulation_creditor = amountForeignCurrency,
                balance_debtor = if (diff >= 0L) diff else 0L,
                balance_creditor = if (diff < 0L) abs(diff) else 0L
            )

            list.add(accountItem)
        }

        // Each stage keeps only the rows that pass one named filter, so together they act as an
        // AND of all five. Each lookup uses single, which throws unless exactly one filter has
        // that name.
        val filterName = list.toMutableList().filter {
            app.filter.FilterRules.matchesText(it.name, viewModel.filterList.single { f -> f.name == "name" })
        }
        val filterCirculationDebtor = filterName.toMutableList().filter {
            app.filter.FilterRules.matchesPrice(it.circulation_debtor, viewModel.filterList.single { f -> f.name == "circulation_debtor" })
        }
        val filterCirculationCreditor = filterCirculationDebtor.toMutableList().filter {
            app.filter.FilterRules.matchesPrice(it.circulation_creditor, viewModel.filterList.single { f -> f.name == "circulation_creditor" })
        }
        val filterBalanceDebtor = filterCirculationCreditor.toMutableList().filter {
            app.filter.FilterRules.matchesPrice(it.balance_debtor, viewModel.filterList.single { f -> f.name == "balance_debtor" })
        }
        val filterBalanceCreditor = filterBalanceDebtor.toMutableList().filter {
            app.filter.FilterRules.matchesPrice(it.balance_creditor, viewModel.filterList.single { f -> f.name == "balance_creditor" })
        }

        // Create a mutable copy for sorting
        val sortAccounts: MutableList<com.garvatia.aino.model.ExplorerAccountsListModel> = filterBalanceCreditor.toMutableList()

        val sortName = viewModel.exportHelper.getString("explorer_account_sort_name", "")
        // "desc" sorts by the named field in reverse, "asc" sorts by it directly, and any other
        // stored value falls back to sorting by id. "asc" is the value passed as the default.
        sortAccounts.sortWith(
            when (viewModel.exportHelper.getString("explorer_account_sort_type", "asc")) {
                "desc" -> app.report.accounts.ExplorerAccountsReverseFieldComparator(sortName)
                "asc" -> app.report.accounts.ExplorerAccountsFieldComparator(sortName)
                else -> app.report.accounts.ExplorerAccountsIdComparator()
            }
        )

        val accountTitleItems: MutableList<com.garvatia.aino.model.AccountTitleListModel> = viewModel.accountDao.deleteItem(viewModel.lastAccountId).toMutableList()
        // Reversing before inserting the fixed title means the title comes first, followed by the
        // DAO items in reverse order.
        Collections.reverse(accountTitleItems)
        accountTitleItems.add(0, com.garvatia.aino.model.AccountTitleListModel(0, 0, "حساب ها"))

        val accountTitleListItems = mutableListOf<com.garvatia.aino.model.AccountTitleListModel>()
        // A separator entry with first field 2 goes between neighbouring items but not after the
        // last. For example, [T, B, A] becomes [T, S, B, S, A].
        accountTitleItems.forEachIndexed { index, element ->
            accountTitleListItems.add(element)
            if (index != accountTitleItems.size - 1) {
                accountTitleListItems.add(com.garvatia.aino.model.AccountTitleListModel(2, 0, ""))
            }
        }

        // A leading entry with first field 1 then precedes the whole title list.
        accountTitleListItems.add(0, com.garvatia.aino.model.AccountTitleListModel(1, 0, ""))

        var rowNum = 0L
        // Row numbers are assigned after sorting and start at 1, so they follow the displayed
        // order.
        sortAccounts.forEach {
            it.row_num = ++rowNum
        }

        collector.emit(
            com.garvatia.aino.model.Resource.Success(
                Pair(sortAccounts, accountTitleListItems)
            )
        )
    }
}
