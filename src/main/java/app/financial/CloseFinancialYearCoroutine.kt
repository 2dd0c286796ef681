/*
 * Runs the year-end closing check on one collector in three stages: a Loading state, then a
 * Success built from locally stored figures, then a refresh through
 * financialRepository.getBusinessData. The local stage computes the same negative-remains flags,
 * cost of goods sold, report totals and balance check as CloseFinancialYearCollector. When the
 * fetched task data carries the local database version, the tasks are inserted, and
 * CloseFinancialYearCollector emits a fresh Success for each value the insert flow produces.
 * Otherwise a Resource.Fail carries the status code, the message or the throwable.
 */
package app.financial

import app.ui.ApiErrors
import app.ui.ViewUtils
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.SubInvoiceModel
import com.garvatia.aino.model.TaskData
import com.garvatia.aino.model.WarehouseSystemType
import io.ktor.client.call.body
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class CloseFinancialYearCoroutine(
    val viewModel: FinancialViewModel,
) {

    suspend fun execute(
        collector: FlowCollector<Resource<Triple<Triple<Boolean, String, Boolean>, Triple<List<ShareholderListModel>, Long, Boolean>, Triple<Boolean, Boolean, Boolean>>>>,
    ) = with(viewModel) {
        // Emitted before any repository call, so the collector sees Loading first.
        collector.emit(Resource.Loading)
        val error1 = Ref.BooleanRef()
        val error2 = Ref.BooleanRef()
        val error3 = Ref.BooleanRef()
        for (i in prefs.listSourceRemains(SourceType.BANK, 89, clock.now())) {
            if (i.inventory < 0) error1.element = true
        }
        for (i in prefs.listSourceRemains(SourceType.CASH, 88, clock.now())) {
            if (i.inventory < 0) error2.element = true
        }
        for (i in prefs.listSourceRemains(SourceType.WALLET, 87, clock.now())) {
            if (i.inventory < 0) error3.element = true
        }
        val startYearDate = ViewUtils.parseDbDateTime(
            taskRepository.findTitle(clock.now())
        )
        val endYearDate = ViewUtils.parseDbDateTime(
            taskRepository.findSymbol(clock.now())
        )
        val invoicesByTask = ArrayList<List<SubInvoiceModel>>()
        val invoices = useCase.getInventory()
        for (productId in dataSource.listLedgerIds(clock.now())) {
            invoicesByTask.add(invoices.filter {
                it.product_id == productId.toLong()
            }.toList())
        }
        val costOfGoodsSold = useCase.calculateCostOfGoodsSold(
            invoicesByTask,
            null,
            endYearDate
        )
        val i = remoteSource.countItemsByType(type = 35, pid = clock.now())
        var value1 = dataSource.exportReport(
            id = i,
            pid = clock.now(),
            startDate = ViewUtils.formatDbDateTime(startYearDate),
            endDate = ViewUtils.formatDbDateTime(endYearDate)
        )
        val i2 = remoteSource.countItemsByType(type = 1, pid = clock.now())
        var value = dataSource.exportReport(
            id = i2,
            pid = clock.now(),
            startDate = ViewUtils.formatDbDateTime(startYearDate),
            endDate = ViewUtils.formatDbDateTime(endYearDate)
        )
        // Periodical warehouses adjust by the cost of goods sold
        if (taskRepository.findSystemType(pid = clock.now()) == WarehouseSystemType.PERIODICAL)
            value += (costOfGoodsSold - value1)
        val i3 = remoteSource.countItemsByType(type = 2, pid = clock.now())
        var value2 = dataSource.exportReport(
            id = i3,
            pid = clock.now(),
            startDate = ViewUtils.formatDbDateTime(startYearDate),
            endDate = ViewUtils.formatDbDateTime(endYearDate)
        ) * -1
        val i4 = remoteSource.countItemsByType(type = 3, pid = clock.now())
        val calculate = useCase.buildIncomeStatement(
            filters,
            arrayListOf(), arrayListOf(), true
        )
        // value3 is both a term of the balance sum and the second field of the Success sent out.
        var value3 = calculate.second
        var value4 = dataSource.exportReport(
            id = i4,
            pid = clock.now(),
            startDate = ViewUtils.formatDbDateTime(startYearDate),
            endDate = ViewUtils.formatDbDateTime(endYearDate)
        ) * -1
        // True when the balances add up
        var d = false
        if (value == value4 + value3 + value2) d = true
        // This first Success goes out before the network request, so the collector holds the
        // locally computed result even when the fetch fails; a Fail or further Success values
        // follow it.
        collector.emit(
            value = Resource.Success(
                value = Triple(
                    first = Triple(
                        first = taskRepository.isSystemActive(pid = clock.now()),
                        second = taskRepository.findLabel(pid = clock.now()),
                        third = accountRepository.countShareholders(pid = clock.now()) > 0L,
                    ),
                    second = Triple(
                        first = accountRepository.listShareholders(pid = clock.now()),
                        second = value3,
                        third = d
                    ),
                    third = Triple(
                        first = error1.element, second = error2.element, third = error3.element
                    )
                ),
            )
        )
        // Only the fetch and what follows are inside this try; an exception from the computation
        // above leaves execute without a Fail being emitted.
        try {
            val response = financialRepository.getBusinessData()
            if (response.status == ApiErrors.Success) {
                // Ktor's body() decodes the response as TaskData and throws if it cannot convert
                // it, which lands in the outer catch.
                val data = response.body<TaskData>()
                // The task list is only applied when its database version matches the local one
                if (data.databaseVersion == (database.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    // collect suspends execute until the insert flow completes, and each Boolean
                    // it emits triggers a full recomputation and one more Success on the same
                    // collector.
                    database.insertTasks(taskList = data.taskList).collect(
                        CloseFinancialYearCollector(
                            collector = collector, viewModel = this@with
                        )
                    )
                } else collector.emit(
                    value = Resource.Fail(
                        error = null,
                        statusCode = ApiErrors.UpdateDatabase,
                        msg = null
                    )
                )
            } else {
                // For a non-success status the message comes from the body decoded as TaskData;
                // the nested try keeps a body that fails to decode from reaching the outer catch.
                try {
                    collector.emit(
                        value = Resource.Fail(
                            error = null,
                            statusCode = response.status,
                            msg = response.body<TaskData>().message
                        )
                    )
                } catch (e: Throwable) {
                    // The error body could not be read; report the status alone
                    collector.emit(
                        value = Resource.Fail(
                            error = null,
                            statusCode = response.status,
                            msg = null
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            // Catches failures from the request, decoding, insertion, the collector's emits and
            // any CloseFinancialYearCollector run, and passes the throwable on with no status code
            // or message.
            collector.emit(value = Resource.Fail(e, null, null))
        }
    }
}
