/*
 * Builds the tab transaction list for a date range, filters and sorts it, inserts a daily balance
 * row before each day's transactions, and sends each stage to a flow collector as Resource values.
 * collectData first emits Loading. While the view model is not initialized, it then emits a
 * Success built from local data, and after that it requests business data from the server. A
 * successful reply goes to handleTaskData, which stores the server tasks when the database
 * versions match and then calls collectTransactions to rebuild and emit the list. Failures on the
 * server path are emitted as Resource.Fail rather than thrown.
 */
package app.click.tabs

import app.ui.ApiErrors
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TabTransactionsListModel
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import app.filter.FilterRules.matchesPrice as matchesAmount
import app.filter.FilterRules.matchesDate
import app.filter.FilterRules.matchesText
import org.joda.time.DateTime
import kotlin.math.abs

/**
 * Holds the fixed query for one load: the view model that supplies the use cases, inclusive date
 * bounds and the filter list. Each filter looked up by name must appear exactly once, because
 * single throws when a name is missing or repeated.
 */
class TransactionDataCoroutine(
    private val viewModel: TabsViewModel,
    private val fromDate: DateTime,
    private val toDate: DateTime,
    private val filters: List<FilterListModel>
) {
    
    /**
     * For a view model that is not initialized and a matching server version, the emissions are
     * Loading, the local Success, then one Success per value from insertTasks. An initialized view
     * model skips the local Success.
     */
    suspend fun collectData(collector: FlowCollector<Resource<List<TabTransactionsListModel>>>) {
        collector.emit(Resource.Loading)
        
        // Local transactions are emitted before the server request is made
        if (!viewModel.initialized) {
            // Each stored transaction becomes a type 1 row, and the sign of price picks the
            // column. Price 500 gives debtor 500 and creditor null, price -200 gives debtor null
            // and creditor 200, and price 0 leaves both null.
            val resultList = mutableListOf<TabTransactionsListModel>()
            var totalPrice: Long = 0
            viewModel.currencyUseCase.listTabTransactions(viewModel.calendarUtil.now())
                .forEach {
                    resultList.add(
                        TabTransactionsListModel(
                            1,
                            it.source_name,
                            it.source_image,
                            it.description,
                            it.date,
                            if (it.price > 0) it.price else null,
                            if (it.price < 0) abs(it.price) else null
                        )
                    )
                    totalPrice += it.price
                }
            
            // The filters run in this order, and then the stored sort setting picks the
            // comparator. Any value other than "desc" or "asc" uses
            // TransactionDateAscComparator.
            val result = resultList.toMutableList()
                .filter {
                    // Rows without a date are dropped here, so the later steps can treat the date
                    // as present. Both bounds are inclusive, so a row dated exactly fromDate or
                    // toDate stays.
                    if (it.date == null) false
                    else (it.date.isAfter(fromDate) || it.date.isEqual(fromDate)) &&
                            (it.date.isBefore(toDate) || it.date.isEqual(toDate))
                }
                .filter {
                    // single throws if the list has no filter named "name" or more than one. This
                    // branch runs outside the try block, so such an exception leaves collectData
                    // instead of becoming a Fail.
                    matchesText(
                        it.name,
                        filters.single { f -> f.name == "name" })
                }
                .filter {
                    matchesDate(
                        it.date,
                        filters.single { f -> f.name == "date" })
                }
                .filter {
                    matchesText(
                        it.description,
                        filters.single { f -> f.name == "description" })
                }
                .filter {
                    // Debtor and creditor come from the sign split above, so matchesAmount
                    // receives null for rows on the other side of it.
                    matchesAmount(
                        it.debtor,
                        filters.single { f -> f.name == "debtor" })
                }
                .filter {
                    matchesAmount(
                        it.creditor,
                        filters.single { f -> f.name == "creditor" })
                }
                .sortedWith(
                    when (viewModel.dateUseCase.getString(
                        "tab_transaction_list_sort_type",
                        "desc"
                    )) {
                        "desc" -> TransactionDateDescComparator()
                        "asc" -> TransactionDateAscComparator()
                        else -> TransactionDateAscComparator()
                    }
                )
                .toMutableList().let { listToReturn ->
                    var lastDate: DateTime? = null
                    // lastDate holds the start of the last day that got a summary row, and
                    // returnList collects summary rows interleaved with transactions.
                    val returnList = mutableListOf<TabTransactionsListModel>()
                    
                    // A summary row (type 0) with the day's balance precedes the first transaction of each day
                    listToReturn.forEach { value ->
                        value.date?.let { date ->
                            if (date.withTimeAtStartOfDay()
                                    .isEqual(lastDate)
                                    .not()
                            ) {
                                // The day's total scans the whole sorted list, not only the rows
                                // after this one, so it covers every row of that day.
                                val subList = listToReturn.filter {
                                    (it.date != null) && it.date
                                        .withTimeAtStartOfDay()
                                        .isEqual(value.date.withTimeAtStartOfDay())
                                }
                                // The net balance is debtor minus creditor. A day with a 500
                                // debtor row and a 200 creditor row gives 300, shown as debtor
                                // 300; a net of -300 shows as creditor 300, and a net of zero
                                // leaves both amounts null.
                                val priceOfList = subList.sumOf {
                                    (it.debtor ?: 0) -
                                            (it.creditor ?: 0)
                                }
                                // The summary row takes the first transaction's full date-time,
                                // not the start of day, and uses empty strings for name, image and
                                // description.
                                returnList.add(
                                    TabTransactionsListModel(
                                        0,
                                        "", "", "",
                                        value.date,
                                        if (priceOfList > 0) priceOfList else null,
                                        if (priceOfList < 0) abs(priceOfList) else null
                                    )
                                )
                                // Later rows whose key matches this one by isEqual get no new summary.
                                // One summary per day therefore relies on the sort keeping each
                                // day's rows next to each other.
                                lastDate = value.date.withTimeAtStartOfDay()
                            }
                        }
                        // Each filtered transaction is appended after any summary row added for
                        // it, so the output holds all filtered rows plus one summary row per
                        // detected day change.
                        returnList.add(value)
                    }
                    returnList.toMutableList()
                }
            
            // This Success goes out before the server call, so the collector has local data while
            // the request runs.
            collector.emit(Resource.Success(result))
        }
        
        try {
            // An exception from the request, body parsing, task handling or an emission inside
            // this block reaches the outer catch and is emitted as a Fail carrying the exception.
            val backupUseCase = viewModel.settings.getBusinessData()
            
            if (backupUseCase.status == ApiErrors.Success) {
                val data = backupUseCase.body<TaskData>()
                handleTaskData(collector, data)
            } else {
                // A non-success reply may still carry a TaskData body. Its message is forwarded
                // when the body parses, and the nested catch keeps a parse failure from turning
                // into an exception Fail.
                try {
                    val data = backupUseCase.body<TaskData>()
                    collector.emit(
                        Resource.Fail(null, backupUseCase.status, data.message)
                    )
                } catch (e: Throwable) {
                    collector.emit(
                        Resource.Fail(null, backupUseCase.status, null)
                    )
                }
            }
        } catch (e: Throwable) {
            // Here status and message are null and only the exception is passed on.
            collector.emit(Resource.Fail(e, null, null))
        }
    }
    
    /**
     * Compares the server's databaseVersion with the local readable database version; a null at
     * any step of that chain counts as version 0.
     */
    private suspend fun handleTaskData(
        collector: FlowCollector<Resource<List<TabTransactionsListModel>>>,
        data: TaskData
    ) {
        // Tasks are applied only when the server's database version matches the local one
        if (data.databaseVersion == (viewModel.filterUseCase
                .getDatabase().getDatabase()
                ?.openHelper
                ?.readableDatabase
                ?.version ?: 0)
        ) {
            // insertTasks returns a flow, and each value it emits triggers a full rebuild through
            // collectTransactions, so one server reply can produce several Success emissions.
            viewModel.filterUseCase.insertTasks(data.taskList).collect {
                collectTransactions(collector)
            }
        } else {
            // A version mismatch emits a Fail with status UpdateDatabase and applies no tasks.
            collector.emit(
                Resource.Fail(null, ApiErrors.UpdateDatabase, null)
            )
        }
    }
    
    /**
     * Rebuilds the list after the tasks are stored, using the same mapping, range check, filters,
     * sort and daily summaries as the local branch of collectData. A change to one copy must be
     * repeated in the other to keep both emissions consistent.
     */
    private suspend fun collectTransactions(collector: FlowCollector<Resource<List<TabTransactionsListModel>>>) {
        val resultList = mutableListOf<TabTransactionsListModel>()
        var totalPrice: Long = 0
        viewModel.currencyUseCase.listTabTransactions(viewModel.calendarUtil.now())
            .forEach {
                resultList.add(
                    TabTransactionsListModel(
                        1,
                        it.source_name,
                        it.source_image,
                        it.description,
                        it.date,
                        if (it.price > 0) it.price else null,
                        if (it.price < 0) abs(it.price) else null
                    )
                )
                totalPrice += it.price
            }
        
        // These filter lookups by name run inside collectData's try block, so a missing or
        // repeated filter ends as a Fail here rather than an exception.
        val result = resultList.toMutableList()
            .filter {
                if (it.date == null) false
                else (it.date.isAfter(fromDate) || it.date.isEqual(fromDate)) &&
                        (it.date.isBefore(toDate) || it.date.isEqual(toDate))
            }
            .filter {
                matchesText(
                    it.name,
                    filters.single { f -> f.name == "name" })
            }
            .filter {
                matchesDate(
                    it.date,
                    filters.single { f -> f.name == "date" })
            }
            .filter {
                matchesText(
                    it.description,
                    filters.single { f -> f.name == "description" })
            }
            .filter {
                matchesAmount(
                    it.debtor,
                    filters.single { f -> f.name == "debtor" })
            }
            .filter {
                matchesAmount(
                    it.creditor,
                    filters.single { f -> f.name == "creditor" })
            }
            .sortedWith(
                when (viewModel.dateUseCase.getString(
                    "tab_transaction_list_sort_type",
                    "desc"
                )) {
                    "desc" -> TransactionDateDescComparator()
                    "asc" -> TransactionDateAscComparator()
                    else -> TransactionDateAscComparator()
                }
            )
            .toMutableList().let { listToReturn ->
                var lastDate: DateTime? = null
                val returnList = mutableListOf<TabTransactionsListModel>()
                
                // A summary row (type 0) with the day's balance precedes the first transaction of each day
                listToReturn.forEach { value ->
                    value.date?.let { date ->
                        if (date.withTimeAtStartOfDay()
                                .isEqual(lastDate)
                                .not()
                        ) {
                            val subList = listToReturn.filter {
                                (it.date != null) && it.date
                                    .withTimeAtStartOfDay()
                                    .isEqual(value.date.withTimeAtStartOfDay())
                            }
                            // Same net rule as the local branch: debtor 500 and creditor 200 on
                            // one day give a summary with debtor 300.
                            val priceOfList = subList.sumOf {
                                (it.debtor ?: 0) -
                                        (it.creditor ?: 0)
                            }
                            returnList.add(
                                TabTransactionsListModel(
                                    0,
                                    "", "", "",
                                    value.date,
                                    if (priceOfList > 0) priceOfList else null,
                                    if (priceOfList < 0) abs(priceOfList) else null
                                )
                            )
                            lastDate = value.date.withTimeAtStartOfDay()
                        }
                    }
                    returnList.add(value)
                }
                returnList.toMutableList()
            }
        
        // When the local branch ran, this follows its Success, so the collector can receive more
        // than one Success for a single load.
        collector.emit(Resource.Success(result))
    }
}
