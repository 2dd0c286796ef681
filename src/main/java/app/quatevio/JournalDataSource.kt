/*
 * Loads the journal's daily-office rows for a collector such as JournalDataCollector. It emits
 * Loading, may emit the stored list, then asks the server for business data. If the server's
 * database version matches the local one, it saves the tasks and emits the stored list again;
 * otherwise it emits a Fail. The private JournalCollector does both local emissions. It also
 * collects the Boolean flow that insertTasks returns, so every save step re-reads the stored rows,
 * applies the view model's filters and saved sort, numbers the rows and emits Success. All
 * emissions go to the one FlowCollector passed in.
 */
package app.quatevio

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.JournalListModel
import com.garvatia.aino.model.DocumentType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds no state of its own, so each call runs the whole sequence against the view model's current
 * filters and stores.
 */
class JournalDataSource(private val viewModel: ReportFilterViewModel) {
    suspend fun getJournalData(flowCollector: FlowCollector<Resource<List<JournalListModel>>>) {
        // Loading always comes first, before any stored list, so the collector has set up its
        // loading views before data arrives.
        flowCollector.emit(Resource.Loading)
        // emit the locally stored list before requesting the server
        if (!viewModel.filterEnabled)
            // When no filter is active, the stored list is shown first, so the screen fills before
            // the server answers.
            JournalCollector(viewModel, flowCollector).filterAndSort()
        try {
            val quateVioResponse =
                viewModel.preferences.getBusinessData()
            // Any status other than Success goes to the error branch, which tries to read a server
            // message from the body.
            if (quateVioResponse.status == ApiErrors.Success) {
                val quateVioData =
                    quateVioResponse.body<TaskData>()
                // May be null when no database is open; the version check below treats that as
                // version 0.
                val db = viewModel.filterSaver.getDatabase().getDatabase()
                // Tasks are saved only when the server's database version equals the local one;
                // with no open database the local version counts as 0, so a mismatch emits
                // UpdateDatabase instead.
                if (quateVioData.databaseVersion == (db?.openHelper?.readableDatabase?.version ?: 0)) {
                    // Each Boolean the save flow emits runs filterAndSort, so one fetch can
                    // deliver more than one Success to the collector.
                    viewModel.filterSaver.insertTasks(quateVioData.taskList)
                        .collect(JournalCollector(viewModel, flowCollector))
                } else flowCollector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))

            } else {
                try {
                    // The error body may not parse as TaskData, so the fallback below still
                    // reports the status, just without a message.
                    val s = quateVioResponse.body<TaskData>()
                    flowCollector.emit(
                        Resource.Fail(
                            null, quateVioResponse.status, s.message
                        )
                    )
                } catch (e: Throwable) {
                    // Reached when the error body does not parse; the status alone is reported.
                    flowCollector.emit(Resource.Fail(null, quateVioResponse.status, null))
                }
            }
        } catch (e: Throwable) {
            // Any failure, including a success body that fails to parse, is reported with the
            // exception and no status.
            flowCollector.emit(Resource.Fail(e, null, null))
        }
    }

    /**
     * Adapts the save flow to the journal's Resource flow, and also serves as the direct emitter
     * of the stored list.
     */
    private class JournalCollector(
        private val viewModel: ReportFilterViewModel,
        private val flowCollector: FlowCollector<Resource<List<JournalListModel>>>
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean value is ignored; every emission from saveTasks re-reads and re-filters the
         * stored list.
         */
        override suspend fun emit(value: Boolean) = filterAndSort()

        /**
         * Reads the stored rows, keeps those every filter accepts, sorts and numbers them, then
         * emits one Success.
         */
        suspend fun filterAndSort() {
            val filters = viewModel.filters
            // The rows are read again on every call, for the time that filterLoader.now() returns.
            var list = viewModel.listStore.listDailyOffices(viewModel.filterLoader.now())
            // `single` throws unless exactly one filter has this name, and the same holds for each
            // filter below. Any type other than 1 or 2 keeps every document.
            when (filters.single { it.name == "type" }.type) {
                // Type 1 keeps only AUTOMATIC documents and type 2 only MANUAL ones.
                1 -> list = list.filter {
                    it.type == DocumentType.AUTOMATIC
                }.toMutableList()
                2 -> list = list.filter {
                    it.type == DocumentType.MANUAL
                }.toMutableList()
            }
            // The document number is converted to Double because matchesNumber compares it as a
            // number.
            list = list.filter {
                FilterRules.matchesNumber(
                    it.document_number.toDouble(),
                    filters.single { it.name == "document_number" })
            }.toMutableList()
            // A row survives only if every filter accepts it, so the order of these passes does
            // not change the result.
            list = list.filter {
                FilterRules.matchesDate(it.date, filters.single { it.name == "date" })
            }.toMutableList()
            list = list.filter {
                FilterRules.matchesText(
                    it.account_name,
                    filters.single { it.name == "account_name" })
            }.toMutableList()
            list = list.filter {

                FilterRules.matchesText(it.detail_name, filters.single { it.name == "detail_name" })
            }.toMutableList()
            list = list.filter {
                FilterRules.matchesText(
                    it.description,
                    filters.single { it.name == "description" })
            }.toMutableList()
            list = list.filter {
                FilterRules.matchesPrice(it.debtor, filters.single { it.name == "debtor" })
            }.toMutableList()
            list = list.filter {
                FilterRules.matchesPrice(it.creditor, filters.single { it.name == "creditor" })
            }.toMutableList()

            // An unrecognised sort type falls back to date descending.
            val sortName = viewModel.filterRepository.getString("daily_office_sort_name", "date")
            val sortType =
                viewModel.filterRepository.getString("daily_office_sort_type", "desc")
            // Sorts in place; the filter passes above always leave a MutableList. For example,
            // sortName "date" with sortType "asc" uses JournalColumnComparator("date").
            list.sortWith(
                when (sortType) {
                    "desc" -> JournalColumnReverseComparator(sortName)
                    "asc" -> JournalColumnComparator(sortName)
                    else -> JournalDateDescComparator()
                }
            )
            var row = 0L
            // Row numbers start at 1 and follow the sorted order.
            list.forEach { it.row_num = ++row }
            flowCollector.emit(Resource.Success(list))
        }

    }
}
