package app.product.viewmodel

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ProductRepository
import app.ui.ApiErrors
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductDetailsModel
import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import com.garvatia.aino.model.ProductDraftsListModelMain
import com.garvatia.aino.model.ProductInventoryListModel
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.model.ProductTransactionsListModelMain
import app.data.contact.Group
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.math.BigDecimal
import java.math.RoundingMode

class ProductViewModel(
    val productRepository: ProductRepository,
    val localDataSource: BusinessApi,
    val databaseHelper: DatabaseHelper,
    val filterHelper: PrefsStore,
    val productMapper: Clock
) : ViewModel() {
    var productId: Long = 0
    var isSaving = false
    var isDeleting = false
    var isFilterLoaded = false
    var isProductLoaded = false
    var categoryFilters: List<FilterListModel> = ArrayList()
    var typeFilters: List<FilterListModel> = ArrayList()
    var statusFilters: List<FilterListModel> = ArrayList()
    var dateFilters: List<FilterListModel> = ArrayList()

    /**
     * The products with their stock and the product groups: the local rows first, then again
     * after the server's tasks are applied.
     */
    fun getProducts(): Flow<Resource<Pair<List<ProductListModel>, List<Group>>>> = ProductChooseFetchFlow(this)()

    /**
     * The product's details with its stock up to the given date, as ViewUtils.formatDbDateTime writes it.
     */
    fun loadProductReport(date: String): Flow<Resource<ProductDetailsModel>> =
        flow { ProductDetailsFetcher(this@ProductViewModel, date)(this) }.flowOn(Dispatchers.IO)

    fun getProductTransactions(unitType: InvoiceUnitType): Flow<Resource<Triple<List<ProductTransactionsListModelMain>, String, String>>> =
        flow { ProductTransactionsFetcher(this@ProductViewModel, unitType)(this) }

    fun getProductDrafts(unitType: InvoiceUnitType): Flow<Resource<Pair<List<ProductDraftsListModelMain>, String>>> =
        flow { GetProductDraftDataCoroutine(this@ProductViewModel, unitType)(this) }

    fun deleteProduct(productId: Long): Flow<Resource<InsertId>> =
        flow {
            emit(Resource.Loading)

            try {
                val response = localDataSource.deleteProduct(productId)

                if (response.status == ApiErrors.Success) {
                    val taskData = response.body<TaskData>()
                    val version = taskData.databaseVersion
                    val database = databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase
                    val dbVersion = database?.version ?: 0
                    // Local changes are applied only when the server's database version equals the
                    // local one. A missing database counts as version 0.
                    if (version == dbVersion) {
                        // Success is emitted once for each value collected from updateDatabase,
                        // not once in total.
                        databaseHelper.insertTasks(taskData.taskList).collect {
                            emit(Resource.Success(InsertId(taskData.id)))
                        }
                    } else emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                } else {
                    // A non-success body may not parse as TaskData. In that case the status alone
                    // is reported without a message.
                    try {
                        val taskData = response.body<TaskData>()
                        emit(Resource.Fail(null, response.status, taskData.message))
                    } catch (e: Throwable) {
                        emit(Resource.Fail(null, response.status, null))
                    }
                }

            } catch (throwable: Throwable) {
                emit(Resource.Fail(throwable, null, null))
            }
        }.flowOn(Dispatchers.IO)

    // The product view's tabs and the opening stock dialog.

    /** A load started by pulling to refresh: the shown rows stay and no loading view shows. The tabs' names for it follow. */
    var isSwipeRefresh = false
    var loaded by ::isSwipeRefresh
    var isRefreshing by ::isSwipeRefresh
    var needsRefresh by ::isSwipeRefresh
    @get:JvmName("getFilterLoadedAlias") @set:JvmName("setFilterLoadedAlias")
    var filterLoaded by ::isFilterLoaded

    /** The filters the sort dialog is given: the transactions tab's and the customers and sellers tab's. */
    val sortList get() = typeFilters
    val filter get() = statusFilters

    /** The drafts tab's filters, as the filter dialog returns them. */
    fun updateFilterListModel(filters: List<FilterListModel>) {
        dateFilters = filters
    }

    /** The unit the details tab shows the prices in, and the product's sub unit: its name and how many make a main unit. */
    var unitType = InvoiceUnitType.MAIN
    var unitConversion = UnitConversion("", 0.0)

    class UnitConversion(val unit2Name: String?, val factor: Double)

    fun setUnitTypeValue(value: Int) {
        unitType = InvoiceUnitType.entries[value]
    }

    /** A main unit's price for one sub unit, rounded to a whole amount; unchanged without a sub unit. */
    fun getSalesSubUnitPrice(price: BigDecimal): BigDecimal =
        if (unitConversion.factor > 0) price.divide(BigDecimal(unitConversion.factor.toString()), 0, RoundingMode.HALF_EVEN) else price

    fun getPurchaseSubUnitPrice(price: BigDecimal): BigDecimal = getSalesSubUnitPrice(price)

    fun getProductCustomersSellers(unitType: InvoiceUnitType): Flow<Resource<Pair<List<ProductCustomersSellersListModelMain>, String>>> =
        flow { ProductCustomersSellersFetch(this@ProductViewModel, unitType).invokeSuspend(this) }

    /** The product's opening stock (its inventory rows) and its name, for the opening stock dialog. */
    fun productInventoryCoroutine(productId: Long): Flow<Pair<List<ProductInventoryListModel>, String>> = flow {
        emit(Pair(productRepository.listProductInventory(productId, InvoiceType.INVENTORY), productRepository.findProductCode(productId)))
    }
}
