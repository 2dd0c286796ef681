/*
 * Builds a per-contact sales and purchase summary for one product and streams it to a flow
 * collector as Resource states. invokeSuspend emits Loading, may emit a list built from local data
 * at once, then fetches business data. When its database version matches the local one, the task
 * list is inserted, and each value from that insertion flow makes Collector rebuild and re-emit
 * the list. productCustomersSuccess groups partner records by contact, nets returns against sales
 * and purchases, converts quantities to the sub unit, applies the view model's status filters and
 * sorts by stored preferences.
 */
package app.product.viewmodel

import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductCustomerSellerListModel
import com.garvatia.aino.model.ProductCustomersSellersListModel
import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.filter.FilterRules
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import app.ui.ApiErrors.Success as SUCCESS
import app.ui.ApiErrors.UpdateDatabase
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import java.math.RoundingMode
import java.util.Locale

/**
 * unitType is fixed per instance and decides whether main or sub quantities and unit names reach
 * the output.
 */
class ProductCustomersSellersFetch(
    private val viewModel: ProductViewModel,
    private val unitType: InvoiceUnitType
) {
    suspend fun invokeSuspend(collector: FlowCollector<Resource<Pair<List<ProductCustomersSellersListModelMain>, String>>>) {
        collector.emit(Resource.Loading)

        // This early list is built outside the try block, so an exception here escapes
        // invokeSuspend instead of becoming Resource.Fail.
        if (!viewModel.isFilterLoaded) {
            val locations = productCustomersSuccess()
            collector.emit(locations)
        }

        try {
            val response = viewModel.localDataSource.getBusinessData()

            if (response.status == SUCCESS) {
                val businessData = response.body<TaskData>()

                // If the database, its open helper or its readable database is null, the version
                // becomes 0, so only a payload reporting version 0 matches.
                val version = viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                if (businessData.databaseVersion == version) {
                    // Collector rebuilds the list on every emission of the insertion flow, so the
                    // downstream collector can receive several Success values after one Loading.
                    viewModel.databaseHelper.insertTasks(businessData.taskList).collect(Collector(collector))
                } else {
                    // A version mismatch is reported with the UpdateDatabase status and no
                    // throwable or message.
                    collector.emit(Resource.Fail(null, UpdateDatabase, null))
                }
            } else {
                // For a non-success status, the body is read only for its message. If that read
                // throws, the inner catch emits the status alone.
                try {
                    collector.emit(response.body<TaskData>()
                        .let { Resource.Fail(null, response.status, it.message) })
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Failures in the fetch, body parsing, insertion or the Collector rebuild all land
            // here, reported with the throwable and no status.
            collector.emit(e.let { Resource.Fail(it, null, null) })
        }
    }

    private suspend fun productCustomersSuccess(): Resource.Success<Pair<List<ProductCustomersSellersListModelMain>, String>> {
        val response = viewModel.productRepository.listProductPartners(
            viewModel.productId, viewModel.productMapper.now()
        )
        // Each statusFilters.single lookup throws unless exactly one filter has that name, and the
        // same holds for every filter below.
        val modelList = response.filter { item ->
            FilterRules.matchesDate(item.date, viewModel.statusFilters.single { it.name == "date" })
        }

        // groupBy never yields an empty group, so list[0] always exists, and the contact fields,
        // units and date come from a group's first record. Example: sales of 10 and 5 and a return
        // of 3 give saleMain 12. A conversion_unit of 2.5 with a sub unit gives saleSub 30.0000.
        val productModels = modelList.groupBy { it.contact_id }.mapValues { (_, list) ->
            val saleInvoices = list.filter { it.type == InvoiceType.SALE }
            val returnFromSale = list.filter { it.type == InvoiceType.RETURN_FROM_SALE }
            val saleMain = sumAmount(saleInvoices).subtract(sumAmount(returnFromSale))
            val saleSub = conversionAmount(saleMain, list[0])
            val purchaseInvoices = list.filter { it.type == InvoiceType.PURCHASE }
            val returnFromPurchase = list.filter { it.type == InvoiceType.RETURN_FROM_PURCHASE }
            val purchaseMain = sumAmount(purchaseInvoices).subtract(sumAmount(returnFromPurchase))
            val purchaseSub = conversionAmount(purchaseMain, list[0])
            val salePrice = sumPrice(saleInvoices) - sumPrice(returnFromSale)
            val purchasePrice = sumPrice(purchaseInvoices) - sumPrice(returnFromPurchase)
            ProductCustomersSellersListModel(
                contactId = list[0].contact_id,
                contactName = list[0].contact_name,
                contactAccountingCode = String.format(Locale.ENGLISH, "%06d", list[0].contact_accounting_code),
                mainSaleAmount = saleMain,
                subSaleAmount = saleSub,
                mainPurchaseAmount = purchaseMain,
                subPurchaseAmount = purchaseSub,
                salePrice = salePrice,
                purchasePrice = purchasePrice,
                mainUnit = list[0].main_unit,
                subUnit = list[0].sub_unit,
                date = list[0].date
            )
        }

        // The chosen unit type picks the quantities and unit name, and the six filters then narrow
        // the list in turn. A contact must pass every one.
        val itemList = productModels.values.map { item ->
            ProductCustomersSellersListModelMain(
                contactId = item.contactId,
                contactName = item.contactName,
                contactAccountingCode = item.contactAccountingCode,
                saleAmount = if (unitType == InvoiceUnitType.MAIN) item.mainSaleAmount else item.subSaleAmount,
                purchaseAmount = if (unitType == InvoiceUnitType.MAIN) item.mainPurchaseAmount else item.subPurchaseAmount,
                salePrice = item.salePrice,
                purchasePrice = item.purchasePrice,
                unitName = if (unitType == InvoiceUnitType.MAIN) item.mainUnit else item.subUnit,
                date = item.date
            )
        }.filter { item ->
            FilterRules.matchesText(
                item.contactAccountingCode,
                viewModel.statusFilters.single { it.name == "contactAccountingCode" }
            )
        }.filter { item ->
            FilterRules.matchesText(
                item.contactName,
                viewModel.statusFilters.single { it.name == "contactName" }
            )
        }.filter { item ->
            FilterRules.matchesNumber(
                item.purchaseAmount.toDouble(),
                viewModel.statusFilters.single { it.name == "purchaseAmount" }
            )
        }.filter { item ->
            FilterRules.matchesNumber(
                item.saleAmount.toDouble(),
                viewModel.statusFilters.single { it.name == "saleAmount" }
            )
        }.filter { item ->
            FilterRules.matchesPrice(
                item.purchasePrice,
                viewModel.statusFilters.single { it.name == "purchasePrice" }
            )
        }.filter { item ->
            FilterRules.matchesPrice(
                item.salePrice,
                viewModel.statusFilters.single { it.name == "salePrice" }
            )
        }

        val sortedItemList = itemList.toMutableList()
        val sortName = viewModel.filterHelper.getString(
            "product_customer_seller_list_sort_name",
            "contactAccountingCode"
        )
        val sortType = viewModel.filterHelper.getString(
            "product_customer_seller_list_sort_type",
            "desc"
        )

        // Missing preferences default to descending by contactAccountingCode. Any stored sort type
        // other than "desc" or "asc" falls back to ContactAccountingCodeComparator.
        val comparator = when (sortType) {
            "desc" -> ProductCustomerReverseComparator(sortName)
            "asc" -> ProductCustomerComparator(sortName)
            else -> ContactAccountingCodeComparator()
        }

        sortedItemList.sortWith(comparator)

        val copyItemList = sortedItemList.toMutableList()

        // The product's code is returned as the second element of the pair, alongside the sorted
        // list.
        val productName = viewModel.productRepository.findProductCode(viewModel.productId)

        return Resource.Success(Pair(copyItemList, productName))
    }

    /**
     * Each amount goes through toString, so the BigDecimal takes its printed decimal form rather
     * than the exact binary value of a double.
     */
    private fun sumAmount(list: List<ProductCustomerSellerListModel>): BigDecimal {
        var res = BigDecimal.valueOf(0)
        list.forEach {
            res = res.add(BigDecimal(it.main_amount.toString()))
        }
        return res
    }

    /**
     * Discount, additions and deductions are spread per unit, applied to the unit price, and
     * multiplied back by the amount. Math.rint rounds half-even before truncating to Long.
     * Example: unit price 100, amount 4 and discount 20 give 95 per unit and 380 in total.
     */
    private fun sumPrice(list: List<ProductCustomerSellerListModel>): Long {
        var res = 0L
        list.forEach {
            val price =
                it.main_unit_price - (it.discount_price / it.main_amount) + (it.additions_price / it.main_amount) - (it.deductions_price / it.main_amount)
            res += Math.rint(it.main_amount * price).toLong()
        }
        return res
    }

    private fun conversionAmount(
        amount: BigDecimal,
        item: ProductCustomerSellerListModel
    ): BigDecimal {
        var amountSub = ZERO
        // A sub amount is produced only when the conversion factor is positive and a sub unit name
        // exists. Otherwise the result is zero, at the scale ZERO carries.
        if (BigDecimal(item.conversion_unit.toString()) > ZERO && !item.sub_unit.isBlank()) {
            amountSub = amount.multiply(BigDecimal(item.conversion_unit.toString()))
                .setScale(4, RoundingMode.HALF_EVEN)
        }
        return amountSub
    }

    // Rebuilds and re-emits the list each time the task list flow emits.
    inner class Collector(
        private val downstream: FlowCollector<Resource<Pair<List<ProductCustomersSellersListModelMain>, String>>>
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean value is ignored. An exception thrown by the rebuild propagates into
         * insertTasks(...).collect and reaches invokeSuspend's outer catch.
         */
        override suspend fun emit(value: Boolean) {
            val locations = productCustomersSuccess()
            downstream.emit(locations)
        }
    }
}
