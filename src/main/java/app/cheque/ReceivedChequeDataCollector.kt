/*
 * Builds the list of received cheques for one tab and sends it through a flow collector, first as
 * Loading and then as Success or Fail resources. ReceivedChequeDataCollector.collect emits
 * Loading, then, unless the view model is already loading received cheques, reads cheques from the
 * local repository. It narrows them by balance flags, tab type and the view model's filters, sorts
 * them by saved preferences and emits them. It then fetches business data from the server; when
 * the database versions match, the tasks are inserted and ReceivedChequeLoader, acting as the
 * collector of that insert flow, rebuilds and re-emits the list with the same steps on each
 * emission.
 */
package app.cheque

import org.joda.time.DateTime as DateValue
import app.filter.FilterRules.matchesDate
import app.filter.FilterRules.matchesPrice
import app.filter.FilterRules.matchesText
import io.ktor.client.call.body
import app.cheque.ChequeStatusComparator3 as ReceivedChequeBaseComparator
import app.cheque.ReceivedChequeComparator as ReceivedChequeFieldAscComparator
import app.ui.ApiErrors
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.model.ReceivedChequeType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds the view model, which supplies repositories, filters, preferences, clock and API, together
 * with the tab type that picks the status filter and the preference keys.
 */
class ReceivedChequeDataCollector(private val viewModel: ChequeViewModel, private val type: ReceivedChequeType) {

    suspend fun collect(collector: FlowCollector<Resource<List<ReceivedChequeListModel>>>) {
        // Loading goes out before any branch, so subscribers see it even when the local step is
        // skipped.
        collector.emit(Resource.Loading)
        // Locally stored cheques are shown first, then the server is asked for updates
        if (!viewModel.isLoadingReceived) {
            // The result is copied into a mutable list because the later sortWith and add(0, ...)
            // change it in place.
            var items = viewModel.receiveRepository.listReceivedChequesByContact(viewModel.clock.now()).toMutableList()
            // If both balance flags are true, this keeps first state 0 and the next line keeps
            // first state 2, so the list ends up empty.
            if (viewModel.isLoadingBalance) items = items.filter { cheque -> cheque.cheque_first_state == 0 }.toMutableList()
            if (viewModel.balanceReceiving) items = items.filter { cheque -> cheque.cheque_first_state == 2 }.toMutableList()
            // The end of the current day in the default time zone, used by the OVERDUE test and
            // passed to the date comparators.
            val today = DateValue().withTime(23, 59, 59, 999)
            when (type) {
                ReceivedChequeType.NORMAL -> items = items.filter { cheque -> cheque.cheque_status == ChequeStateType.NORMAL }.toMutableList()
                ReceivedChequeType.RECEIVING -> items = items.filter { cheque -> cheque.cheque_status == ChequeStateType.RECEIVING }.toMutableList()
                ReceivedChequeType.RECEIVED -> items = items.filter { cheque -> cheque.cheque_status == ChequeStateType.PASSED }.toMutableList()
                ReceivedChequeType.RETURNED -> items = items.filter { cheque -> cheque.cheque_status == ChequeStateType.RETURNED }.toMutableList()
                ReceivedChequeType.SPEND -> items = items.filter { cheque -> cheque.cheque_status == ChequeStateType.SPEND }.toMutableList()
                // A NORMAL cheque dated yesterday or today passes, because its start of day comes
                // before 23:59:59.999 today; a null cheque_date fails, since null == true is
                // false.
                ReceivedChequeType.OVERDUE -> items = items.filter { cheque -> cheque.cheque_status == ChequeStateType.NORMAL && (cheque.cheque_date?.withTimeAtStartOfDay()?.isBefore(today) == true) }.toMutableList()
                else -> {}
            }
            // single throws unless exactly one filter has this name; it runs once per cheque, so
            // with an empty list it never runs and cannot throw.
            items = items.filter { cheque -> matchesText(cheque.cheque_no, viewModel.filters.single { it.name == "cheque_no" }) }.toMutableList()
            items = items.filter { cheque -> matchesDate(cheque.cheque_date, viewModel.filters.single { it.name == "cheque_date" }) }.toMutableList()
            items = items.filter { cheque -> matchesPrice(cheque.price, viewModel.filters.single { it.name == "price" }) }.toMutableList()
            items = items.filter { cheque -> matchesText(cheque.contact_name, viewModel.filters.single { it.name == "contact_name" }) }.toMutableList()
            items = items.filter { cheque -> matchesText(cheque.cheque_bank_name, viewModel.filters.single { it.name == "cheque_bank_name" }) }.toMutableList()
            items = items.filter { cheque -> matchesText(cheque.cheque_bank_branch, viewModel.filters.single { it.name == "cheque_bank_branch" }) }.toMutableList()
            // These filters are optional: an absent name skips the step, and with duplicates the
            // last one is used; the receiving, received and returned date filters all test
            // change_date.
            viewModel.filters.lastOrNull { it.name == "receiving_date" }?.let { items = items.filter { cheque -> matchesDate(cheque.change_date, it) }.toMutableList() }
            viewModel.filters.lastOrNull { it.name == "receiving_bank" }?.let { items = items.filter { cheque -> matchesText(cheque.source_name, it) }.toMutableList() }
            viewModel.filters.lastOrNull { it.name == "receiving_reference" }?.let { items = items.filter { cheque -> matchesText(cheque.reference, it) }.toMutableList() }
            viewModel.filters.lastOrNull { it.name == "received_date" }?.let { items = items.filter { cheque -> matchesDate(cheque.change_date, it) }.toMutableList() }
            viewModel.filters.lastOrNull { it.name == "received_reference" }?.let { items = items.filter { cheque -> matchesText(cheque.reference, it) }.toMutableList() }
            viewModel.filters.lastOrNull { it.name == "returned_date" }?.let { items = items.filter { cheque -> matchesDate(cheque.change_date, it) }.toMutableList() }
            // The "date" filter tests the cheque's date field, while the earlier "cheque_date"
            // filter tests cheque_date.
            items = items.filter { cheque -> matchesDate(cheque.date, viewModel.filters.single { it.name == "date" }) }.toMutableList()
            val typeName = type.name.lowercase()
            // For the RETURNED type the key is "received_cheque_returned_list_sort_name".
            val sortName = "received_cheque_" + typeName + "_list_sort_name"
            // With no saved value, the default "priority" picks the nested priority comparator
            // chain.
            val sortField = viewModel.preferences.getString(sortName, "priority")
            // In each chain every comparator is built around the next one; the innermost is the
            // class imported under the alias ReceivedChequeBaseComparator, and today is handed to
            // the date comparators.
            when (sortField) {
                "priority" -> items.sortWith(ReceivedChequeDateComparator(ReceivedNormalStatusComparator(ReceivedChequeStatusComparator(ReceivedChequeDateComparator2(ReceivedChequeBaseComparator(), today)))))
                else -> {
                    // Only "desc" and "asc" sort by the saved field; any other saved sort type
                    // falls back to the second nested chain.
                    val sortType = viewModel.preferences.getString("received_cheque_" + typeName + "_list_sort_type", "desc")
                    // Declared as Comparator<in ReceivedChequeListModel> so that all three
                    // branches give one type for sortWith.
                    val comparator: Comparator<in ReceivedChequeListModel> = when (sortType) {
                        "desc" -> ReceivedChequeFieldComparator(sortField)
                        "asc" -> ReceivedChequeFieldAscComparator<ReceivedChequeListModel>(sortField)
                        else -> ReceivedChequeDateFallbackComparator(ReceivedNormalStatusTiebreakComparator(ReceivedReceivingStatusComparator(ReceivedChequeDateRangeComparator(ReceivedChequeDueComparator(), today))))
                    }
                    items.sortWith(comparator)
                }
            }
            // A blank model with zero numbers and empty strings goes at index 0, so three matching
            // cheques give a list of four, while an empty result is emitted with no blank entry.
            if (items.isNotEmpty()) items.add(0, ReceivedChequeListModel(0, 0L, 0L, "", "", "", "", "", null, ChequeStateType.NORMAL, 0, 0L, null, "", "", null))
            collector.emit(Resource.Success(items))
        }
        // The server step runs whether or not the local list was built, and any throwable,
        // including one from the insert flow or the loader's emits, becomes Fail carrying that
        // exception.
        try {
            val response = viewModel.businessApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val taskData = response.body<TaskData>()
                // Tasks are applied only when the server's database version matches the local one
                if (taskData.databaseVersion == (viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    // The loader collects the Boolean flow returned by insertTasks and rebuilds
                    // the list on each value.
                    viewModel.repository.insertTasks(taskData.taskList).collect(ReceivedChequeLoader<Boolean>(collector, viewModel, type))
                } else {
                    // A version mismatch emits Fail with ApiErrors.UpdateDatabase and no exception
                    // or message.
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // On a non-success status the body is still parsed for a message; if parsing
                // throws, only the status is sent.
                try {
                    val taskData = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, taskData.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            collector.emit(Resource.Fail(e, null, null))
        }
    }

/**
 * Carries the same collector, view model and type as the outer class so it can repeat the local
 * list build after tasks are inserted.
 */
class ReceivedChequeLoader<T>(private val collector:FlowCollector<Resource<List<ReceivedChequeListModel>>>, private val viewModel: ChequeViewModel, private val type: ReceivedChequeType): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The Boolean value is ignored; each emission triggers a full rebuild.
        collect()
    }

    /**
     * Repeats the outer local build step by step, but does not check isLoadingReceived and emits
     * no Loading first.
     */
    suspend fun collect() {
        var items = viewModel.receiveRepository.listReceivedChequesByContact(viewModel.clock.now()).toMutableList()
        if(viewModel.isLoadingBalance)
            items = items.filter { it.cheque_first_state == 0 }.toMutableList()
        if(viewModel.balanceReceiving)
            items = items.filter { it.cheque_first_state == 2 }.toMutableList()
        // Today is worked out again on every call, so a rebuild after midnight uses the new day's
        // end.
        val today = DateValue().withTime(23,59,59,999)
        when(type){
            ReceivedChequeType.NORMAL -> {
                items = items.filter { it.cheque_status == ChequeStateType.NORMAL }.toMutableList()
            }
            ReceivedChequeType.RECEIVING -> {
                items = items.filter { it.cheque_status == ChequeStateType.RECEIVING }.toMutableList()
            }
            ReceivedChequeType.RECEIVED -> {
                items = items.filter { it.cheque_status == ChequeStateType.PASSED }.toMutableList()
            }
            ReceivedChequeType.RETURNED -> {
                items = items.filter { it.cheque_status == ChequeStateType.RETURNED }.toMutableList()
            }
            ReceivedChequeType.SPEND -> {
                items = items.filter { it.cheque_status == ChequeStateType.SPEND }.toMutableList()
            }
            ReceivedChequeType.OVERDUE -> {
                // Same OVERDUE rule as the outer class: a NORMAL cheque with a non-null date on or
                // before today.
                items = items.filter { it.cheque_status == ChequeStateType.NORMAL && it.cheque_date?.withTimeAtStartOfDay()?.isBefore(today) == true }.toMutableList()
            }
            else -> {}
        }
        // These single lookups need the same seven named filters as the outer build, each present
        // exactly once whenever the list is non-empty.
        items = items.filter { matchesText(it.cheque_no,viewModel.filters.single { filter -> filter.name ==  "cheque_no"}) }.toMutableList()
        items = items.filter { matchesDate(it.cheque_date,viewModel.filters.single { filter -> filter.name ==  "cheque_date"}) }.toMutableList()
        items = items.filter { matchesPrice(it.price,viewModel.filters.single { filter -> filter.name ==  "price"}) }.toMutableList()
        items = items.filter { matchesText(it.contact_name,viewModel.filters.single { filter -> filter.name ==  "contact_name"}) }.toMutableList()
        items = items.filter { matchesText(it.cheque_bank_name,viewModel.filters.single { filter -> filter.name ==  "cheque_bank_name"}) }.toMutableList()
        items = items.filter { matchesText(it.cheque_bank_branch,viewModel.filters.single { filter -> filter.name ==  "cheque_bank_branch"}) }.toMutableList()
        viewModel.filters.lastOrNull { it.name ==  "receiving_date"}?.let { items = items.filter { item -> matchesDate(item.change_date,it) }.toMutableList() }
        viewModel.filters.lastOrNull { it.name ==  "receiving_bank"}?.let { items = items.filter { item -> matchesText(item.source_name,it) }.toMutableList() }
        viewModel.filters.lastOrNull { it.name ==  "receiving_reference"}?.let { items = items.filter { item -> matchesText(item.reference,it) }.toMutableList() }
        viewModel.filters.lastOrNull { it.name ==  "received_date"}?.let { items = items.filter { item -> matchesDate(item.change_date,it) }.toMutableList() }
        viewModel.filters.lastOrNull { it.name ==  "received_reference"}?.let { items = items.filter { item -> matchesText(item.reference,it) }.toMutableList() }
        viewModel.filters.lastOrNull { it.name ==  "returned_date"}?.let { items = items.filter { item -> matchesDate(item.change_date,it) }.toMutableList() }
        items = items.filter { matchesDate(it.date,viewModel.filters.single { filter -> filter.name ==  "date"}) }.toMutableList()
        val typeName = type.name.lowercase()
        // Builds the same preference key as the outer class, such as
        // "received_cheque_normal_list_sort_name" for NORMAL.
        val sortName = "received_cheque_$typeName"+"_list_sort_name"
        when(val sortField = viewModel.preferences.getString(sortName,"priority")){
            "priority" -> {
                items.sortWith(ReceivedChequeDateComparator(ReceivedNormalStatusComparator(ReceivedChequeStatusComparator(ReceivedChequeDateComparator2(ReceivedChequeBaseComparator(),today)))))
            }else -> {
            val sortType = viewModel.preferences.getString("received_cheque_$typeName"+"_list_sort_type","desc")
            // Any sort type other than "desc" or "asc" uses the fallback chain, matching the outer
            // class.
            when(sortType) {
                "desc" -> {
                    items.sortWith(ReceivedChequeFieldComparator(sortField))
                }
                "asc" -> {
                    items.sortWith(ReceivedChequeFieldAscComparator(sortField))
                }
                else -> {
                    items.sortWith(ReceivedChequeDateFallbackComparator(ReceivedNormalStatusTiebreakComparator(ReceivedReceivingStatusComparator(ReceivedChequeDateRangeComparator(
                        ReceivedChequeDueComparator(),today)))))
                }
            }
        }
        }
        // As in the outer class, the blank model is added at index 0 only when some cheque
        // matched.
        if (items.isNotEmpty())
            items.add(0, ReceivedChequeListModel(0, 0L, 0L, "", "", "", "", "", null, ChequeStateType.NORMAL, 0, 0L, null, "", "", null))
        // When the local step also ran, subscribers get a Success from the outer build and then
        // one more for each insert emission.
        collector.emit(Resource.Success(items))
    }
}

}
