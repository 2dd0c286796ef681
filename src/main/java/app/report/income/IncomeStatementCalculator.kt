/*
 * Builds the rows and grand total of an income statement for a date range taken from the filters.
 * buildIncomeStatement reads the report accounts and negates each account's exported balance. It
 * builds a tree of IncomeStatementNode rows in which top-level accounts become roots and add to
 * the total. When the warehouse uses a periodical system, it also values opening and closing stock
 * through getInventory and calculateCostOfGoodsSold, and adds those values and an inventory
 * control balance to the total and as extra rows. calculateCostOfGoodsSold changes the amounts of
 * the items it is given, and the start-period call runs before the end-period call on the same
 * lists.
 */
package app.report.income

import app.dao.ItemRepository
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.ui.Clock
import app.ui.ViewUtils
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.SubInvoiceModel
import com.garvatia.aino.model.WarehouseEvaluationMethod
import com.garvatia.aino.model.WarehouseSystemType
import com.chad.library.adapter.base.entity.node.BaseNode
import incomestatement.IncomeStatementNode
import org.joda.time.DateTime
import java.math.BigDecimal
import java.math.RoundingMode

class IncomeStatementCalculator(
    private val invoiceDao: ItemRepository,
    private val inventoryRepository: ReportRepository,
    private val warehouseSettings: SettingsRepository,
    private val clock: Clock
) {

    /**
     * Builds the income statement rows and returns them together with the total amount.
     */
    suspend fun buildIncomeStatement(
        filters: List<FilterListModel>,
        expandIdList: ArrayList<Long>,
        collapseIdList: ArrayList<Long>,
        isExportList: Boolean
    ): Pair<ArrayList<BaseNode>, Long> {
        // Keyed by account id in insertion order, so a child row finds its parent only if the
        // parent came earlier in balanceSheetReportList; otherwise the child stays in the map but
        // is attached nowhere.
        val listIncomeStatement = linkedMapOf<Long, IncomeStatementNode>()
        val itemsRoot = arrayListOf<BaseNode>()
        val balanceSheetReportList =
            inventoryRepository.loadReportOptions(clock.now())
        // Sums only top-level accounts (parent_id <= 0) plus, in periodical mode, the three stock
        // values; child balances never add to it.
        var totalCount = 0L
        // single throws if the filters hold no entry named "date" or more than one, so callers
        // must pass exactly one date filter.
        val date1 = filters.single { it.name == "date" }.date1
        val date2 = filters.single { it.name == "date" }.date2
        for (data in balanceSheetReportList) {
            // The repository balance is negated, e.g. an exported -5000 becomes a row amount of
            // 5000.
            val amountPrice = -1 * ViewUtils.run {
                inventoryRepository.exportReport(
                    data.id,
                    clock.now(),
                    formatDbDateTime(date1),
                    formatDbDateTime(date2))
            }
            if (data.parent_id > 0) {
                if (!isExportList) {
                    // Child rows are built only for display and are skipped entirely in export
                    // mode; the last field is invoiceDao.removeItem(data.id) minus one.
                    listIncomeStatement[data.id] = IncomeStatementNode(
                        arrayListOf(),
                        data.id,
                        data.account_type,
                        data.name,
                        amountPrice,
                        invoiceDao.removeItem(data.id) - 1
                    )
                    // attach the child row to its parent row
                    listIncomeStatement[data.parent_id]?.childNode?.add(listIncomeStatement[data.id] as BaseNode)
                }
            } else {
                totalCount += amountPrice
                if (!isExportList) {
                    // Top-level ids not yet in either list are added to the caller's expandIdList,
                    // so roots open by default while an id the user collapsed stays closed.
                    if (!expandIdList.contains(data.id) && !collapseIdList.contains(data.id)) {
                        expandIdList.add(data.id)
                    }
                    listIncomeStatement[data.id] =
                        IncomeStatementNode(
                            arrayListOf(),
                            data.id,
                            data.account_type,
                            data.name,
                            amountPrice,
                            0
                        )
                    // itemsRoot holds only top-level rows; children reach the output through their
                    // parent's childNode.
                    listIncomeStatement[data.id]?.let { itemsRoot.add(it) }
                }
            }
        }
        // The stock values are computed in export mode too, because they feed totalCount; only
        // adding them as rows depends on isExportList.
        if (warehouseSettings.findSystemType(clock.now()) == WarehouseSystemType.PERIODICAL) {
            val productList = arrayListOf<List<SubInvoiceModel>>()
            val inventory = getInventory()
            // Groups inventory rows into one list per ledger id, in the order listLedgerIds
            // returns; rows whose product_id matches no ledger id are left out.
            for (productId in inventoryRepository.listLedgerIds(clock.now())) {
                productList.add(inventory.filter { it.product_id == productId }.toMutableList())
            }
            // Passing only date1 values stock dated before the start, and passing only date2
            // values stock up to and including the end. The opening value is negated, so an
            // opening 3000 and a closing 1800 add -3000 + 1800 = -1200 to the total.
            val firstPeriodInventory = calculateCostOfGoodsSold(productList, date1, null) * -1
            val endPeriodInventory = calculateCostOfGoodsSold(productList, null, date2)
            // The account id is looked up with the constant 85, and its balance over the same
            // range is negated like the account balances above.
            val inventoryAccountId = invoiceDao.countItemsByType(85, clock.now())
            val inventoryControl = ViewUtils.run {
                inventoryRepository.exportReport(
                    inventoryAccountId,
                    clock.now(),
                    formatDbDateTime(date1),
                    formatDbDateTime(date2))
            } * -1
            totalCount = totalCount + firstPeriodInventory + endPeriodInventory + inventoryControl
            if (!isExportList) {
                // These three rows use id 0 and account type 0 and come after all account roots.
                itemsRoot.add(
                    IncomeStatementNode(
                        arrayListOf(),
                        0L,
                        0,
                        "\u0645\u0648\u062c\u0648\u062f\u06cc \u06a9\u0627\u0644\u0627 \u0627\u0628\u062a\u062f\u0627\u06cc \u062f\u0648\u0631\u0647",
                        firstPeriodInventory,
                        0
                    )
                )
                itemsRoot.add(
                    IncomeStatementNode(
                        arrayListOf(),
                        0L,
                        0,
                        "\u0645\u0648\u062c\u0648\u062f\u06cc \u06a9\u0627\u0644\u0627 \u067e\u0627\u06cc\u0627\u0646 \u062f\u0648\u0631\u0647",
                        endPeriodInventory,
                        0
                    )
                )
                itemsRoot.add(
                    IncomeStatementNode(
                        arrayListOf(),
                        0L,
                        0,
                        "\u06a9\u0646\u062a\u0631\u0644 \u06a9\u0633\u0631\u06cc \u0648 \u0627\u0636\u0627\u0641\u0647 \u06a9\u0627\u0644\u0627",
                        inventoryControl,
                        0
                    )
                )
            }
        }
        // Marks every node whose id is in expandIdList, including child ids the caller supplied;
        // ids absent from the map are ignored.
        for (i in 0 until expandIdList.size) {
            listIncomeStatement[expandIdList[i]]?.isExpanded = true
        }
        return Pair(itemsRoot, totalCount)
    }

    /**
     * Turns each stock movement into a SubInvoiceModel with a net unit price, in a new list that
     * calculateCostOfGoodsSold may then mutate.
     */
    suspend fun getInventory(): List<SubInvoiceModel> {
        val inventoryList = inventoryRepository.saveReport(clock.now())
        val subInvoiceModelList = inventoryList.map {
            // Discount, additions and deductions are spread per unit by dividing by main_amount.
            // Example: price 1000, discount 200, additions 40, deductions 0 and amount 4 give 1000
            // - 50 + 10 - 0 = 960.
            val unitPrice = it.main_unit_price - (it.discount_price / it.main_amount)
            val unitPriceTotal =
                unitPrice + (it.additions_price / it.main_amount) - (it.deductions_price / it.main_amount)
            // The unit price is rounded to a whole number with HALF_EVEN, so 960.5 becomes 960.
            SubInvoiceModel(
                it.product_id,
                it.type,
                BigDecimal(it.main_amount.toString()),
                BigDecimal(unitPriceTotal.toString()).setScale(0, RoundingMode.HALF_EVEN),
                it.date
            )
        }
        return subInvoiceModelList.toList()
    }

    /**
     * Value of the stock that remains within the given date bounds, using the configured evaluation method.
     */
    fun calculateCostOfGoodsSold(
        productList: List<List<SubInvoiceModel>>,
        date1: DateTime?,
        date2: DateTime?
    ): Long {
        // Each product list is valued on its own and added here. Sale, return and incoming rows
        // have their amount fields reduced in place, so passing the same lists again starts from
        // the reduced amounts.
        var grandTotalItemCostOfGoodsSold: BigDecimal = BigDecimal.ZERO
        // Only FIFO, LIFO and AVERAGE produce a value; any other method adds zero for every
        // product.
        val warehouseSystem = warehouseSettings.findEvaluationMethod(clock.now())
        for (invoices in productList) {
            // Incoming rows are opening inventory, purchases and sale returns.
            var inventoryItems = invoices.filter {
                it.type in arrayOf(
                    InvoiceType.INVENTORY,
                    InvoiceType.PURCHASE,
                    InvoiceType.RETURN_FROM_SALE
                )
            }
            // Outgoing rows are sales, purchase returns and waste.
            var salesItems = invoices.filter {
                it.type in arrayOf(
                    InvoiceType.SALE,
                    InvoiceType.RETURN_FROM_PURCHASE,
                    InvoiceType.WASTE
                )
            }
            val returnFromSale = inventoryItems.filter {
                it.type == InvoiceType.RETURN_FROM_SALE
            }

            // offset each sale return against earlier sales with the same unit price
            returnFromSale.forEach { returnItem ->
                for (saleItem in salesItems.filter {
                    it.unitPrice == returnItem.unitPrice &&
                            it.date != null &&
                            it.date?.isBefore(returnItem.date) == true
                }.reversed()) {
                    // Sales are walked from last to first in list order, and only those dated
                    // strictly before the return count. Example: a return of 5 after sales of 4
                    // then 3 at the same price first zeroes the sale of 3, leaving the return at
                    // 2. It then cuts the sale of 4 to 2 and stops.
                    if (saleItem.amount <= returnItem.amount) {
                        returnItem.amount -= saleItem.amount
                        saleItem.amount = BigDecimal.ZERO
                    } else {
                        saleItem.amount -= returnItem.amount
                        returnItem.amount = BigDecimal.ZERO
                        break
                    }
                }
            }

            // Only rows dated strictly before date1 remain, while INVENTORY rows are kept whatever
            // their date; other rows with no date are dropped.
            if (date1 != null) {
                inventoryItems = inventoryItems.filter {
                    (it.date?.isBefore(date1) == true) || it.type == InvoiceType.INVENTORY
                }
                salesItems = salesItems.filter {
                    (it.date?.isBefore(date1) == true)
                }
            }
            // Rows dated exactly date2 are kept, so the end date itself counts.
            if (date2 != null) {
                inventoryItems = inventoryItems.filter {
                    (it.date?.isBefore(date2) == true) || (it.date != null && it.date == date2) || it.type == InvoiceType.INVENTORY
                }
                salesItems = salesItems.filter {
                    (it.date?.isBefore(date2) == true) || (it.date != null && it.date == date2)
                }
            }
            val totalItemCost =
                if (warehouseSystem == WarehouseEvaluationMethod.FIFO) {
                    // Each sale consumes incoming rows in list order until the sale or the stock
                    // runs out. Example: purchases of 10 at 100 and 5 at 120 with a sale of 12
                    // leave 3 at 120, valued 360.
                    if (salesItems.isNotEmpty()) {
                        salesItems.forEach { saleItem ->
                            if (inventoryItems.isNotEmpty()) {
                                inventoryItems.forEach { inventoryItem ->
                                    if (inventoryItem.amount > BigDecimal.ZERO && saleItem.amount > BigDecimal.ZERO) {
                                        if (saleItem.amount > inventoryItem.amount) {
                                            saleItem.amount -= inventoryItem.amount
                                            inventoryItem.amount = BigDecimal.ZERO
                                        } else if (saleItem.amount < inventoryItem.amount) {
                                            inventoryItem.amount -= saleItem.amount
                                            saleItem.amount = BigDecimal.ZERO
                                        } else {
                                            saleItem.amount = BigDecimal.ZERO
                                            inventoryItem.amount = BigDecimal.ZERO
                                        }
                                    }
                                }
                            }
                        }
                    }
                    inventoryItems.filter { it.amount > BigDecimal.ZERO }.sumOf { it.unitPrice.multiply(it.amount) }
                } else if (warehouseSystem == WarehouseEvaluationMethod.LIFO) {
                    // Incoming rows are walked from last to first, and a sale consumes only stock
                    // dated strictly before it, so a same-day purchase is never used by that sale.
                    inventoryItems = inventoryItems.reversed()
                    if (salesItems.isNotEmpty()) {
                        salesItems.forEach { saleItem ->
                            if (inventoryItems.isNotEmpty()) {
                                inventoryItems.forEach { inventoryItem ->
                                    if (inventoryItem.date?.isBefore(saleItem.date) == true) {
                                        if (inventoryItem.amount > BigDecimal.ZERO && saleItem.amount > BigDecimal.ZERO) {
                                            if (saleItem.amount > inventoryItem.amount) {
                                                saleItem.amount -= inventoryItem.amount
                                                inventoryItem.amount = BigDecimal.ZERO
                                            } else if (saleItem.amount < inventoryItem.amount) {
                                                inventoryItem.amount -= saleItem.amount
                                                saleItem.amount = BigDecimal.ZERO
                                            } else {
                                                saleItem.amount = BigDecimal.ZERO
                                                inventoryItem.amount = BigDecimal.ZERO
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Remaining stock is valued at each row's own unit price, as in FIFO.
                    inventoryItems.filter { it.amount > BigDecimal.ZERO }.sumOf { it.unitPrice.multiply(it.amount) }
                } else if (warehouseSystem == WarehouseEvaluationMethod.AVERAGE) {
                    // Net quantity on hand times the mean incoming unit price. Example: 10 at 100
                    // and 10 at 200 with 5 sold give 3000 / 20 = 150, then 150 × 15 = 2250.
                    val totalAmount = inventoryItems.sumOf { it.amount } - salesItems.sumOf { it.amount }
                    val totalPrice = inventoryItems.sumOf { it.unitPrice.multiply(it.amount) }
                    val inventoryAmount = inventoryItems.sumOf { it.amount }
                    // If stock value, incoming quantity or net quantity is zero or less, the
                    // product adds nothing, which also keeps the division below from dividing by
                    // zero.
                    if (totalPrice > BigDecimal.ZERO
                        && inventoryAmount > BigDecimal.ZERO
                        && totalAmount > BigDecimal.ZERO) {
                        // divide with only a rounding mode keeps the scale of totalPrice, rounding
                        // any extra digits HALF_EVEN.
                        val averagePrice = totalPrice.divide(inventoryAmount, RoundingMode.HALF_EVEN)
                        val filteredCost = averagePrice.multiply(totalAmount)
                        filteredCost
                    } else {
                        BigDecimal.ZERO
                    }
                } else BigDecimal.ZERO
            grandTotalItemCostOfGoodsSold = grandTotalItemCostOfGoodsSold.add(totalItemCost)
        }
        // A total beyond the Long range keeps only its low-order 64 bits, as BigDecimal.toLong
        // does.
        return grandTotalItemCostOfGoodsSold.setScale(0, RoundingMode.HALF_EVEN).toLong()
    }
}
