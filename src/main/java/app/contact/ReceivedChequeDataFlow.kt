/*
 * Builds the received-cheque list for one contact, paired with the contact's phone, as a sequence
 * of Resource states. collect emits Loading, may emit the locally stored list at once, then
 * fetches task data from the business API. When the versions match, it inserts the tasks and lets
 * ChequeFilterCollector re-read the list on each emission of that insert flow. Every list it emits
 * passes through filterAndSortCheques, which applies the view model's category filters, sorts by
 * stored preferences and prepends a blank entry.
 */
package app.contact

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

class ReceivedChequeDataFlow(
    private val viewModel: ContactViewModel,
) {

    suspend fun collect(
        collector: FlowCollector<Resource<Pair<List<ReceivedChequeListModel>, String>>>,
    ) {
        collector.emit(Resource.Loading)
        // Stored cheques are shown before the network call only after the first load, so the first
        // load waits for the server round-trip.
        if (!viewModel.isFirstLoad) {
            val cheques = viewModel.contactRepository.listReceivedCheques(viewModel.contactId)
            collector.emit(Resource.Success(Pair(filterAndSortCheques(viewModel, cheques), viewModel.contactRepository.findContactPhone(viewModel.contactId))))
        }

        runCatching {
            val response = viewModel.businessApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val taskData = response.body<TaskData>()
                // The task list is only applied when the server and the local database share a version
                if (taskData.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    viewModel.databaseHelper.insertTasks(taskData.taskList)
                        .collect(ChequeFilterCollector(collector, viewModel))
                } else {
                    // On a version mismatch the tasks are not inserted and no cheque list follows
                    // this failure.
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // For a non-success status, the server message is attached when the body parses as
                // TaskData; if parsing throws, the failure carries only the status.
                try {
                    val taskData = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, taskData.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        }.onFailure {
            // Any throwable from the request, body parsing, task insertion or re-reading ends here
            // as a Fail carrying that throwable.
            collector.emit(Resource.Fail(it, null, null))
        }
    }

    /**
     * The Boolean from the insert flow is ignored: each emission triggers a fresh read of the
     * contact's cheques and phone.
     */
    private class ChequeFilterCollector(
        private val collector: FlowCollector<Resource<Pair<List<ReceivedChequeListModel>, String>>>,
        private val viewModel: ContactViewModel,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            val cheques = viewModel.contactRepository.listReceivedCheques(viewModel.contactId)
            collector.emit(Resource.Success(Pair(filterAndSortCheques(viewModel, cheques), viewModel.contactRepository.findContactPhone(viewModel.contactId))))
        }
    }
}

/**
 * Applies the date, status, number, cheque-date, price, bank-name and branch filters in that
 * order, then sorts the survivors.
 */
private fun filterAndSortCheques(
    viewModel: ContactViewModel,
    cheques: List<ReceivedChequeListModel>,
): MutableList<ReceivedChequeListModel> {
    // Set to the last millisecond of the current day and passed to the due-date comparators.
    val today = org.joda.time.DateTime().withTime(23, 59, 59, 999)
    // Each lookup uses single, so the filters must hold exactly one entry per name, otherwise the
    // call throws.
    val filters = viewModel.categoryFilters
    return cheques.filter { cheque ->
            FilterRules.matchesDate(cheque.cheque_date, filters.single { it.name == "date" })
        }.toMutableList().let { dated ->
            val statusType = filters.single { it.name == "status" }.type
            // Status types 1 to 5 keep one state each, for example type 3 keeps only PASSED
            // cheques; any other type keeps all.
            dated.filter { cheque ->
                when (statusType) {
                    1 -> cheque.cheque_status == ChequeStateType.NORMAL
                    2 -> cheque.cheque_status == ChequeStateType.RECEIVING
                    3 -> cheque.cheque_status == ChequeStateType.PASSED
                    4 -> cheque.cheque_status == ChequeStateType.RETURNED
                    5 -> cheque.cheque_status == ChequeStateType.SPEND
                    else -> true
                }
            }
        }.filter { cheque ->
            FilterRules.matchesText(cheque.cheque_no, filters.single { it.name == "cheque_no" })
        }.toMutableList().filter { cheque ->
            FilterRules.matchesDate(cheque.cheque_date, filters.single { it.name == "cheque_date" })
        }.toMutableList().filter { cheque ->
            FilterRules.matchesPrice(cheque.price, filters.single { it.name == "price" })
        }.toMutableList().filter { cheque ->
            FilterRules.matchesText(cheque.cheque_bank_name, filters.single { it.name == "cheque_bank_name" })
        }.toMutableList().filter { cheque ->
            FilterRules.matchesText(cheque.cheque_bank_branch, filters.single { it.name == "cheque_bank_branch" })
        }.toMutableList().also { list ->
            when (val sortName = viewModel.prefsStore.getString("contact_cheque_list_sort_name", "priority")) {
                "priority" -> list.sortWith(ChequeDateTiebreakComparator(ChequeNormalStatusComparator(ChequeReceivingStatusComparator(ChequeDueDateComparator(ReceivedChequeValidComparator(), today)))))
                else -> {
                    // "desc" and "asc" sort by the field named in sortName; any other stored sort
                    // type falls back to a chained comparator.
                    val comparator: Comparator<in ReceivedChequeListModel> = when (viewModel.prefsStore.getString("contact_cheque_list_sort_type", "desc")) {
                        "desc" -> ReceivedChequeFieldComparator2(sortName)
                        "asc" -> ReceivedChequeFieldComparator(sortName)
                        else -> ChequeDateThenComparator(ChequeNormalStatusDescComparator(ChequeReceivingStatusDescComparator(ChequeDueDateDescComparator(ReceivedChequeDueComparator(), today))))
                    }
                    list.sortWith(comparator)
                }
            }
        }.let { sorted ->
            // A non-empty list starts with an empty model
            if (sorted.isNotEmpty()) {
                // An empty result stays empty, so three matching cheques come back as four entries
                // and zero as none.
                sorted.add(0, ReceivedChequeListModel(0, 0L, 0L, "", "", "", "", "", null, ChequeStateType.NORMAL, 0, 0L, null, "", "", null))
            }
            sorted
        }.toMutableList()
}
