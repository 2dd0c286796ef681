/*
 * Holds the repositories, network client, database helper, stores and clock that the document
 * fetchers and the delete flow reach through it, plus mutable load state they share. Both flows
 * are cold and run on the IO dispatcher, so the work starts only when a caller collects, and that
 * caller may collect from the main thread.
 */
package app.document

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.DocumentRepository
import app.dao.ItemRepository
import app.dao.LabelRepository
import app.dao.ProductRepository
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.dao.SourceRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DocumentViewModel(
    val docRepository: ItemRepository,
    val attachmentRepository: ProductRepository,
    val filterRepository: ContactRepository,
    val listRepository: SourceRepository,
    val detailRepository: DocumentRepository,
    val subDocumentSource: ReportRepository,
    val documentSource: LabelRepository,
    val networkApi: BusinessApi,
    val databaseHelper: DatabaseHelper,
    val settingsStore: PrefsStore,
    val syncStore: SettingsRepository,
    val clock: Clock,
) : ViewModel() {

    /**
     * Passed with the clock's current time to listSubDocuments whenever the stored sub-document
     * list is read.
     */
    var cacheDuration = 0L
    /**
     * While false, SubDocumentDataFetcher emits the stored list before it calls the server.
     */
    var loaded = false

    var filters: MutableList<FilterListModel> = mutableListOf()

    /** A pull-to-refresh load: the list stays enabled and shows no loading view. */
    var isRefresh = false

    /** The documents list: the stored list first, then the server's tasks applied and the list again. */
    fun getDocuments() = flow { DocumentDataFetcher().fetch(this@DocumentViewModel, this) }.flowOn(Dispatchers.IO)

    /**
     * Runs DeleteDocumentFlow for this id on the IO dispatcher once the returned flow is
     * collected.
     */
    fun deleteDocument(id: Long) = flow { DeleteDocumentFlow(this@DocumentViewModel, id)(this) }.flowOn(Dispatchers.IO)
}
