/*
 * Builds a product's draft history as a screen-ready list and emits it through a flow collector,
 * first as Loading, then as Success or Fail. invoke may emit the list straight from local data,
 * then fetches business tasks from the server. When the server's database version matches the
 * local one, it writes the tasks and reloads the list after each value that write reports.
 * loadDrafts turns repository rows into titled rows, picks main or sub unit amounts from unitType,
 * and applies the view model's named filters and stored sort settings.
 */
package app.product.viewmodel

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductDraftsListModel
import com.garvatia.aino.model.ProductDraftsListModelMain
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.round

/**
 * unitType chooses whether each row shows main-unit amounts or converted sub-unit amounts.
 */
class GetProductDraftDataCoroutine(
    private val viewModel: ProductViewModel,
    private val unitType: InvoiceUnitType
) {
    /**
     * Bridges the Boolean flow from insertTasks to the list collector: every value it receives
     * triggers a full reload of the drafts.
     */
    inner class ProductDraftDataCollector(
        private val collector:
        FlowCollector<Resource<Pair<List<ProductDraftsListModelMain>, String>>>
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean value is ignored; true and false both cause a reload.
         */
        override suspend fun emit(value: Boolean) {
            emitDrafts()
        }

        private suspend fun emitDrafts() {
            collector.emit(loadDrafts())
        }
    }

    /**
     * Order of emissions: Loading first, then an early list only while filters are not loaded,
     * then the result of the task sync. An exception thrown by the early loadDrafts is outside the
     * try, so it leaves invoke instead of becoming a Fail.
     */
    suspend operator fun invoke(
        collector: FlowCollector<Resource<Pair<List<ProductDraftsListModelMain>, String>>>
    ) {
        collector.emit(Resource.Loading)

        if (!viewModel.isFilterLoaded) {
            collector.emit(loadDrafts())
        }

        try {
            // Any throwable from the request, body parsing, version lookup, task insert or a
            // reload inside the collector ends up in the outer catch as Resource.Fail(e, null,
            // null).
            val response = viewModel.localDataSource.getBusinessData()
            if (response.status == ApiErrors.Success) {
                // If the database or its readable handle is null, the local version is taken as 0,
                // so it matches only a server version of 0.
                val data = response.body<TaskData>()
                // Tasks are only applied when the local database version matches the server's.
                if (data.databaseVersion ==
                    (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)
                ) {
                    // Collection suspends here until the insert flow completes, and one Success is
                    // emitted per value it emits.
                    viewModel.databaseHelper.insertTasks(data.taskList)
                        .collect(ProductDraftDataCollector(collector))
                } else
                    collector.emit(
                        Resource.Fail(
                            null,
                            ApiErrors.UpdateDatabase,
                            null
                        )
                    )
            } else {
                // On a non-success status the body is still read for its message; if it cannot be
                // parsed as TaskData, the Fail carries only the status.
                try {
                    val data = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            collector.emit(Resource.Fail(e, null, null))
        }
    }

    /**
     * Reads the product's drafts up to the mapper's current time, then maps, filters and sorts
     * them in that order.
     */
    private suspend fun loadDrafts(): Resource<Pair<List<ProductDraftsListModelMain>, String>> {
        val drafts = viewModel.productRepository.listProductDrafts(
            viewModel.productId,
            viewModel.productMapper.now()
        )

        var initialInventory = BigDecimal.ZERO
        var convertedInitialInventory = BigDecimal.ZERO
        val dataList = drafts.map {
            val title = when (it.type) {
                InvoiceType.INVENTORY ->
                    "موجودی اول دوره"

                InvoiceType.PURCHASE ->
                    "فاکتور خرید #" + it.invoice_number

                InvoiceType.RETURN_FROM_SALE ->
                    "فاکتور برگشت از فروش #" + it.invoice_number

                InvoiceType.SALE ->
                    "فاکتور فروش #" + it.invoice_number

                InvoiceType.RETURN_FROM_PURCHASE ->
                    "فاکتور برگشت از خرید #" + it.invoice_number

                InvoiceType.WASTE ->
                    "فاکتور ضایعات #" + it.invoice_number
            }
            // kotlin.math.round rounds halves to the even neighbour, so 2 × 1.25 = 2.5 gives 2,
            // and 2.5 × 3 = 7.5 gives 8.
            val draftPrice = round(it.main_amount * it.main_unit_price).toLong()
            val unitFactor = BigDecimal(it.conversion_unit.toString())
            // Converting through toString keeps the decimal form of each number. For example,
            // main_amount 1.5 with conversion_unit 12 gives 18.0000. A zero or negative factor, or
            // a blank sub_unit, yields ZERO.
            val convertedAmount = if (
                unitFactor.compareTo(BigDecimal.ZERO) == 1 && !it.sub_unit.isBlank()
            ) {
                val mainAmount = BigDecimal(it.main_amount.toString())
                (mainAmount * BigDecimal(it.conversion_unit.toString()))
                    .setScale(4, RoundingMode.HALF_EVEN)
            } else {
                BigDecimal.ZERO
            }
            when (it.type) {
                in listOf(InvoiceType.INVENTORY, InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE) -> {
                    initialInventory += BigDecimal(it.main_amount.toString())
                    convertedInitialInventory += convertedAmount
                }

                in listOf(InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE, InvoiceType.WASTE) -> {
                    initialInventory -= BigDecimal(it.main_amount.toString())
                    convertedInitialInventory -= convertedAmount
                }
                else -> {}
            }
            // Pads to six ASCII digits, so 42 becomes "000042". Longer codes, such as 1234567, are
            // not cut. The ENGLISH locale keeps the digits Latin whatever the device locale is.
            val contactCode =
                String.format(Locale.ENGLISH, "%06d", it.contact_accounting_code)

            ProductDraftsListModel(
                it.invoice_id, title, it.contact_id, it.contact_name,
                contactCode, it.date, it.type, it.main_unit,
                it.sub_unit, BigDecimal(it.main_amount.toString()),
                convertedAmount, draftPrice
            )
        }.map {
            // Inventory, purchase and return-from-sale rows fill advance only. Sale,
            // return-from-purchase and waste rows fill balance only. The amount comes from
            // mainAmount or subAmount depending on unitType.
            val unit: String
            val advance: BigDecimal?
            val balance: BigDecimal?

            if (unitType == InvoiceUnitType.MAIN) {
                unit = it.mainUnit
                advance = if (it.type in listOf(
                        InvoiceType.INVENTORY, InvoiceType.PURCHASE,
                        InvoiceType.RETURN_FROM_SALE
                    )
                ) {
                    it.mainAmount
                } else {
                    null
                }
                balance = if (it.type in listOf(
                        InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE,
                        InvoiceType.WASTE
                    )
                ) {
                    it.mainAmount
                } else {
                    null
                }
            } else {
                unit = it.subUnit
                advance = if (it.type in listOf(
                        InvoiceType.INVENTORY, InvoiceType.PURCHASE,
                        InvoiceType.RETURN_FROM_SALE
                    )
                ) {
                    it.subAmount
                } else {
                    null
                }
                balance = if (it.type in listOf(
                        InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE,
                        InvoiceType.WASTE
                    )
                ) {
                    it.subAmount
                } else {
                    null
                }
            }
            ProductDraftsListModelMain(
                it.invoiceId,
                it.invoiceTitle,
                it.contactId,
                it.contactName,
                it.contactAccountingCode,
                it.date,
                it.type,
                unit,
                advance,
                balance,
                it.price
            )
        }.toMutableList().filter {
            // Each filter is looked up per row with single, which throws if no filter or more than
            // one filter has that name. An empty list never runs the lookup.
            FilterRules.matchesDate(it.date, viewModel.dateFilters.single { it.name == "date" })
        }.toMutableList().filter {
            FilterRules.matchesText(
                it.invoiceTitle,
                viewModel.dateFilters.single { it.name == "invoiceTitle" }
            )
        }.toMutableList().filter {
            FilterRules.matchesText(
                it.contactName,
                viewModel.dateFilters.single { it.name == "contactName" }
            )
        }.toMutableList().filter {
            // Rows whose input or output is null pass null to matchesNumber.
            FilterRules.matchesNumber(
                it.input?.toDouble(),
                viewModel.dateFilters.single { it.name == "input" }
            )
        }.toMutableList().filter {
            FilterRules.matchesNumber(
                it.output?.toDouble(),
                viewModel.dateFilters.single { it.name == "output" }
            )
        }.toMutableList().filter {
            FilterRules.matchesPrice(
                it.price,
                viewModel.dateFilters.single { it.name == "price" }
            )
        }.toMutableList()

        // With no stored settings, the sort name is "date" and the type is "desc". Any type other
        // than "desc" or "asc" falls back to ProductDraftDateComparator, which ignores sortName.
        val sortName = viewModel.filterHelper.getString("product_draft_list_sort_name", "date")
        dataList.sortWith(
            when (
                viewModel.filterHelper.getString("product_draft_list_sort_type", "desc")
            ) {
                "desc" -> {
                    ProductDraftSortComparator(sortName)
                }

                "asc" -> {
                    ProductDraftComparator(sortName)
                }

                else -> {
                    ProductDraftDateComparator()
                }
            }
        )

        // The product code is read after the list is built and is returned alongside it.
        return Resource.Success(
            Pair(dataList, viewModel.productRepository.findProductCode(viewModel.productId))
        )
    }
}
