/*
 * Builds an inventory valuation report from local tasks and emits it with the product groups as a
 * Resource. For each product it totals inflow and outflow amounts inside the "date" filter range
 * and asks the view model for opening and closing stock. It then applies every view-model filter,
 * sorts by a company-configured field and numbers the rows. The invoke operator emits Loading and,
 * when hasLoaded is false, emits a locally built report first. It then fetches business data,
 * stores its tasks when the remote database version matches the local one, and rebuilds the report
 * after each insertion signal; errors are emitted as Fail instead of being thrown.
 */
package productreport

import app.data.contact.Group
import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.ProductReportMapListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

class InventoryDataFetch(private val viewModel: InventoryValuationViewModel) {

    private suspend fun collectInventory(collector: FlowCollector<Resource<Pair<List<ProductReportMapListModel>, List<Group>>>>) {
        val filters = viewModel.filters
        // single throws unless exactly one filter has the given name, and every filter lookup
        // below depends on the same rule.
        val startDate = filters.single { it.name == "date" }.date1
        val endDate = filters.single { it.name == "date" }.date2

        val groups = viewModel.repository.listProductsByGroup(GroupType.PRODUCT, viewModel.clock.now())
        // The prepended group has id 0, the value that the group_id check near the end treats as
        // no group restriction.
        groups.add(0, Group(0, 0, "همه", GroupType.PRODUCT))

        val subs = viewModel.productRepository.getInventory()
        val productReports = viewModel.repository.listProductReports(viewModel.clock.now())
        val maps = productReports.map {
            // Every product scans the whole inventory list, so the work grows with products times
            // tasks.
            val productTasks = subs.filter { sub -> sub.product_id != null && sub.product_id == it.id }
            // Both range ends are inclusive, and tasks with a null date are dropped.
            val productTaskPast = productTasks
                .filter { sub -> (sub.date?.isAfter(startDate) == true || sub.date?.equals(startDate) == true) && (sub.date?.isBefore(endDate) == true || sub.date?.equals(endDate) == true) }

            // INVENTORY rows pass the type filter, but the fold skips their amount, so input
            // counts only purchases and sales returns. For example, inventory 10, purchase 5 and
            // return 2 give an input of 7.
            val input = productTaskPast.filter { sub -> sub.type in arrayOf(InvoiceType.INVENTORY, InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE) }
                .fold(BigDecimal(0)) { acc, sub -> if (sub.type == InvoiceType.INVENTORY) acc else acc.plus(sub.amount) }
            val output = productTaskPast.filter { sub -> sub.type in viewModel.outflowTypes }
                .fold(BigDecimal(0)) { acc, sub -> acc.plus(sub.amount) }

            // Called with only the start date; just the second element is kept, as the opening
            // inventory.
            val inventoryDatePairPast = viewModel.calculateInventoryCost(productTasks, startDate, null)
            val inventoryPast = inventoryDatePairPast.second

            // Called with only the end date; the three elements become price, closing inventory
            // and sub-unit inventory.
            val inventoryDatePair = viewModel.calculateInventoryCost(productTasks, null, endDate)
            val inventoryPrice = inventoryDatePair.first
            val inventory = inventoryDatePair.second
            val sub_inventory = inventoryDatePair.third

            // The sub-unit quantity is computed only when the conversion factor is positive and a
            // sub unit is named. For example, inventory 3 with conversion 12 gives 36.0000, which
            // is 36.0; otherwise the value is null.
            val sub_inventory_multiple = if (it.conversion_unit.toString().toBigDecimal() > BigDecimal.ZERO && !it.sub_unit.isBlank()) {
                inventory.multiply((it.conversion_unit.toString()).toBigDecimal()).setScale(4, RoundingMode.HALF_EVEN).toDouble()
            } else {
                null
            }
            // Arguments are positional and must follow the model's constructor order. row_num
            // starts at 0 and is set after sorting.
            ProductReportMapListModel(
                0,
                it.id,
                it.group_id,
                it.accounting_code,
                it.name,
                it.barcode,
                it.group_name,
                it.purchase_price,
                it.sales_price,
                it.main_unit,
                it.sub_unit,
                inventoryPast.toDouble(),
                inventory.toDouble(),
                sub_inventory_multiple,
                input.toDouble(),
                output.toDouble(),
                sub_inventory,
                inventoryPrice,
            )
        }.toMutableList()

        var list = maps.toList()
        // The last "product_remain" filter wins. Types 1, 2 and 3 keep negative, positive and
        // exactly zero inventory; any other type keeps every row.
        val sort = filters.lastOrNull { filter -> filter.name == "product_remain" }
        if (sort != null) {
            list = when (sort.type) {
                1 -> list.filter { map -> map.inventory < 0 }
                2 -> list.filter { map -> map.inventory > 0 }
                3 -> list.filter { map -> map.inventory == 0.0 }
                else -> list
            }
        }

        list = list.filter { map -> FilterRules.matchesText(map.name, filters.single { it.name == "name" }) }

        // The code is zero-padded to six ASCII digits before text matching, so 42 becomes
        // "000042".
        list = list.filter { map ->
            FilterRules.matchesText(
                String.format(Locale.ENGLISH, "%06d", map.accounting_code),
                filters.single { it.name == "accounting_code" },
            )
        }

        list = list.filter { map -> FilterRules.matchesText(map.barcode, filters.single { it.name == "barcode" }) }

        list = list.filter { map -> FilterRules.matchesPrice(map.sales_price, filters.single { it.name == "sales_price" }) }

        list = list.filter { map -> FilterRules.matchesPrice(map.purchase_price, filters.single { it.name == "purchase_price" }) }

        list = list.filter { map -> FilterRules.matchesNumber(map.balance, filters.single { it.name == "balance" }) }

        list = list.filter { map -> FilterRules.matchesNumber(map.input, filters.single { it.name == "input" }) }

        list = list.filter { map -> FilterRules.matchesNumber(map.output, filters.single { it.name == "output" }) }

        list = list.filter { map -> FilterRules.matchesNumber(map.inventory, filters.single { it.name == "inventory" }) }

        list = list.filter { map -> FilterRules.matchesNumber(map.sub_inventory, filters.single { it.name == "sub_inventory" }) }

        list = list.filter { map -> FilterRules.matchesPrice(map.average, filters.single { it.name == "average" }) }

        list = list.filter { map -> FilterRules.matchesPrice(map.price, filters.single { it.name == "price" }) }

        val groupFilter = filters.single { it.name == "group_id" }
        // An id of 0 or below, including the prepended group, leaves the list unfiltered by group.
        if (groupFilter.id > 0) {
            list = list.filter { it.group_id == groupFilter.id }
        }
        // Missing keys default to accounting_code, descending; a sort type other than "desc" or
        // "asc" falls back to AccountingCodeComparator.
        val sortName = viewModel.companyInfo.getString("product_report_sort_name", "accounting_code")
        val sortType = viewModel.companyInfo.getString("product_report_sort_type", "desc")

        val finalComparator = when (sortType) {
            "desc" -> ProductFieldDescComparator<Any>(sortName)
            "asc" -> ProductFieldComparator<Any>(sortName)
            else -> AccountingCodeComparator<Any>()
        }

        val sortedList = list.toMutableList()
        sortedList.sortWith(finalComparator)

        // Row numbers follow the sorted order and start at 1.
        var index: Long = 0
        sortedList.forEach {
            index++
            it.row_num = index
        }
        list = sortedList.toList()

        collector.emit(Resource.Success(Pair(list,groups)))
    }

    suspend operator fun invoke(collector: FlowCollector<Resource<Pair<List<ProductReportMapListModel>, List<Group>>>>) {
        collector.emit(Resource.Loading)
        // When hasLoaded is true, only the network path below produces a report.
        if (!viewModel.hasLoaded) {
            collectInventory(collector)
        }
        try {
            val response = viewModel.preferences.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val tasks = response.body<TaskData>()
                // The local version is 0 when any link in the chain is null, which leads to the
                // UpdateDatabase failure unless the remote version is also 0.
                if (tasks.databaseVersion == (viewModel.invoiceRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    // Each value emitted by the insertion flow triggers a full rebuild of the
                    // report.
                    viewModel.invoiceRepository.insertTasks(tasks.taskList).collect(InventoryDataCollector(collector, viewModel))
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The error body is parsed for a message; if parsing fails, only the status is
                // reported.
                try {
                    val tasks = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, tasks.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // This also catches exceptions raised while the report is rebuilt inside
            // InventoryDataCollector.
            collector.emit(Resource.Fail(e, null, null))
        }
    }

    /**
     * Connects the Boolean insertion flow to the report flow.
     */
    internal class InventoryDataCollector(
        private val collector: FlowCollector<Resource<Pair<List<ProductReportMapListModel>, List<Group>>>>,
        private val viewModel: InventoryValuationViewModel,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // The Boolean is ignored; each signal rebuilds the report through a new fetcher on the
            // same view model.
            InventoryDataFetch(viewModel).collectInventory(collector)
        }
    }
}
