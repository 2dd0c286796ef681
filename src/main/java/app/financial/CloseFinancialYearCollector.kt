/*
 * Recomputes the year-end closing checks and emits them as a Resource.Success each time a Boolean
 * arrives, reading every source through the members of the FinancialViewModel it wraps. It flags
 * negative remains in the bank, cash and wallet sources. It groups inventory invoices by ledger id
 * to get the cost of goods sold, then pulls four exportReport totals between the parsed start and
 * end dates. A balance check over those totals, the shareholder data and the three flags are
 * packed into one nested Triple for the downstream collector.
 */
package app.financial

import app.ui.ViewUtils
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.SubInvoiceModel
import com.garvatia.aino.model.WarehouseSystemType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * CloseFinancialYearCoroutine hands this to the collect of database.insertTasks, so its figures
 * are read after the task list has been stored, and collector is the flow that receives each
 * result.
 */
class CloseFinancialYearCollector(
    val collector: FlowCollector<Resource<Triple<Triple<Boolean, String, Boolean>, Triple<List<ShareholderListModel>, Long, Boolean>, Triple<Boolean, Boolean, Boolean>>>>,
    val viewModel: FinancialViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = with(viewModel) {
        // Each flag turns true if any remain of its source type has negative inventory, and then
        // stays true; an empty list leaves it false.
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
        // One list per ledger id, in the order listLedgerIds returns them: ids [7, 9] with
        // invoices for products 7, 7 and 9 give lists of sizes 2 and 1, and an id with no invoices
        // still adds an empty list.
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
            // For example value 400, costOfGoodsSold 300 and value1 200 give 500; for any other
            // system type value1 plays no part.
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
        var value3 = calculate.second
        var value4 = dataSource.exportReport(
            id = i4,
            pid = clock.now(),
            startDate = ViewUtils.formatDbDateTime(startYearDate),
            endDate = ViewUtils.formatDbDateTime(endYearDate)
        ) * -1
        // True when the balances add up
        var d = false
        // value4 and value2 are negated report totals, so reports of -100 and -200 with a value3
        // of 200 sum to 500, and d turns true only if value is exactly 500.
        if (value == value4 + value3 + value2) d = true
        // The nested Triple carries (system active, label, has shareholders), then (shareholder
        // list, value3, balance check), then the bank, cash and wallet negative-remains flags.
        collector.emit(
            value =
            Resource.Success(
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
    }
}
