/*
 * Builds the filtered and sorted list of payment cheques for one cheque type and streams it as
 * Resource states. The list is built first from the local repository, then again after task data
 * from the business API has been stored. fetch emits Loading and an optional local Success,
 * followed by the network outcome: further Success lists or a Fail. PaymentChequeCollector reruns
 * the same filter and sort pipeline each time the task insert flow emits, and pushes its result
 * into the outer flow. Both paths read the view model's filters, preferences and loading flags at
 * run time, so changes made between emissions affect later lists.
 */
package app.cheque

import app.filter.FilterRules
import app.ui.ApiErrors
import org.joda.time.DateTime as DateValue
import app.cheque.ChequeStatusComparator2 as ChequeStatusComparator
import app.cheque.ChequeStatusComparator2 as ChequeStatusFallbackComparator
import app.cheque.ChequeDueComparator as ChequeStatusDateComparator
import app.cheque.ChequeDueComparator
import app.cheque.ChequeDateTieBreakComparator
import app.cheque.ChequeDateTieBreakComparator as PaymentChequeDateComparator
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentChequeListModel
import com.garvatia.aino.model.PaymentChequeType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Holds the view model and cheque type that a fetch works against; the flow it returns is cold, so
 * each collection repeats the whole local load and network call.
 */
class PaymentChequeDataFetch(
    viewModel: ChequeViewModel,
    chequeType: PaymentChequeType
) {
    private val viewModel: ChequeViewModel = viewModel
    private val chequeType: PaymentChequeType = chequeType

    fun fetch(): Flow<Resource<List<PaymentChequeListModel>>> {
        return flow {
            emit(Resource.Loading)

            // When isLoadingPassed is true the local list is skipped, and the first data the
            // caller sees comes from the network path.
            if (!viewModel.isLoadingPassed) {
                // Copied into a mutable list because the later sort and placeholder insert change
                // it in place.
                var paymentCheques = viewModel.paymentRepository.listPaymentCheques(viewModel.clock.now()).toMutableList()
                // With isLoadingBalance set, only cheques whose cheque_first_state is 0 go on.
                if (viewModel.isLoadingBalance) {
                    paymentCheques = paymentCheques.filter { it.cheque_first_state == 0 }.toMutableList()
                }

                // End of today in the default time zone, used as the overdue cut-off and passed to
                // the due comparators.
                val currentDate = DateValue().withTime(23, 59, 59, 999)
                paymentCheques = when (chequeType) {
                    PaymentChequeType.NORMAL -> paymentCheques.filter {
                        it.cheque_status == ChequeStateType.NORMAL
                    }.toMutableList()
                    PaymentChequeType.PASSED -> paymentCheques.filter {
                        it.cheque_status == ChequeStateType.PASSED
                    }.toMutableList()
                    // A NORMAL cheque is overdue when its date, moved to the start of its day, is
                    // not after the end of today. A cheque dated today at 15:00 becomes today
                    // 00:00 and is kept, one dated tomorrow is dropped, and a null date is
                    // dropped. Types other than these three keep every cheque.
                    PaymentChequeType.OVERDUE -> paymentCheques.filter {
                        it.cheque_status == ChequeStateType.NORMAL &&
                                it.cheque_date != null && it.cheque_date.withTimeAtStartOfDay()
                            .isAfter(currentDate).not()
                    }.toMutableList()
                    else -> paymentCheques
                }

                // Each lookup uses single, so the filter list must hold exactly one entry for each
                // of cheque_no, cheque_date, price, cheque_pay_to, cheque_bank_name and date, or
                // single throws. Here, before the try below, that exception reaches the collector
                // instead of becoming a Fail.
                paymentCheques = paymentCheques.filter {
                    FilterRules.matchesText(
                        it.cheque_no, viewModel.paymentCheques.single { filter -> filter.name == "cheque_no" })
                }.toMutableList()

                paymentCheques = paymentCheques.filter {
                    FilterRules.matchesDate(
                        it.cheque_date, viewModel.paymentCheques.single { filter -> filter.name == "cheque_date" })
                }.toMutableList()

                paymentCheques = paymentCheques.filter {
                    FilterRules.matchesPrice(
                        it.price, viewModel.paymentCheques.single { filter -> filter.name == "price" })
                }.toMutableList()

                paymentCheques = paymentCheques.filter {
                    FilterRules.matchesText(
                        it.cheque_pay_to, viewModel.paymentCheques.single { filter -> filter.name == "cheque_pay_to" })
                }.toMutableList()

                paymentCheques = paymentCheques.filter {
                    FilterRules.matchesText(
                        it.cheque_bank_name, viewModel.paymentCheques.single { filter -> filter.name == "cheque_bank_name" })
                }.toMutableList()

                // passed_date is optional: with none, change_date is not checked, and with
                // several, the last one is used.
                val passedDateFilter = viewModel.paymentCheques.findLast { it.name == "passed_date" }

                passedDateFilter?.let { filter ->
                    paymentCheques = paymentCheques.filter {
                        FilterRules.matchesDate(it.change_date, filter)
                    }.toMutableList()
                }

                // Checks the cheque's date field, which is separate from cheque_date above.
                paymentCheques = paymentCheques.filter {
                    FilterRules.matchesDate(
                        it.date, viewModel.paymentCheques.single { filter -> filter.name == "date" })
                }.toMutableList()

                // Keys come from the lower-cased type name, for example
                // payment_cheque_overdue_list_sort_name for OVERDUE, so each type keeps its own
                // sort. A missing key gives priority.
                val sortName =
                    viewModel.preferences.getString("payment_cheque_${chequeType.name.lowercase()}_list_sort_name", "priority")
                // Nests comparators, each built around the next, with the end of today passed to
                // the due comparator; the ordering itself is defined in those classes.
                if (sortName == "priority") {
                    paymentCheques.sortWith(ChequeDateTieBreakComparator(ChequeStatusComparator(
                        ChequeStatusDateComparator(PaymentChequeNormalStatusComparator(), currentDate))))
                } else {
                    // asc and the default desc sort by the stored field name. Any other value uses
                    // the same aliased chain as priority, except that its innermost comparator is
                    // NormalChequeFirstComparator.
                    when (viewModel.preferences.getString("payment_cheque_${chequeType.name.lowercase()}_list_sort_type", "desc")) {
                        "asc" -> paymentCheques.sortWith(PaymentChequeFieldComparator(sortName))
                        "desc" -> paymentCheques.sortWith(PaymentChequeFieldDescComparator(sortName))
                        else -> paymentCheques.sortWith(
                            PaymentChequeDateComparator(ChequeStatusFallbackComparator(ChequeDueComparator(
                                NormalChequeFirstComparator(), currentDate))))
                    }
                }

                // Empty leading item placed before the real entries
                if (paymentCheques.isNotEmpty()) {
                    // Added after sorting, so it stays at index 0. n matching cheques give n+1
                    // items, and no matches give an empty list.
                    paymentCheques.add(0, PaymentChequeListModel(0, 0, "", "",
                        0, "", "", null, ChequeStateType.NORMAL, 0, 0, null, null))
                }

                // Sent before the network call, so local data is available while the request runs.
                emit(Resource.Success(paymentCheques))
            }

            try {
                // From here on, any throw from the request, body parsing, database read, insert or
                // collector is emitted as a Fail that carries the exception.
                val response = viewModel.businessApi.getBusinessData()
                if (response.status == ApiErrors.Success) {
                    val taskData = response.body<TaskData>()
                    // Tasks are stored only when versions match; the local version counts as 0
                    // when any link in the chain is null. For example, server 7 with local 7
                    // inserts, while server 8 with local 7 emits UpdateDatabase and stores
                    // nothing.
                    if (taskData.databaseVersion == (viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                        // Each Boolean emitted by insertTasks makes the collector rebuild the list
                        // and emit another Success through this flow.
                        viewModel.repository.insertTasks(taskData.taskList)
                            .collect(PaymentChequeCollector(this, viewModel, chequeType))
                    }
                    else {
                        emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                }
                else {
                    // For a non-success status, the body is still read for a server message; if
                    // parsing fails, the Fail carries only the status.
                    try {
                        val taskData = response.body<TaskData>()
                        emit(Resource.Fail(null, response.status, taskData.message))
                    }
                    catch (bodyError: Throwable) {
                        emit(Resource.Fail(null, response.status, null))
                    }
                }
            }
            catch (exception: Throwable) {
                emit(Resource.Fail(exception, null, null))
            }
        }
    }

    /**
     * Bridges the insert flow back into the fetch flow by holding its FlowCollector. It repeats
     * fetch's filter and sort steps, so a change to one copy must be made to both.
     */
    class PaymentChequeCollector(
        collector: FlowCollector<Resource<List<PaymentChequeListModel>>>,
        viewModel: ChequeViewModel,
        chequeType: PaymentChequeType
    ) : FlowCollector<Boolean> {
        /**
         * Emitting into this is valid only while running inside that flow's collect call, as fetch
         * does.
         */
        private val collector: FlowCollector<Resource<List<PaymentChequeListModel>>> = collector
        private val viewModel: ChequeViewModel = viewModel
        private val chequeType: PaymentChequeType = chequeType

        /**
         * The Boolean value is ignored: every emission triggers a full reload.
         */
        override suspend fun emit(value: Boolean) {
            // Repository and clock are read again on each call, not reused from fetch.
            var paymentCheques = viewModel.paymentRepository.listPaymentCheques(viewModel.clock.now()).toMutableList()
            if (viewModel.isLoadingBalance) {
                paymentCheques = paymentCheques.filter { it.cheque_first_state == 0 }.toMutableList()
            }

            // Recomputed per emission, so a list built after midnight uses the new day's cut-off.
            val currentDate = DateValue().withTime(23, 59, 59, 999)
            paymentCheques = when (chequeType) {
                PaymentChequeType.NORMAL -> paymentCheques.filter {
                    it.cheque_status == ChequeStateType.NORMAL
                }.toMutableList()
                PaymentChequeType.PASSED -> paymentCheques.filter {
                    it.cheque_status == ChequeStateType.PASSED
                }.toMutableList()
                PaymentChequeType.OVERDUE -> paymentCheques.filter {
                    it.cheque_status == ChequeStateType.NORMAL &&
                            it.cheque_date != null && it.cheque_date.withTimeAtStartOfDay()
                        .isAfter(currentDate).not()
                }.toMutableList()
                else -> paymentCheques
            }

            // Same single lookups as in fetch, but a missing or duplicated filter here throws
            // inside fetch's try and becomes a Fail.
            paymentCheques = paymentCheques.filter {
                FilterRules.matchesText(
                    it.cheque_no, viewModel.paymentCheques.single { filter -> filter.name == "cheque_no" })
            }.toMutableList()

            paymentCheques = paymentCheques.filter {
                FilterRules.matchesDate(
                    it.cheque_date, viewModel.paymentCheques.single { filter -> filter.name == "cheque_date" })
            }.toMutableList()

            paymentCheques = paymentCheques.filter {
                FilterRules.matchesPrice(
                    it.price, viewModel.paymentCheques.single { filter -> filter.name == "price" })
            }.toMutableList()

            paymentCheques = paymentCheques.filter {
                FilterRules.matchesText(
                    it.cheque_pay_to, viewModel.paymentCheques.single { filter -> filter.name == "cheque_pay_to" })
            }.toMutableList()

            paymentCheques = paymentCheques.filter {
                FilterRules.matchesText(
                    it.cheque_bank_name, viewModel.paymentCheques.single { filter -> filter.name == "cheque_bank_name" })
            }.toMutableList()

            val passedDateFilter = viewModel.paymentCheques.findLast { it.name == "passed_date" }

            passedDateFilter?.let { filter ->
                paymentCheques = paymentCheques.filter {
                    FilterRules.matchesDate(it.change_date, filter)
                }.toMutableList()
            }

            paymentCheques = paymentCheques.filter {
                FilterRules.matchesDate(
                    it.date, viewModel.paymentCheques.single { filter -> filter.name == "date" })
            }.toMutableList()

            // Reread on each emission, so a sort change made in the meantime applies to the next
            // list.
            val sortName =
                viewModel.preferences.getString("payment_cheque_${chequeType.name.lowercase()}_list_sort_name", "priority")
            if (sortName == "priority") {
                paymentCheques.sortWith(ChequeDateTieBreakComparator(ChequeStatusComparator(
                    ChequeStatusDateComparator(PaymentChequeNormalStatusComparator(), currentDate))))
            } else {
                when (viewModel.preferences.getString("payment_cheque_${chequeType.name.lowercase()}_list_sort_type", "desc")) {
                    "asc" -> paymentCheques.sortWith(PaymentChequeFieldComparator(sortName))
                    "desc" -> paymentCheques.sortWith(PaymentChequeFieldDescComparator(sortName))
                    else -> paymentCheques.sortWith(
                        PaymentChequeDateComparator(ChequeStatusFallbackComparator(ChequeDueComparator(
                            NormalChequeFirstComparator(), currentDate))))
                }
            }

            // Empty leading item placed before the real entries
            if (paymentCheques.isNotEmpty()) {
                // Same placeholder rule as fetch: only for a non-empty list, at index 0.
                paymentCheques.add(0, PaymentChequeListModel(0, 0, "", "",
                    0, "", "", null, ChequeStateType.NORMAL, 0, 0, null, null))
            }

            // Forwards the list to the outer flow as Success.
            collector.emit(Resource.Success(paymentCheques))
        }
    }
}
