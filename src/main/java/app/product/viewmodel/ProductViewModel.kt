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
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ProductViewModel(
    private val productRepository: ProductRepository,
    private val localDataSource: BusinessApi,
    private val databaseHelper: DatabaseHelper,
    private val filterHelper: PrefsStore,
    private val productMapper: Clock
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

    fun deleteProduct(productId: Long): Flow<Resource<InsertId>> =
        flow {
            emit(Resource.Loading)

            try {
                val response = localDataSource.deleteProduct(productId)

                if (response.status == ApiErrors.Success) {
                    val taskData = response.body<TaskData>()
                    val version = taskData.databaseVersion
                    val database = databaseHelper.databaseProvider.getDatabase()?.openHelper?.readableDatabase
                    val dbVersion = database?.version ?: 0
                    // Local changes are applied only when the server's database version equals the
                    // local one. A missing database counts as version 0.
                    if (version == dbVersion) {
                        // Success is emitted once for each value collected from updateDatabase,
                        // not once in total.
                        databaseHelper.insertTasks(taskData.taskList).collect {
                            emit(Resource.Success(InsertId(taskData.id)))
                        }
                    } else emit(Resource.Fail<InsertId>(status = ApiErrors.UpdateDatabase))
                } else {
                    // A non-success body may not parse as TaskData. In that case the status alone
                    // is reported without a message.
                    try {
                        val taskData = response.body<TaskData>()
                        emit(Resource.Fail<InsertId>(status = response.status, error = taskData.message))
                    } catch (e: Throwable) {
                        emit(Resource.Fail<InsertId>(status = response.status))
                    }
                }

            } catch (throwable: Throwable) {
                emit(Resource.Fail<InsertId>(throwable = throwable))
            }
        }.flowOn(Dispatchers.IO)

}
