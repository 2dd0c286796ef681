/*
 * Holds the suspend blocks the product view model uses for the product form: saving a product,
 * looking up a group's name, and counting products that share a name. Each is a suspend function
 * object that writes into a FlowCollector, so it runs only when something invokes it with a
 * collector, as a flow builder does. All data access goes through the view model's
 * localDataSource, databaseHelper, productRepository and productMapper.
 */
package app.product.viewmodel

import app.api.CreateProductForm
import app.api.UpdateProductForm
import app.ui.ApiErrors
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import java.math.BigDecimal

/**
 * The product form's save: a positive editId edits that product, otherwise a new one of the given
 * type is added. Emits Loading, then one Success with the server's task id per applied task list,
 * or one Fail.
 */
class AddOrEditProductCoroutine(
    private val editId: Long, private val viewModel: ProductViewModel, private val imageFile: File?, private val groupId: Long?,
    private val accountingCode: Long?, private val code: String, private val name: String, private val barcode: String,
    private val saleDescription: String, private val salePrice: Long, private val purchaseDescription: String,
    private val purchasePrice: Long, private val mainUnit: String, private val subUnit: String,
    private val conversionFactor: BigDecimal, private val description: String, private val type: ProductType
) : suspend (FlowCollector<Resource<InsertId>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Resource<InsertId>>) {
        collector.emit(Resource.Loading)
        // An editId of 5 sends UpdateProductForm for product 5, which carries no type; an editId
        // of 0 or -1 sends CreateProductForm with the type. Name comes before code in both forms.
        val response: HttpResponse = try {
            if (editId > 0) viewModel.localDataSource.editProduct(UpdateProductForm(imageFile, editId, groupId, accountingCode, name, code,
                barcode, saleDescription, salePrice, purchaseDescription, purchasePrice, mainUnit, subUnit, conversionFactor, description))
            else viewModel.localDataSource.addProduct(CreateProductForm(imageFile, type, groupId, accountingCode, name, code, barcode,
                saleDescription, salePrice, purchaseDescription, purchasePrice, mainUnit, subUnit, conversionFactor, description))
        } catch (throwable: Throwable) {
            // A failed request ends the flow after Loading, with a Fail that holds the throwable
            // and no status.
            return collector.emit(Resource.Fail(throwable, null, null))
        }
        try {
            if (response.status == ApiErrors.Success) {
                val taskData = response.body<TaskData>()
                // The tasks are applied only when the local database is at the server's version.
                if (taskData.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0))
                    // Success is emitted once for each value insertTasks emits, always with the
                    // server's task id. An exception while inserting lands in the catch below,
                    // after any Success already sent.
                    viewModel.databaseHelper.insertTasks(taskData.taskList).collect { collector.emit(Resource.Success(InsertId(taskData.id))) }
                else collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            } else {
                // An error body that cannot be read as TaskData still yields a Fail with the
                // status, just with a null message.
                val message = try { response.body<TaskData>().message } catch (e: Throwable) { null }
                collector.emit(Resource.Fail(null, response.status, message))
            }
        } catch (throwable: Throwable) {
            collector.emit(Resource.Fail(throwable, null, null))
        }
    }
}

/** The name of the group with this id (null gives none), for the product form's group field. */
class GroupNameByIdCoroutine(private val viewModel: ProductViewModel, private val groupId: Long?) : suspend (FlowCollector<String?>) -> Unit {
    /**
     * Emits exactly one value: whatever findProductName returns for groupId, null included.
     */
    override suspend fun invoke(collector: FlowCollector<String?>) = collector.emit(viewModel.productRepository.findProductName(groupId))
}

/**
 * How many other products of the open financial year have this name: the product being edited
 * (editId above 0) is left out of the count.
 */
class ProductNameRepeatCoroutine(private val editId: Long, private val viewModel: ProductViewModel, private val name: String) :
    suspend (FlowCollector<Long>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Long>) {
        // The year scope comes from productMapper.now() at the moment of the call, and the single
        // emitted count is for that year.
        val year = viewModel.productMapper.now()
        collector.emit(if (editId > 0) viewModel.productRepository.updateProductName(editId, year, name) else viewModel.productRepository.addProductTag(year, name))
    }
}
