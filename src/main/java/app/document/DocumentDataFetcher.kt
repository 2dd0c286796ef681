/*
 * Turns stored documents into display lists and sends each stage of the load to a flow collector
 * as Resource values: Loading first, then a cached Success when the view model is not yet loaded,
 * then a network refresh. The refresh inserts the server's tasks only when the server's database
 * version equals the local one. Each Boolean from the insert flow makes DocumentDataCollector
 * re-read the repository and emit a new list. buildDocumentList maps repository rows, applies the
 * view model's six named filters in turn, sorts by stored settings and adds a header row.
 */
package app.document

import app.ui.ApiErrors
import app.filter.FilterRules
import com.garvatia.aino.model.DocumentListModel
import com.garvatia.aino.model.DocumentStatus
import com.garvatia.aino.model.DocumentType
import com.garvatia.aino.model.DocumentsListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

class DocumentDataFetcher {
    /**
     * A collector can receive two Success values in one call, the cached list and then the
     * refreshed one.
     */
    suspend fun fetch(viewModel: DocumentViewModel, collector: FlowCollector<Resource<List<DocumentListModel>>>) {
        collector.emit(Resource.Loading)
        // The cached read sits outside the try below, so its exceptions are not turned into
        // Resource.Fail.
        if (!viewModel.loaded) {
            val documents = viewModel.detailRepository.listDocuments(viewModel.clock.now())
            val list = buildDocumentList(viewModel, documents)
            collector.emit(Resource.Success(list))
        }
        try {
            val response = viewModel.networkApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val data = receiveTaskData(response)
                val version = data.databaseVersion
                val db = viewModel.databaseHelper.getDatabase().getDatabase()
                // A missing database or open helper counts as version 0, so a server version of 0
                // still matches.
                val currentVersion = db?.openHelper?.readableDatabase?.version ?: 0
                // For example, server version 5 and local version 5 insert the tasks, while 5
                // against 4 emits UpdateDatabase without inserting.
                if (version == currentVersion) {
                    viewModel.databaseHelper.insertTasks(data.taskList).collect(DocumentDataCollector(collector, viewModel))
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // An unreadable error body still reports the status
                try {
                    val data = receiveTaskData(response)
                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Failures in the request, body parsing, version lookup or task insertion end here,
            // reported with the exception and no status or message.
            collector.emit(Resource.Fail(e, null, null))
        }
    }

    /**
     * Inner, so it can call the outer buildDocumentList with the view model it holds.
     */
    inner class DocumentDataCollector(
        private val collector: FlowCollector<Resource<List<DocumentListModel>>>,
        private val viewModel: DocumentViewModel,
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean is ignored, so every emission of the insert flow triggers a full re-read and
         * a new Success.
         */
        override suspend fun emit(value: Boolean) {
            collectDocuments()
        }

        private suspend fun collectDocuments() {
            val documents = viewModel.detailRepository.listDocuments(viewModel.clock.now())
            val list = buildDocumentList(viewModel, documents)
            collector.emit(Resource.Success(list))
        }
    }

    private suspend fun receiveTaskData(response: HttpResponse): TaskData =
        response.body()

    private fun buildDocumentList(viewModel: DocumentViewModel, documents: List<DocumentsListModel>): MutableList<DocumentListModel> {
        val documentList = documents.map {
            // The draft flag decides first, so a manual draft gets DRAFT status, never MANUAL.
            DocumentListModel(
                itemType = 1,
                id = it.id,
                description = it.description,
                price = it.price,
                number = it.number,
                reference = it.reference,
                isDraft = it.is_draft,
                type = it.type,
                status = if (it.is_draft) DocumentStatus.DRAFT else if (it.type == DocumentType.MANUAL) DocumentStatus.MANUAL else DocumentStatus.AUTOMATIC,
                date = it.date,
            )
        }.toMutableList()
        var filteredList = documentList
        // single throws unless exactly one filter has this name, and the same holds for each later
        // lookup, which runs once per document.
        val filterEntity = viewModel.filters.single({ filter -> filter.name == "status" })
        // Type 1 keeps drafts, 2 automatic and 3 manual; any other value keeps every document.
        when (filterEntity.type) {
            1 -> filteredList = documentList.filter { document -> document.status == DocumentStatus.DRAFT }.toMutableList()
            2 -> filteredList = documentList.filter { document -> document.status == DocumentStatus.AUTOMATIC }.toMutableList()
            3 -> filteredList = documentList.filter { document -> document.status == DocumentStatus.MANUAL }.toMutableList()
        }
        val filteredList2 = filteredList.filter { document ->
            FilterRules.matchesNumber(document.number.toDouble(), viewModel.filters.single({ it.name == "number" }))
        }.toMutableList()
        val filteredList3 = filteredList2.filter { document ->
            FilterRules.matchesNumber(document.reference.toDouble(), viewModel.filters.single({ it.name == "reference" }))
        }.toMutableList()
        val list3 = filteredList3.filter { document ->
            FilterRules.matchesDate(document.date, viewModel.filters.single({ it.name == "date" }))
        }.toMutableList()
        val list4 = list3.filter { document ->
            FilterRules.matchesText(document.description, viewModel.filters.single({ it.name == "description" }))
        }.toMutableList()
        val list5 = list4.filter { document ->
            FilterRules.matchesPrice(document.price, viewModel.filters.single({ it.name == "price" }))
        }.toMutableList()

        // With nothing stored, the list sorts by date in descending order.
        val name = viewModel.settingsStore.getString("document_list_sort_name", "date")
        val type = viewModel.settingsStore.getString("document_list_sort_type", "desc")

        // A type other than desc or asc ignores the stored name and uses DocumentDateComparator.
        val com = when {
            type == "desc" -> DocumentFieldReverseComparator(name)
            type == "asc" -> DocumentFieldComparator(name)
            else -> DocumentDateComparator()
        }
        list5.sortWith(com)

        // Header entry (type_list 0) at the top of a non-empty list
        if (!list5.isEmpty()) {
            // Inserted after sorting so the comparator never sees the header, whose date is null.
            list5.add(0, DocumentListModel(itemType = 0, id = 0L, description = "", price = 0L, number = 0L, reference = "", isDraft = false, type = DocumentType.AUTOMATIC, status = DocumentStatus.AUTOMATIC, date = null))
        }
        return list5
    }
}
