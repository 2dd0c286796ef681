/*
 * Builds a list of receive payments for one receive type and emits it as Resource states: first
 * Loading, then a locally filtered and sorted list unless the view model is syncing, then the
 * outcome of a remote business-data request. On success with a matching database version, the
 * returned tasks are inserted and the local list is rebuilt and emitted again each time the insert
 * flow emits. A database version mismatch, or a non-success status, becomes a Fail carrying a
 * status and, where the body parses, a message. The view model supplies shared state read on every
 * rebuild: its filters, the repositories, and the sort preferences.
 */
package app.receive

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits into the receiving collector in order: Loading, then an optional local Success, then zero
 * or more Success or Fail values from the network path; it returns once the business-data request
 * and any task insertion have finished.
 */
suspend fun FlowCollector<Resource<List<ReceivePaymentListModel>>>.fetchReceiveData(
    viewModel: ReceiveViewModel, receiveType: ReceiveType
) {
    emit(Resource.Loading)
    // While syncing, the local list is skipped, so the collector sees Loading followed only by the
    // network results.
    if (!viewModel.isSyncing) {
        // Each filter step copies the survivors into a new list, so an item is kept only if it
        // passes all seven rules. The rule for each field is looked up with single, which throws
        // if the filters hold no entry with that name or more than one. Here that happens outside
        // the try below, so the exception leaves this function instead of becoming a Fail.
        var receivePayments = viewModel.customerRepository.listReceivePayments(receiveType, viewModel.settingsRepository.now()).filterTo(ArrayList()){ listItem -> FilterRules.matchesNumber(listItem.number.toDouble(), viewModel.filters.single { it.name == "number" }) }.toMutableList()
        receivePayments = receivePayments.filterTo(ArrayList()){ listItem -> FilterRules.matchesNumber(listItem.document_number.toDouble(), viewModel.filters.single { it.name == "document_number" }) }.toMutableList()
        receivePayments = receivePayments.filterTo(ArrayList()){ listItem -> FilterRules.matchesDate(listItem.date, viewModel.filters.single { it.name == "date" }) }.toMutableList()
        receivePayments = receivePayments.filterTo(ArrayList()){ listItem -> FilterRules.matchesText(listItem.account_name, viewModel.filters.single { it.name == "account_name" }) }.toMutableList()
        receivePayments = receivePayments.filterTo(ArrayList()){ listItem -> FilterRules.matchesText(listItem.contact_name, viewModel.filters.single { it.name == "contact_name" }) }.toMutableList()
        receivePayments = receivePayments.filterTo(ArrayList()){ listItem -> FilterRules.matchesText(listItem.description, viewModel.filters.single { it.name == "description" }) }.toMutableList()
        receivePayments = receivePayments.filterTo(ArrayList()){ listItem -> FilterRules.matchesPrice(listItem.price, viewModel.filters.single { it.name == "price" }) }.toMutableList()
        // Sort preferences are stored per receive type; for a type named CASH the keys are
        // receive_cash_list_sort_name and receive_cash_list_sort_type, with the defaults date and
        // desc.
        val sortName = viewModel.priceRepository.getString(
            "receive_" + receiveType.name.lowercase() + "_list_sort_name", "date"
        )
        val sortType = viewModel.priceRepository.getString(
            "receive_" + receiveType.name.lowercase() + "_list_sort_type", "desc"
        )
        // Only the exact stored values desc and asc use sortName; any other stored type falls back
        // to ReceivePaymentDateComparator, which ignores sortName.
        receivePayments.sortWith(
            when {
                sortType == "desc" -> ReceivePaymentFieldComparator(sortName)
                sortType == "asc" -> PaymentListComparator(sortName)
                else -> ReceivePaymentDateComparator()
            }
        )
        // empty model inserted at the top of a non-empty list
        if (receivePayments.isNotEmpty()) receivePayments.add(
            0, ReceivePaymentListModel(
                0, 0L, 0L, "", "", "", 0L, 0L, null, 0L
            )
        )
        // An empty filtered list is emitted as an empty Success without the placeholder row.
        emit(Resource.Success(receivePayments))
    }
    // Any Throwable from the request, body parsing or task processing, including a failed filter
    // lookup inside the collector, is turned into Fail(e, null, null); cancellation and a throw
    // from the downstream emit propagate.
    var collectorFailed = false
    // collectorFailed lets the catch below tell a downstream failure, flagged inside the task
    // collector, apart from request, parsing or filter failures, which all reach the same catch.
    try {
        // Only ApiErrors.Success takes the task path; every other status goes to the else branch.
        viewModel.receiveRepository.getBusinessData().let { response ->
            when (response.status) {
                ApiErrors.Success -> {
                    // A body that cannot be read as TaskData throws into the outer catch and
                    // becomes Fail(e, null, null). If no database or open helper is available, the
                    // local version counts as 0. Any other mismatch emits Fail with
                    // ApiErrors.UpdateDatabase and inserts nothing.
                    response.body<TaskData>().let { taskData ->
                        // the task list is only applied when its database version matches the local database
                        if (taskData.databaseVersion == (viewModel.syncRepository.getDatabase().getDatabase()
                                ?.openHelper?.readableDatabase?.version ?: 0)
                        ) {
                            // Each Boolean emitted by insertTasks triggers a full re-read, filter
                            // and sort of the local list. If that flow emits nothing, the network
                            // path emits no Success.
                            viewModel.syncRepository.insertTasks(taskData.taskList).collect(object :
                                FlowCollector<Boolean> {
                                // The Boolean value is not inspected; a true and a false both
                                // produce the same re-emit.
                                override suspend fun emit(value: Boolean) {
                                    // This rebuild repeats the local pipeline step for step, so a
                                    // change to filtering, sorting or the placeholder row has to
                                    // be made in both places to keep the two emits consistent.
                                    var receivePayments =
                                        viewModel.customerRepository.listReceivePayments(
                                            receiveType,
                                            viewModel.settingsRepository.now()
                                        )
                                            .filterTo(ArrayList()) { listItem ->
                                                FilterRules.matchesNumber(
                                                    listItem.number.toDouble(),
                                                    viewModel.filters.single { it.name == "number" })
                                            }.toMutableList()
                                    receivePayments = receivePayments.filterTo(ArrayList()) { listItem ->
                                        FilterRules.matchesNumber(
                                            listItem.document_number.toDouble(),
                                            viewModel.filters.single { it.name == "document_number" })
                                    }.toMutableList()
                                    receivePayments = receivePayments.filterTo(ArrayList()) { listItem ->
                                        FilterRules.matchesDate(
                                            listItem.date,
                                            viewModel.filters.single { it.name == "date" })
                                    }.toMutableList()
                                    receivePayments = receivePayments.filterTo(ArrayList()) { listItem ->
                                        FilterRules.matchesText(
                                            listItem.account_name,
                                            viewModel.filters.single { it.name == "account_name" })
                                    }.toMutableList()
                                    receivePayments = receivePayments.filterTo(ArrayList()) { listItem ->
                                        FilterRules.matchesText(
                                            listItem.contact_name,
                                            viewModel.filters.single { it.name == "contact_name" })
                                    }.toMutableList()
                                    receivePayments = receivePayments.filterTo(ArrayList()) { listItem ->
                                        FilterRules.matchesText(
                                            listItem.description,
                                            viewModel.filters.single { it.name == "description" })
                                    }.toMutableList()
                                    receivePayments = receivePayments.filterTo(ArrayList()) { listItem ->
                                        FilterRules.matchesPrice(
                                            listItem.price,
                                            viewModel.filters.single { it.name == "price" })
                                    }.toMutableList()
                                    val sortName = viewModel.priceRepository.getString(
                                        "receive_" + receiveType.name.lowercase() + "_list_sort_name",
                                        "date"
                                    )
                                    val sortType = viewModel.priceRepository.getString(
                                        "receive_" + receiveType.name.lowercase() + "_list_sort_type",
                                        "desc"
                                    )
                                    receivePayments.sortWith(
                                        when {
                                            sortType == "desc" -> ReceivePaymentFieldComparator(
                                                sortName
                                            )

                                            sortType == "asc" -> PaymentListComparator(
                                                sortName
                                            )

                                            else -> ReceivePaymentDateComparator()
                                        }
                                    )
                                    // The placeholder is added only when real rows exist. Three
                                    // matching payments therefore give a list of four, with the
                                    // real rows at indices 1 to 3 in sorted order.
                                    if (receivePayments.isNotEmpty()) receivePayments.add(
                                        0, ReceivePaymentListModel(
                                            0,
                                            0L,
                                            0L,
                                            "",
                                            "",
                                            "",
                                            0L,
                                            0L,
                                            null,
                                            0L
                                        )
                                    )
                                    // A throw from the outer collector is flagged before it is
                                    // rethrown, so the outer catch rethrows it rather than
                                    // emitting a Fail. Emitting again after a downstream exception
                                    // would break the flow exception-transparency rule of
                                    // kotlinx.coroutines.
                                    try {
                                        this@fetchReceiveData.emit(Resource.Success(receivePayments))
                                    } catch (e: Throwable) {
                                        collectorFailed = true
                                        throw e
                                    }
                                }
                            })
                        } else emit(
                            Resource.Fail(
                                null, ApiErrors.UpdateDatabase, null
                            )
                        )
                    }
                }

                else -> {
                    // For a failure status, the body is read only to obtain a message for the
                    // Fail; the status itself is passed through unchanged.
                    try {
                        response.body<TaskData>().let { taskData ->
                            emit(
                                Resource.Fail(
                                    null, response.status, taskData.message
                                )
                            )
                        }
                    } catch (e: Throwable) {
                        // When the error body cannot be parsed as TaskData, the same status is
                        // still reported, with a null message.
                        emit(
                            Resource.Fail(
                                null, response.status, null
                            )
                        )
                    }
                }
            }
        }
    } catch (e: Throwable) {
        // Cancellation must propagate so the coroutine stops, and a downstream failure must not be
        // answered with another emit.
        if (collectorFailed || e is CancellationException) throw e
        // All remaining failures reach the collector as a Fail carrying the throwable and no
        // status.
        emit(
            Resource.Fail(
                e, null, null
            )
        )
    }
}
