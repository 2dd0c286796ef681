/*
 * Loads a document's sub-documents, details and preferences as a stream of Resource states sent to
 * a FlowCollector. It first emits Loading and then, unless the view model is marked loaded, a
 * Success built from locally stored data. It then requests business data over the network. When
 * the status is success and the server's database version equals the local one, the task list is
 * inserted, and each value that insertion flow emits makes DocumentPrintCollector re-read local
 * data and emit it as Success. Other outcomes end in a Fail carrying either the exception or a
 * status and optional message.
 */
package app.document

import com.garvatia.aino.model.DocumentDetailsModel
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubDocumentListModel
import com.garvatia.aino.model.TaskData
import app.ui.ApiErrors
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.InternalAPI
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.FlowCollector

class DocumentPrintLoader(private val viewModel: DocumentViewModel) {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<Triple<List<SubDocumentListModel>, DocumentDetailsModel, List<PreferenceListModel>>>>,
    ) {
        collector.emit(Resource.Loading)

        // Emit the locally stored data first unless it was already loaded
        if (!viewModel.loaded) {
            var rowNum = 0L
            val subDocument = viewModel.subDocumentSource.listSubDocuments(
                rt = viewModel.cacheDuration,
                nowMillis = viewModel.clock.now()
            )
            // Sorting must precede numbering because row_num records the position in the sorted
            // list. With three items where only the third has a debtor, that item gets 1 and the
            // other two get 2 and 3.
            subDocument.sortWith(DebtorFirstComparator())
            subDocument.forEach {
                rowNum++
                it.row_num = rowNum
            }
            val document =
                viewModel.detailRepository.findDocumentDetails(
                    rt = viewModel.cacheDuration,
                    nowMillis = viewModel.clock.now()
                )
            val preference = viewModel.syncStore.listPreferences(nowMillis = viewModel.clock.now())

            collector.emit(Resource.Success(Triple(subDocument, document, preference)))
        }

        // A failed request ends the load after one Fail holding the exception, so no task insert
        // or refreshed Success follows.
        val businessResponse = try {
            viewModel.networkApi.getBusinessData()
        } catch (e: Throwable) {
            collector.emit(Resource.Fail(e, null, null))
            return
        }
        try {
            if (businessResponse.status == ApiErrors.Success) {
                val taskData = businessResponse.fetchTaskData()
                val databaseVersion = taskData.databaseVersion
                // A missing database, helper or readable database counts as version 0, so a server
                // version of 0 still matches.
                val currentDatabaseVersion =
                    viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                // Tasks are only applied when the server and local database versions match
                if (databaseVersion == currentDatabaseVersion)
                    // Each Boolean from the insert flow triggers a local re-read whatever its
                    // value. On a version mismatch nothing is inserted and the Fail carries
                    // ApiErrors.UpdateDatabase with no exception.
                    viewModel.databaseHelper.insertTasks(taskList = taskData.taskList).collect(
                        DocumentPrintCollector(
                            viewModel = viewModel,
                            collector = collector
                        )
                    )
                else
                    collector.emit(
                        Resource.Fail(
                            null, ApiErrors.UpdateDatabase, null
                        )
                    )
            } else {
                // The body is still read on a non-success status to pass its message along. If
                // that read or cast throws, the Fail carries only the status.
                try {
                    val taskData = businessResponse.fetchTaskData()
                    collector.emit(
                        Resource.Fail(
                            null, businessResponse.status,
                            taskData.message
                        )
                    )
                } catch (e: Throwable) {
                    collector.emit(
                        Resource.Fail(
                            null, businessResponse.status, null
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            // Catches failures from reading the body, the version lookup or the task insert and
            // reports them as a Fail holding the exception.
            collector.emit(Resource.Fail(e, null, null))
        }
    }

    /**
     * The opt-in is needed because bodyNullable is an internal Ktor API. A null body makes the
     * cast throw, which the callers' catch blocks turn into a Fail.
     */
    @OptIn(InternalAPI::class)
    private suspend fun HttpResponse.fetchTaskData(): TaskData =
        this.call.bodyNullable(typeInfo<TaskData>()) as TaskData

    /**
     * Bridges the Boolean flow from insertTasks to the outer collector and ignores the emitted
     * value.
     */
    private class DocumentPrintCollector(
        private val viewModel: DocumentViewModel,
        private val collector: FlowCollector<Resource<Triple<List<SubDocumentListModel>, DocumentDetailsModel, List<PreferenceListModel>>>>,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            loadSuccessEmitter()
        }

        /**
         * Repeats the pre-network local read, including the debtor-first sort and numbering from
         * 1, so every emission carries freshly numbered rows.
         */
        private suspend fun loadSuccessEmitter() {
            var rowNum = 0L
            val subDocument =
                viewModel.subDocumentSource.listSubDocuments(
                    rt = viewModel.cacheDuration,
                    nowMillis = viewModel.clock.now()
                )
            subDocument.sortWith(DebtorFirstComparator())
            subDocument.forEach {
                rowNum++
                it.row_num = rowNum
            }
            val document =
                viewModel.detailRepository.findDocumentDetails(
                    rt = viewModel.cacheDuration,
                    nowMillis = viewModel.clock.now()
                )
            val preference = viewModel.syncStore.listPreferences(nowMillis = viewModel.clock.now())

            collector.emit(Resource.Success(Triple(subDocument, document, preference)))
        }
    }
}
