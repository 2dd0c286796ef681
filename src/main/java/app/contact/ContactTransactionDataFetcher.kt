/*
 * Builds the ledger list shown for one contact and streams it as Resource states: Loading first,
 * then a Success built from local rows when this is not the first load, then a refresh from the
 * business API. invoke sets this order. When the server reports the same database version as the
 * local database, the fetched tasks are inserted, and every Boolean the insert flow emits makes
 * TransactionsCollector rebuild the list and emit another Success. Both builders run the same
 * steps: a running balance per row, the named account filters, an optional carried-over balance
 * row, a sort chosen by a stored preference, and day header rows. The Triple carries the rows, the
 * contact's phone and the sort key that was used.
 */
package app.contact

import org.joda.time.DateTime as DateValue
import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.ContactTransactionsListModel
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

/**
 * Holds only the view model. Filters, repository, clock, preferences, API and database helper are
 * all read from it at call time, so changes made to them between runs show up on the next run.
 */
class ContactTransactionDataFetcher(
    private val viewModel: ContactViewModel,
) {
    /**
     * Emits into the given collector in order and returns when the refresh ends. A failure in the
     * local build escapes to the caller because it runs before the try. Failures from the refresh,
     * including those thrown while TransactionsCollector rebuilds the list, end as a Fail carrying
     * the throwable.
     */
    suspend fun invoke(flow: FlowCollector<Resource<Triple<List<ContactTransactionsListModel>, String?, String>>>) {
        flow.emit(Resource.Loading)

        // On the first load no local list is emitted, so the next state after Loading comes from
        // the refresh.
        if (!viewModel.isFirstLoad) {
            // single throws unless exactly one filter is named date, and the same holds below for
            // documentNumber, description, debtor, creditor and remain. Only diagnosis may be
            // absent. date1 is the cut-off for the carry-over split.
            val dateFilter = viewModel.accountFilters.single { it.name == "date" }.date1
            // The running balance follows whatever row order the repository returns, so it depends
            // on that order.
            val rows = viewModel.contactRepository.listContactTransactions(viewModel.contactId, viewModel.clock.now())
            // Holds the first non-null date in row order; a row with a null date leaves it unset
            // for a later row to fill.
            var past: DateValue? = null
            // Signed running balance over every row, whether or not filters later hide it:
            // positive prices add and negative ones subtract.
            var lastRemaining = 0L
            var previousRemaining = 0L
            var oldRemaining = 0L

            // Maps each row to an item row (itemType 1) before any filter runs, so the balance
            // shown on a row counts every earlier row even when filters drop those rows. A zero
            // price changes no sum and gives neither a debtor nor a creditor amount.
            rows.map { model ->
                if (past == null) past = model.date
                if (model.price > 0L) {
                    lastRemaining += model.price
                    // oldRemaining is the signed sum of prices whose date isBefore(dateFilter).
                    // Example: +500 and -200 in range give 300, shown as a debtor carry row. A
                    // null date never counts.
                    if (model.date?.isBefore(dateFilter) == true) {
                        previousRemaining += model.price
                        oldRemaining += model.price
                    }
                }
                if (model.price < 0L) {
                    lastRemaining -= abs(model.price)
                    if (model.date?.isBefore(dateFilter) == true) {
                        previousRemaining += abs(model.price)
                        oldRemaining -= abs(model.price)
                    }
                }
                // Example: prices +1000 then -1500 give a row with debtor 1000, remain 1000,
                // DEBTOR, then a row with creditor 1500, remain 500, CREDITOR. remain is the
                // absolute balance, and its sign moves into diagnosis.
                val debtor = when {
                    model.price > 0L -> model.price
                    else             -> null
                }
                val creditor = when {
                    model.price < 0L -> abs(model.price)
                    else             -> null
                }
                val diagnosis = when {
                    lastRemaining > 0L -> DiagnosisType.DEBTOR
                    lastRemaining < 0L -> DiagnosisType.CREDITOR
                    else               -> DiagnosisType.ZERO
                }
                ContactTransactionsListModel(
                    itemType = 1,
                    invoiceId = model.invoice_id,
                    paymentId = model.payment_id,
                    receiveId = model.receive_id,
                    documentId = model.document_id,
                    documentNumber = model.document_number,
                    description = model.document_description,
                    date = model.date,
                    debtor = debtor,
                    creditor = creditor,
                    remain = abs(lastRemaining),
                    diagnosis = diagnosis
                )
            }
                .filter { FilterRules.matchesDate(it.date, viewModel.accountFilters.single { f -> f.name == "date" }) }
                .filter { FilterRules.matchesNumber(it.documentNumber.toDouble(), viewModel.accountFilters.single { f -> f.name == "documentNumber" }) }
                .filter { FilterRules.matchesText(it.description, viewModel.accountFilters.single { f -> f.name == "description" }) }
                .filter { FilterRules.matchesPrice(it.debtor, viewModel.accountFilters.single { f -> f.name == "debtor" }) }
                .filter { FilterRules.matchesPrice(it.creditor, viewModel.accountFilters.single { f -> f.name == "creditor" }) }
                .filter { FilterRules.matchesPrice(it.remain, viewModel.accountFilters.single { f -> f.name == "remain" }) }
                .let { list ->
                    val diag = viewModel.accountFilters.lastOrNull { it.name == "diagnosis" }
                    // Type 1 keeps debtor rows, type 2 keeps creditor rows, and any other type or
                    // no diagnosis filter keeps all rows. If several filters are named diagnosis,
                    // lastOrNull takes the last one.
                    when (diag?.type) {
                        1    -> list.filter { it.diagnosis == DiagnosisType.DEBTOR }
                        2    -> list.filter { it.diagnosis == DiagnosisType.CREDITOR }
                        else -> list
                    }
                }
                .let { list ->
                    // Prepend the balance carried over from before the date filter
                    if (past?.isBefore(dateFilter) == true && abs(oldRemaining) > 0L) {
                        // Runs only for a nonzero oldRemaining, so ZERO is never chosen here. The
                        // carry row is added after filtering, so no filter can drop it, but it is
                        // still sorted and gets a header. Its date is one day before the cut-off.
                        val diag = when {
                            oldRemaining > 0L -> DiagnosisType.DEBTOR
                            oldRemaining < 0L -> DiagnosisType.CREDITOR
                            else              -> DiagnosisType.ZERO
                        }
                        listOf(
                            ContactTransactionsListModel(
                                itemType = 1,
                                invoiceId = null,
                                paymentId = null,
                                receiveId = null,
                                documentId = 0L,
                                documentNumber = 0L,
                                description = "مانده حساب از قبل",
                                date = dateFilter?.minusDays(1),
                                debtor = oldRemaining.takeIf { it >= 0L },
                                creditor = abs(oldRemaining).takeIf { oldRemaining < 0L },
                                remain = abs(oldRemaining),
                                diagnosis = diag
                            )
                        ) + list
                    } else list
                }.let { list ->
                    val sort = viewModel.prefsStore.getString("contact_transaction_list_sort_type", "asc")
                    // desc and asc each map to their own comparator, and any other stored value
                    // maps to ContactDateAscComparator. The key is passed on in the result, and
                    // the middle slot of the Triple stays null until the phone is looked up.
                    val comparator = when (sort) {
                        "desc" -> ContactDateDescComparator()
                        "asc" -> ContactDateComparator()
                        else -> ContactDateAscComparator()
                    }
                    Triple(list.sortedWith(comparator), null, sort)
                }
                .let { (list, _, sort) ->
                    Triple(
                        // A date header row goes before an item whose day differs from the last header's day
                        list.fold(mutableListOf<ContactTransactionsListModel>() to (null as DateValue?)) { (acc, last), item ->
                            val date = item.date
                            // The last header's day is kept at midnight and compared as an
                            // instant, so items on the same day share one header. Example: 09:00
                            // and 17:00 on one day, then 08:00 the next, give header, item, item,
                            // header, item. A null-dated item gets no header and leaves the
                            // tracked day unchanged.
                            if (date != null && (last == null || date.withTime(0, 0, 0, 0).isEqual(last).not())) {
                                acc.add(
                                    ContactTransactionsListModel(
                                        itemType = 0,
                                        invoiceId = null,
                                        paymentId = null,
                                        receiveId = null,
                                        documentId = 0L,
                                        documentNumber = 0L,
                                        description = "",
                                        date = date,
                                        debtor = 0L,
                                        creditor = 0L,
                                        remain = 0L,
                                        diagnosis = DiagnosisType.ZERO
                                    )
                                )
                                // The header copies the item's full date rather than the midnight
                                // value and sits directly above the first item of its day.
                                acc.add(item)
                                // Only the midnight value is carried forward, because that is what
                                // the next isEqual compares against.
                                acc to date.withTime(0, 0, 0, 0)
                            } else {
                                acc.add(item)
                                acc to last
                            }
                        }.first,
                        null,
                        sort
                    )
                }.let { (list, _, sort) ->
                    val phone = viewModel.contactRepository.findContactPhone(viewModel.contactId)
                    // This Success reaches the caller before the network call starts, so local
                    // data can be shown while the refresh runs.
                    flow.emit(Resource.Success(Triple(list, phone, sort)))
                }
        }

        try {
            // Any exception from the request, body parsing, the insert or the rebuild lands in the
            // outer catch.
            val response = viewModel.businessApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val task = response.body<TaskData>()
                // The server's version must equal the open local database's version, or 0 when any
                // step of that chain is null. On a match, each value emitted by the insert flow
                // triggers a rebuild.
                if (task.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    viewModel.databaseHelper.insertTasks(task.taskList).collect(TransactionsCollector(flow, viewModel))
                } else {
                    // On a version mismatch nothing is inserted, and the caller gets
                    // UpdateDatabase as the error code.
                    flow.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // For a non-success status, the body is parsed only to read a message; if parsing
                // fails, the status is still reported without a message.
                try {
                    val task = response.body<TaskData>()
                    flow.emit(Resource.Fail(null, response.status, task.message))
                } catch (e: Throwable) {
                    flow.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Only exceptions raised inside this try are reported here, with no status. Errors
            // from the local build above never reach it.
            flow.emit(Resource.Fail(e, null, null))
        }
    }

    /**
     * Adapts the insert flow's Boolean stream to the screen's flow. For each value it rebuilds the
     * ledger from the repository the same way invoke's local branch does, then emits one Success
     * into the wrapped collector. It keeps no state between values, so each emission reflects the
     * rows stored at that moment.
     */
    private class TransactionsCollector(
        private val collector: FlowCollector<Resource<Triple<List<ContactTransactionsListModel>, String?, String>>>,
        private val viewModel: ContactViewModel,
    ) : FlowCollector<Boolean> {
        /**
         * The Boolean is ignored, so every value, true or false, causes a full rebuild and one
         * emission. Exceptions here propagate through collect to invoke's outer catch.
         */
        override suspend fun emit(value: Boolean) {
            // Filters are read fresh on each emission, so the cut-off and filters in effect at
            // that moment apply.
            val dateFilter = viewModel.accountFilters.single { it.name == "date" }.date1
            val rows = viewModel.contactRepository.listContactTransactions(viewModel.contactId, viewModel.clock.now())
            var past: DateValue? = null
            var lastRemaining = 0L
            var previousRemaining = 0L
            var oldRemaining = 0L
            // Balances restart at zero on every emission and are summed over all rows before
            // filtering.
            rows.map { model ->
                if (past == null) past = model.date
                if (model.price > 0L) {
                    lastRemaining += model.price
                    if (model.date?.isBefore(dateFilter) == true) {
                        previousRemaining += model.price
                        oldRemaining += model.price
                    }
                }
                if (model.price < 0L) {
                    lastRemaining -= abs(model.price)
                    if (model.date?.isBefore(dateFilter) == true) {
                        previousRemaining += abs(model.price)
                        oldRemaining -= abs(model.price)
                    }
                }
                // Exactly one of debtor and creditor is set for a nonzero price. A zero price
                // leaves both null, and that null is what the debtor and creditor price filters
                // receive.
                val debtor = when {
                    model.price > 0L -> model.price
                    else             -> null
                }
                val creditor = when {
                    model.price < 0L -> abs(model.price)
                    else             -> null
                }
                val diagnosis = when {
                    lastRemaining > 0L -> DiagnosisType.DEBTOR
                    lastRemaining < 0L -> DiagnosisType.CREDITOR
                    else               -> DiagnosisType.ZERO
                }
                ContactTransactionsListModel(
                    itemType = 1,
                    invoiceId = model.invoice_id,
                    paymentId = model.payment_id,
                    receiveId = model.receive_id,
                    documentId = model.document_id,
                    documentNumber = model.document_number,
                    description = model.document_description,
                    date = model.date,
                    debtor = debtor,
                    creditor = creditor,
                    remain = abs(lastRemaining),
                    diagnosis = diagnosis
                )
            }
                .filter { FilterRules.matchesDate(it.date, viewModel.accountFilters.single { f -> f.name == "date" }) }
                .filter { FilterRules.matchesNumber(it.documentNumber.toDouble(), viewModel.accountFilters.single { f -> f.name == "documentNumber" }) }
                .filter { FilterRules.matchesText(it.description, viewModel.accountFilters.single { f -> f.name == "description" }) }
                .filter { FilterRules.matchesPrice(it.debtor, viewModel.accountFilters.single { f -> f.name == "debtor" }) }
                .filter { FilterRules.matchesPrice(it.creditor, viewModel.accountFilters.single { f -> f.name == "creditor" }) }
                .filter { FilterRules.matchesPrice(it.remain, viewModel.accountFilters.single { f -> f.name == "remain" }) }
                .let { list ->
                    val diag = viewModel.accountFilters.lastOrNull { it.name == "diagnosis" }
                    // Same mapping as in invoke: 1 keeps debtor rows, 2 keeps creditor rows, and
                    // anything else keeps all rows.
                    when (diag?.type) {
                        1    -> list.filter { it.diagnosis == DiagnosisType.DEBTOR }
                        2    -> list.filter { it.diagnosis == DiagnosisType.CREDITOR }
                        else -> list
                    }
                }
                .let { list ->
                    // Prepend the balance carried over from before the date filter
                    if (past?.isBefore(dateFilter) == true && abs(oldRemaining) > 0L) {
                        // Example: rows of -800 and +300 before the cut-off give oldRemaining
                        // -500, so the carry row has creditor 500, debtor null, remain 500 and
                        // CREDITOR.
                        val diag = when {
                            oldRemaining > 0L -> DiagnosisType.DEBTOR
                            oldRemaining < 0L -> DiagnosisType.CREDITOR
                            else              -> DiagnosisType.ZERO
                        }
                        listOf(
                            ContactTransactionsListModel(
                                itemType = 1,
                                invoiceId = null,
                                paymentId = null,
                                receiveId = null,
                                documentId = 0L,
                                documentNumber = 0L,
                                description = "مانده حساب از قبل",
                                date = dateFilter?.minusDays(1),
                                debtor = oldRemaining.takeIf { it >= 0L },
                                creditor = abs(oldRemaining).takeIf { oldRemaining < 0L },
                                remain = abs(oldRemaining),
                                diagnosis = diag
                            )
                        ) + list
                    } else list
                }.let { list ->
                    val sort = viewModel.prefsStore.getString("contact_transaction_list_sort_type", "asc")
                    // The default value asc maps to ContactDateComparator, while an unrecognised
                    // stored value maps to ContactDateAscComparator.
                    val comparator = when (sort) {
                        "desc" -> ContactDateDescComparator()
                        "asc" -> ContactDateComparator()
                        else -> ContactDateAscComparator()
                    }
                    Triple(list.sortedWith(comparator), null, sort)
                }
                .let { (list, _, sort) ->
                    Triple(
                        // A date header row goes before an item whose day differs from the last header's day
                        list.fold(mutableListOf<ContactTransactionsListModel>() to (null as DateValue?)) { (acc, last), item ->
                            val date = item.date
                            // Headers group by calendar day only where the sort puts same-day
                            // items next to each other. A day that reappears after another day
                            // gets a second header.
                            if (date != null && (last == null || date.withTime(0, 0, 0, 0).isEqual(last).not())) {
                                acc.add(
                                    ContactTransactionsListModel(
                                        itemType = 0,
                                        invoiceId = null,
                                        paymentId = null,
                                        receiveId = null,
                                        documentId = 0L,
                                        documentNumber = 0L,
                                        description = "",
                                        date = date,
                                        debtor = 0L,
                                        creditor = 0L,
                                        remain = 0L,
                                        diagnosis = DiagnosisType.ZERO
                                    )
                                )
                                acc.add(item)
                                acc to date.withTime(0, 0, 0, 0)
                            } else {
                                acc.add(item)
                                acc to last
                            }
                        }.first,
                        null,
                        sort
                    )
                }.let { (list, _, sort) ->
                    val phone = viewModel.contactRepository.findContactPhone(viewModel.contactId)
                    // Emits into the screen's collector rather than the insert flow, so each
                    // insert value adds one more Success after any Success invoke has already
                    // sent.
                    collector.emit(Resource.Success(Triple(list, phone, sort)))
                }

        }
    }

}
