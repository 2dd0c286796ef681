package app.product.viewmodel

import app.ui.ApiErrors
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductTransactionsListModel
import com.garvatia.aino.model.ProductTransactionsListModelMain
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.filter.FilterRules
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.round

/**
 * Turns the current product's stored transactions into list rows for the chosen unit, and emits
 * them with the product code and sort type through Resource states. Data first syncs from the
 * business data source, and the database version must match before rows are rebuilt.
 */
class ProductTransactionsFetcher(
    private val viewModel: ProductViewModel,
    private val unitType: InvoiceUnitType
) {

    suspend operator fun invoke(
        collector: FlowCollector<Resource<Triple<List<ProductTransactionsListModelMain>, String, String>>>
    ) {
        // Loading is always emitted first. If filters are not loaded yet, rows from local data are
        // also emitted before the sync, so the list may update twice.
        collector.emit(Resource.Loading)
        if (!viewModel.isFilterLoaded) {
            val result = loadTransactionsResult(viewModel, unitType)
            collector.emit(Resource.Success(result))
        }

        try {
            val response = viewModel.localDataSource.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()
                // Uses 0 when the database, its helper or the readable database is null, which can
                // only match a payload whose version is 0.
                val version = viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                if (data.databaseVersion == version) {
                    // TransactionsLoader rebuilds the rows after every value the insert flow
                    // emits, so the list shows the tasks that were just stored.
                    viewModel.databaseHelper
                        .insertTasks(data.taskList)
                        .collect(TransactionsLoader(collector, viewModel, unitType))
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // An error body may fail to parse as TaskData. In that case only the status is
                // reported.
                try {
                    val errorData = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, errorData.message))
                } catch (throwable: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (throwable: Throwable) {
            // This also catches failures thrown while building rows inside TransactionsLoader,
            // because collect runs inside this try.
            collector.emit(Resource.Fail(throwable, null, null))
        }
    }

    private class TransactionsLoader(
        private val collector: FlowCollector<Resource<Triple<List<ProductTransactionsListModelMain>, String, String>>>,
        private val viewModel: ProductViewModel,
        private val unitType: InvoiceUnitType
    ) : FlowCollector<Boolean> {

        /**
         * The Boolean is ignored. Any emission from the insert flow triggers a full reload.
         */
        override suspend fun emit(value: Boolean) {
            collector.emit(Resource.Success(loadTransactionsResult(viewModel, unitType)))
        }
    }

    companion object {
        private suspend fun loadTransactionsResult(
            viewModel: ProductViewModel,
            unitType: InvoiceUnitType
        ): Triple<List<ProductTransactionsListModelMain>, String, String> {
            val productTransactions = viewModel.productRepository.listProductTransactions(
                viewModel.productId, viewModel.productMapper.now()
            )

            // Running balances are added up in the order the repository returns rows, before any
            // filtering or sorting. Each model keeps the balance as it stood after its own row.
            var mainRemain = BigDecimal.ZERO
            var subRemain = BigDecimal.ZERO
            val models = productTransactions.map { dao ->
                val invoiceTitle = when (dao.type) {
                    InvoiceType.SALE -> "فاکتور فروش #${dao.invoice_number}"
                    InvoiceType.PURCHASE -> "فاکتور خرید #${dao.invoice_number}"
                    InvoiceType.RETURN_FROM_SALE -> "فاکتور برگشت از فروش #${dao.invoice_number}"
                    InvoiceType.RETURN_FROM_PURCHASE -> "فاکتور برگشت از خرید #${dao.invoice_number}"
                    InvoiceType.INVENTORY -> "موجودی اول دوره"
                    InvoiceType.WASTE -> "فاکتور ضایعات #${dao.invoice_number}"
                }

                // This is the net unit price: per-unit discount and deductions are taken off, and
                // per-unit additions are rounded and added. For example, price 100, discount 20,
                // amount 4, additions 10 and deductions 8 give 100 - 5 + round(2.5) - 2 = 95,
                // because round sends ties to the even number.
                val itemPrice = dao.main_unit_price - dao.discount_price / dao.main_amount + round(dao.additions_price / dao.main_amount) - dao.deductions_price / dao.main_amount
                // The line total is rounded to a whole number. With the numbers above, round(4 *
                // 95) = 380.
                val mainPrice = round(dao.main_amount * itemPrice).toLong()
                val mainAmount = BigDecimal(dao.main_amount.toString())
                var subAmount = BigDecimal.ZERO

                // A sub amount exists only when the conversion factor is positive and a sub unit
                // name is set. Otherwise it stays zero. For example, 2.5 times 12 gives 30.0000 at
                // scale 4.
                if (BigDecimal(dao.conversion_unit.toString()) > BigDecimal.ZERO && dao.sub_unit.isBlank().not()) {
                    subAmount = BigDecimal(dao.main_amount.toString())
                        .multiply(BigDecimal(dao.conversion_unit.toString()))
                        .setScale(4, RoundingMode.HALF_EVEN)
                }

                // INVENTORY, PURCHASE and RETURN_FROM_SALE add stock, while the other three types
                // take it away. For example, inventory 10 and then sale 3 give balances of 10 and
                // then 7.
                if (dao.type in arrayOf(InvoiceType.INVENTORY, InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE)) {
                    mainRemain += BigDecimal(dao.main_amount.toString())
                    subRemain += subAmount
                } else if (dao.type in arrayOf(InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE, InvoiceType.WASTE)) {
                    mainRemain -= BigDecimal(dao.main_amount.toString())
                    subRemain -= subAmount
                }

                // The code is zero-padded to six digits, so 42 becomes "000042". Using the English
                // locale keeps the digits Latin.
                val contactAccountingCode = "%06d".format(Locale.ENGLISH, dao.contact_accounting_code)

                ProductTransactionsListModel(
                    dao.document_id,
                    dao.document_number,
                    dao.invoice_id,
                    invoiceTitle,
                    dao.contact_id,
                    dao.contact_name,
                    contactAccountingCode,
                    dao.date,
                    dao.type,
                    dao.main_unit,
                    dao.sub_unit,
                    mainAmount,
                    subAmount,
                    mainPrice,
                    mainRemain,
                    subRemain
                )
            }

            // Regular rows get 1 in the first field. Header rows get 0. Amounts go in the input or
            // the output column depending on whether the type adds or removes stock, and the other
            // column is null.
            val transactions = models.map { model ->
                ProductTransactionsListModelMain(
                    1,
                    model.documentId,
                    model.documentNumber,
                    model.invoiceId,
                    model.type,
                    model.invoiceTitle,
                    model.contactId,
                    model.contactName,
                    model.contactAccountingCode,
                    model.date,
                    if (unitType == InvoiceUnitType.MAIN) model.mainUnit else model.subUnit,
                    if (model.type in arrayOf(InvoiceType.INVENTORY, InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE)) {
                        if (unitType == InvoiceUnitType.MAIN) model.mainAmount else model.subAmount
                    } else {
                        null
                    },
                    if (model.type in arrayOf(InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE, InvoiceType.WASTE)) {
                        if (unitType == InvoiceUnitType.MAIN) model.mainAmount else model.subAmount
                    } else {
                        null
                    },
                    if (unitType == InvoiceUnitType.MAIN) model.mainRemain else model.subRemain,
                    model.price
                )
            }.filter {
                // Each filter stage uses single, which throws unless typeFilters holds exactly one
                // filter with that name.
                FilterRules.matchesDate(it.date, viewModel.typeFilters.single { filter -> filter.name == "date" })
            }.toMutableList().filter {
                FilterRules.matchesNumber(it.documentNumber.toDouble(), viewModel.typeFilters.single { filter -> filter.name == "documentNumber" })
            }.toMutableList().filter {
                FilterRules.matchesText(it.invoiceTitle, viewModel.typeFilters.single { filter -> filter.name == "invoiceTitle" })
            }.toMutableList().filter {
                FilterRules.matchesText(it.contactName, viewModel.typeFilters.single { filter -> filter.name == "contactName" })
            }.toMutableList().filter {
                // Input and output are null on rows where they do not apply, so matchesNumber
                // receives null for those rows.
                FilterRules.matchesNumber(it.input?.toDouble(), viewModel.typeFilters.single { filter -> filter.name == "input" })
            }.toMutableList().filter {
                FilterRules.matchesNumber(it.output?.toDouble(), viewModel.typeFilters.single { filter -> filter.name == "output" })
            }.toMutableList().filter {
                FilterRules.matchesNumber(it.remain.toDouble(), viewModel.typeFilters.single { filter -> filter.name == "remain" })
            }.toMutableList().filter {
                FilterRules.matchesPrice(it.price, viewModel.typeFilters.single { filter -> filter.name == "price" })
            }.toMutableList()

            // The stored sort type defaults to "asc". Any value other than "asc" or "desc" falls
            // through to the last comparator.
            val sortType = viewModel.filterHelper.getString("product_transaction_list_sort_type", "asc")
            val comparator: Comparator<in ProductTransactionsListModelMain> = (
                when (sortType) {
                    "desc" -> DateDescendingComparator()
                    "asc" -> ProductTransactionsDateComparator<Any>()
                    else -> ProductTransactionsByDateComparator<Any>()
                }
            )
            transactions.sortWith(comparator)

            // A header row is inserted whenever the day differs from the previous row's day.
            val items = arrayListOf<ProductTransactionsListModelMain>()
            // The last date is stored at start of day. Joda treats a null argument to isEqual as
            // the current instant, so the first dated row almost always gets a header.
            var lastDate: DateTime? = null
            transactions.forEach { item ->
                val date = item.date
                // Rows with a null date never get a header and do not change lastDate.
                if (date != null && !date.withTimeAtStartOfDay().isEqual(lastDate)) {
                    items.add(
                        ProductTransactionsListModelMain(
                            0,
                            0L,
                            0L,
                            0L,
                            InvoiceType.INVENTORY,
                            "",
                            0L,
                            "",
                            "",
                            item.date,
                            "",
                            BigDecimal.ZERO,
                            BigDecimal.ZERO,
                            BigDecimal.ZERO,
                            0L
                        )
                    )
                    // Header rows carry the date of the row that follows, with zeros and blanks in
                    // all other fields, and INVENTORY as a placeholder type.
                    lastDate = item.date?.withTimeAtStartOfDay()
                }
                items.add(item)
            }

            val productCode = viewModel.productRepository.findProductCode(viewModel.productId)
            // The Triple holds the rows with headers, the product code, and the sort type that was
            // used.
            return Triple(items.toMutableList(), productCode, sortType)
        }
    }
}
