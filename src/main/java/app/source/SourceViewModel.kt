package app.source

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.SourceRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Holds screen state flags plus the API, sync helper and stores used by the source flows.
 */
class SourceViewModel(val database: SourceRepository,
                      val repository: BusinessApi,
                      val syncManager: DatabaseHelper,
                      val settings: PrefsStore,
                      val preferences: Clock) : ViewModel(){

    var pendingId:Long=0

    var isLoading = false

    var isSaving = false

    var isDeleting = false

    var isRefreshing = false

    var isEmpty = false

    var filterText: String = ""



    var filters: MutableList<FilterListModel> = ArrayList()

    /** The source's id, the type flags and the refresh flag under the names the chooser and the view's tabs give them. */
    var sourceId by this::pendingId
    var isCash by this::isLoading
    var isBank by this::isSaving
    var isWallet by this::isDeleting
    var isLastPage by this::isEmpty
    var isRefresh by this::isEmpty


    /**
     * The flow body runs on Dispatchers.IO, so the network call and database work stay off the
     * collector's thread.
     */
    fun addOrEditProduct(sourceId:Long,productId:Long?,name: String,sku:String,barcode:String, unit:String, description:String,imageUrl:String,sourceType:SourceType):Flow<Resource<InsertId>> =
        flow<Resource<InsertId>>{
            // This call resolves to the top-level FlowCollector extension, not to this member,
            // because the receiver is the flow's collector.
            addOrEditProduct(sourceId,this@SourceViewModel,productId, name, sku, barcode, unit,description,imageUrl,sourceType)
        }.flowOn(Dispatchers.IO)

    /** The source being edited (null for a new one) from the local database, then again as the server's tasks arrive. */
    fun getSource(sourceId: Long) = flow { operationSourceFetch(this, sourceId, this@SourceViewModel) }

    /** The source's details with its balance at [date] (the view's end date), from the local database and the server's tasks. */
    fun getSourceDetails(date: String) = flow { SourceDetailsFetcher(this@SourceViewModel, date).run(this) }.flowOn(Dispatchers.IO)

    /** The source's transactions by the filters, with its name, type and the sort setting, likewise. */
    fun loadTransactions() = flow { SourceTransactionDataCoroutine(this, this@SourceViewModel) }.flowOn(Dispatchers.IO)

    /** The source's opening balance, from the local database only. */
    fun getSourceFirst(sourceId: Long) = flow { SumInventoryFirstFetcher(this@SourceViewModel, sourceId)(this) }.flowOn(Dispatchers.IO)

    fun deleteSource(sourceId: Long):Flow<Resource<InsertId>>
            = flow<Resource<InsertId>>{
        deleteSourceFlow(sourceId, this@SourceViewModel)
    }.flowOn(Dispatchers.IO)





}
