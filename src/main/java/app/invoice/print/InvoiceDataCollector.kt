/*
 * Builds the invoice list for one invoice type as a stream of Resource values. It emits Loading,
 * then, unless the view model is already loading, a list read from the local repository, and then
 * the result of a server sync. InvoiceDataCollector is the suspend block a flow runs: it fetches
 * business data and compares the server database version with the local one. On a match it
 * collects the Boolean flow from insertTasks through InvoiceDataFlowCollector, which rebuilds and
 * emits the list on each signal. Both classes run the same pipeline: map rows to InvoiceListModel
 * with a derived status and remaining price, narrow them by the filters in
 * viewModel.preferenceList, sort them by the stored sort settings, and put a blank row at index 0.
 */
package app.invoice.print

import org.joda.time.DateTime as DateValue
import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.model.InvoiceStatus
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

// The list filters read as calls on the value; the rules are FilterRules'.
private fun Double.matchesNumber(filter: FilterListModel) = FilterRules.matchesNumber(this, filter)
/**
 * The receiver is nullable, so an invoice without a date still reaches FilterRules.matchesDate,
 * which decides whether it passes.
 */
private fun DateValue?.matchesDate(filter: FilterListModel) = FilterRules.matchesDate(this, filter)
private fun String.matchesContactDescription(filter: FilterListModel) = FilterRules.matchesText(this, filter)
private fun Long.matchesPrice(filter: FilterListModel) = FilterRules.matchesPrice(this, filter)

/**
 * Implements the suspend function type over a FlowCollector, so an instance can be invoked
 * directly with a collector, which is the shape a flow builder takes for its block; viewModel
 * supplies the repository, clock, preferences, API and database access used below.
 */
class InvoiceDataCollector(
    val viewModel: InvoiceViewModel,
    val invoiceType: InvoiceType
) : suspend (FlowCollector<Resource<List<InvoiceListModel>>>) -> Unit {

    // The emission order is Loading, then the optional local list, then whatever the sync
    // produces: one or more rebuilt lists, or a Fail, possibly after some lists.
    override suspend fun invoke(collector: FlowCollector<Resource<List<InvoiceListModel>>>) {
        collector.emit(Resource.Loading)
        // Local data is shown first unless the view model says otherwise; the server sync always follows.
        if (!viewModel.loading) {
            // The query is chosen by the enum constant's position, not its identity, so reordering
            // or inserting InvoiceType constants changes which repository method runs; ordinal 0
            // and anything above 4 fall to deleteInvoice.
            val invoices = when (invoiceType.ordinal) {
                3, 4 -> viewModel.invoiceRepository.checkInvoiceType(viewModel.timeProvider.now(), invoiceType)
                1, 2 -> viewModel.invoiceRepository.removeInvoice(viewModel.timeProvider.now(), invoiceType)
                else -> viewModel.invoiceRepository.deleteInvoice(viewModel.timeProvider.now(), invoiceType)
            }
            // Each data row gets 1 as its first argument, against 0 for the header row below.
            // remain_price is clamped at zero: a total_price of 1000 with a total_checkout of 400
            // gives 600, while 1000 with 1200 gives 0 rather than -200.
            var invoiceListModelResult = invoices.map { model ->
                InvoiceListModel(
                    1,
                    model.id,
                    model.document_number,
                    model.number,
                    model.reference,
                    model.contact_id,
                    model.contact_name,
                    model.date,
                    model.due_date,
                    model.total_price,
                    model.total_checkout,
                    if (model.total_price - model.total_checkout > 0L) model.total_price - model.total_checkout else 0L,
                    model.description,
                    when {
                        // Branches are tested top down, so a draft that is also returned or
                        // checked out shows as DRAFT, and RETURNED beats CHECKOUT; only rows with
                        // none of the flags and some payment become INCOMPLETELY_CHECKOUT.
                        model.is_draft -> InvoiceStatus.DRAFT
                        model.is_returned -> InvoiceStatus.RETURNED
                        model.is_checkout -> InvoiceStatus.CHECKOUT
                        model.total_checkout > 0L -> InvoiceStatus.INCOMPLETELY_CHECKOUT
                        else -> InvoiceStatus.CONFIRMED
                    },
                    model.is_returned,
                    model.is_checkout,
                    model.is_draft
                )
            }.toMutableList()
            // This is the last millisecond of today in the default time zone, taken once so every
            // row in the status filter is compared against the same instant.
            val end = DateValue().withTime(23, 59, 59, 999)
            val prefs = viewModel.preferenceList
            // findLast means that when several entries are named status, only the last one counts;
            // with no entry, or with a type outside 1 to 6, the status is left unfiltered.
            val statusPrefs: FilterListModel? = prefs.findLast { it.name == "status" }
            if (statusPrefs != null) {
                invoiceListModelResult = when (statusPrefs.type) {
                    1 -> {
                        invoiceListModelResult.filter {
                            // Keeps confirmed or partly paid invoices whose due day has arrived. A
                            // due date today starts at 00:00, which is not after 23:59:59.999, so
                            // it stays; tomorrow's is after, so it is dropped. A null due_date
                            // makes the left side null, which is not equal to false, so invoices
                            // without a due date are dropped.
                            it.status in arrayOf(
                                InvoiceStatus.CONFIRMED,
                                InvoiceStatus.INCOMPLETELY_CHECKOUT
                            ) && it.due_date?.withTimeAtStartOfDay()?.isAfter(end) == false
                        }.toMutableList()
                    }

                    // Types 2 to 6 each keep exactly one status, matched against the status
                    // derived in the mapping above.
                    2 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.DRAFT
                        }.toMutableList()
                    }

                    3 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.CONFIRMED
                        }.toMutableList()
                    }

                    4 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.CHECKOUT
                        }.toMutableList()
                    }

                    5 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.INCOMPLETELY_CHECKOUT
                        }.toMutableList()
                    }

                    6 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.RETURNED
                        }.toMutableList()
                    }

                    else -> invoiceListModelResult
                }
            }
            invoiceListModelResult =
                invoiceListModelResult.filter {
                    // single is evaluated inside the lambda for every row, so the list must hold
                    // exactly one filter named number. None throws NoSuchElementException and two
                    // throw IllegalArgumentException, but once no rows remain nothing is checked.
                    // The Long is widened to Double for matchesNumber.
                    it.number.toDouble().matchesNumber(prefs.single { filter -> filter.name == "number" })
                }.toMutableList()
            invoiceListModelResult =
                invoiceListModelResult.filter {
                    // The same exactly-one rule applies to the document_number filter.
                    it.document_number.toDouble()
                        .matchesNumber(prefs.single { filter -> filter.name == "document_number" })
                }.toMutableList()
            invoiceListModelResult =
                invoiceListModelResult.filter {
                    // The date filter must also appear exactly once, as must total_price further
                    // down.
                    it.date.matchesDate(prefs.single { filter -> filter.name == "date" })
                }.toMutableList()
            // Unlike number, document_number, date and total_price, this filter and the
            // description, total_checkout, remain_price and due_date filters are optional:
            // findLast returns null when an entry is absent, and the step is skipped.
            val contactNamePrefs: FilterListModel? = prefs.findLast { it.name == "contact_name" }
            if (contactNamePrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        it.contact_name.matchesContactDescription(contactNamePrefs)
                    }.toMutableList()
            }
            val descriptionPrefs: FilterListModel? = prefs.findLast { it.name == "description" }
            if (descriptionPrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        // The description is tested with the same text rule as the contact name.
                        it.description.matchesContactDescription(descriptionPrefs)
                    }.toMutableList()
            }
            invoiceListModelResult =
                invoiceListModelResult.filter {
                    it.total_price.matchesPrice(prefs.single { filter -> filter.name == "total_price" })
                }.toMutableList()
            val totalCheckoutPrefs: FilterListModel? = prefs.findLast { it.name == "total_checkout" }
            if (totalCheckoutPrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        it.total_checkout.matchesPrice(totalCheckoutPrefs)
                    }.toMutableList()
            }
            val remainPricePrefs: FilterListModel? = prefs.findLast { it.name == "remain_price" }
            if (remainPricePrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        // This is the clamped value from the mapping, so an overpaid invoice is
                        // filtered as 0.
                        it.remain_price.matchesPrice(remainPricePrefs)
                    }.toMutableList()
            }
            val dueDatePrefs: FilterListModel? = prefs.findLast { it.name == "due_date" }
            if (dueDatePrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        // due_date may be null here; it goes to matchesDate through the nullable
                        // extension.
                        it.due_date.matchesDate(dueDatePrefs)
                    }.toMutableList()
            }

            // The keys are built from the lowercased enum name, so each invoice type keeps its own
            // sort settings. With nothing stored, the field defaults to date and the direction to
            // desc.
            val listSortName = viewModel.prefsStore.getString(
                key = "invoice_${invoiceType.name.lowercase()}_list_sort_name",
                defaultValue = "date"
            )
            val listSortType = viewModel.prefsStore.getString(
                key = "invoice_${invoiceType.name.lowercase()}_list_sort_type",
                defaultValue = "desc"
            )
            // Any stored direction other than desc or asc ignores the stored field and falls back
            // to DateComparator.
            val listSort: Comparator<InvoiceListModel> = when (listSortType) {
                "desc" -> InvoiceFieldComparator(sortField = listSortName)
                "asc" -> InvoiceListComparator(sortField = listSortName)
                else -> DateComparator()
            }
            // Sorting runs before the header row is inserted, so the header always stays at index
            // 0 and is never compared.
            invoiceListModelResult.sortWith(comparator = listSort)
            // A non-empty list starts with an empty header row.
            if (invoiceListModelResult.isNotEmpty()) {
                // The header is added only when at least one invoice survived the filters, so an
                // empty result is emitted as an empty list rather than one blank row.
                invoiceListModelResult.add(
                    0,
                    InvoiceListModel(
                        0,
                        0L,
                        0L,
                        0L,
                        "",
                        0L,
                        "",
                        null,
                        null,
                        0L,
                        0L,
                        0L,
                        "",
                        InvoiceStatus.CONFIRMED,
                        false,
                        false,
                        false
                    )
                )
            }
            collector.emit(Resource.Success(value = invoiceListModelResult))
        }
        // Set only when collector.emit itself throws; the catch blocks read it to tell such
        // failures apart from request, parsing or database ones.
        var downstreamError: Throwable? = null
        // Every emit during the sync goes through this wrapper, so an exception from the consumer
        // is recorded before it propagates. Catching it and emitting again would break the flow
        // rule that exceptions from the collector must not be swallowed.
        val downstream = object : FlowCollector<Resource<List<InvoiceListModel>>> {
            override suspend fun emit(value: Resource<List<InvoiceListModel>>) {
                try {
                    collector.emit(value)
                } catch (e: Throwable) {
                    downstreamError = e
                    throw e
                }
            }
        }
        try {
            // This request runs whether or not the local list was emitted above.
            val response = viewModel.businessApi.getBusinessData()
            when (response.status) {
                ApiErrors.Success -> {
                    // Body parsing may throw; that lands in the outer catch as a Fail carrying the
                    // throwable.
                    val taskData: TaskData = response.body()
                    val dbVersion = taskData.databaseVersion
                    // Each step in the chain can be null, and any null gives 0, so without a local
                    // database only a server version of 0 matches.
                    val version =
                        viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                    // Tasks are written only when the server's databaseVersion equals the local
                    // version; otherwise nothing is inserted and a single Fail with
                    // ApiErrors.UpdateDatabase is emitted.
                    if (dbVersion == version) {
                        // insertTasks returns a flow of Booleans; each value it emits makes
                        // InvoiceDataFlowCollector rebuild the list from the repository and pass
                        // it through downstream.
                        viewModel.databaseHelper.insertTasks(taskList = taskData.taskList).collect(
                            collector = InvoiceDataFlowCollector(
                                collector = downstream,
                                invoiceType = invoiceType,
                                viewModel = viewModel
                            )
                        )
                    } else {
                        downstream.emit(Resource.Fail(error = null, statusCode = ApiErrors.UpdateDatabase, msg = null))
                    }
                }

                else -> {
                    try {
                        // On a non-success status the body is still read as TaskData so its
                        // message can go into the Fail.
                        val msg: TaskData = response.body()
                        downstream.emit(
                            Resource.Fail(
                                error = null,
                                statusCode = response.status,
                                msg = msg.message
                            )
                        )
                    } catch (e: Throwable) {
                        // This catch covers both reading the body and the emit. If the emit failed
                        // in the consumer, the exception is rethrown; only a body that could not
                        // be read falls through to a Fail without a message.
                        if (downstreamError != null) throw e
                        downstream.emit(
                            Resource.Fail(
                                error = null,
                                statusCode = response.status,
                                msg = null
                            )
                        )
                    }
                }
            }
        } catch (error: Throwable) {
            // Any failure in the request, in parsing the body or during sync ends here with the
            // throwable attached, after whatever was already emitted. Failures thrown by the
            // downstream collector are rethrown.
            if (downstreamError != null) throw error
            // Emits straight to collector, since reaching this line means the consumer did not
            // raise the failure.
            collector.emit(Resource.Fail(error = error, statusCode = null, msg = null))
        }
    }

    // A nested rather than inner class, so it receives the view model and type explicitly;
    // collector is the wrapped downstream passed in by invoke.
    class InvoiceDataFlowCollector(
        val collector: FlowCollector<Resource<List<InvoiceListModel>>>,
        val invoiceType: InvoiceType,
        val viewModel: InvoiceViewModel
    ) : FlowCollector<Boolean> {

        // Every sync signal reloads the local list and emits it again.
        override suspend fun emit(value: Boolean) {
            // The Boolean value is never read: every signal, true or false, repeats the whole
            // read, map, filter, sort and header pipeline of invoke, with preferences and sort
            // settings read fresh each time. Editing one copy without the other makes the first
            // list and the synced lists differ.
            val invoices = when (invoiceType.ordinal) {
                3, 4 -> viewModel.invoiceRepository.checkInvoiceType(viewModel.timeProvider.now(), invoiceType)
                1, 2 -> viewModel.invoiceRepository.removeInvoice(viewModel.timeProvider.now(), invoiceType)
                else -> viewModel.invoiceRepository.deleteInvoice(viewModel.timeProvider.now(), invoiceType)
            }
            var invoiceListModelResult = invoices.map { model ->
                InvoiceListModel(
                    1,
                    model.id,
                    model.document_number,
                    model.number,
                    model.reference,
                    model.contact_id,
                    model.contact_name,
                    model.date,
                    model.due_date,
                    model.total_price,
                    model.total_checkout,
                    if (model.total_price - model.total_checkout > 0L) model.total_price - model.total_checkout else 0L,
                    model.description,
                    when {
                        model.is_draft -> InvoiceStatus.DRAFT
                        model.is_returned -> InvoiceStatus.RETURNED
                        model.is_checkout -> InvoiceStatus.CHECKOUT
                        model.total_checkout > 0L -> InvoiceStatus.INCOMPLETELY_CHECKOUT
                        else -> InvoiceStatus.CONFIRMED
                    },
                    model.is_returned,
                    model.is_checkout,
                    model.is_draft
                )
            }.toMutableList()
            // end is recomputed on each signal, so a signal after midnight measures the due-date
            // filter against the new day.
            val end = DateValue().withTime(23, 59, 59, 999)
            val prefs = viewModel.preferenceList
            val statusPrefs: FilterListModel? = prefs.findLast { it.name == "status" }
            if (statusPrefs != null) {
                invoiceListModelResult = when (statusPrefs.type) {
                    1 -> {
                        invoiceListModelResult.filter {
                            it.status in arrayOf(
                                InvoiceStatus.CONFIRMED,
                                InvoiceStatus.INCOMPLETELY_CHECKOUT
                            ) && it.due_date?.withTimeAtStartOfDay()?.isAfter(end) == false
                        }.toMutableList()
                    }

                    2 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.DRAFT
                        }.toMutableList()
                    }

                    3 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.CONFIRMED
                        }.toMutableList()
                    }

                    4 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.CHECKOUT
                        }.toMutableList()
                    }

                    5 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.INCOMPLETELY_CHECKOUT
                        }.toMutableList()
                    }

                    6 -> {
                        invoiceListModelResult.filter {
                            it.status == InvoiceStatus.RETURNED
                        }.toMutableList()
                    }

                    else -> invoiceListModelResult
                }
            }
            invoiceListModelResult =
                invoiceListModelResult.filter {
                    // As in invoke, the number, document_number, date and total_price filters must
                    // each appear exactly once whenever rows remain.
                    it.number.toDouble().matchesNumber(prefs.single { filter -> filter.name == "number" })
                }.toMutableList()
            invoiceListModelResult =
                invoiceListModelResult.filter {
                    it.document_number.toDouble()
                        .matchesNumber(prefs.single { filter -> filter.name == "document_number" })
                }.toMutableList()
            invoiceListModelResult =
                invoiceListModelResult.filter {
                    it.date.matchesDate(prefs.single { filter -> filter.name == "date" })
                }.toMutableList()
            val contactNamePrefs: FilterListModel? = prefs.findLast { it.name == "contact_name" }
            if (contactNamePrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        it.contact_name.matchesContactDescription(contactNamePrefs)
                    }.toMutableList()
            }
            val descriptionPrefs: FilterListModel? = prefs.findLast { it.name == "description" }
            if (descriptionPrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        it.description.matchesContactDescription(descriptionPrefs)
                    }.toMutableList()
            }
            invoiceListModelResult =
                invoiceListModelResult.filter {
                    it.total_price.matchesPrice(prefs.single { filter -> filter.name == "total_price" })
                }.toMutableList()
            val totalCheckoutPrefs: FilterListModel? = prefs.findLast { it.name == "total_checkout" }
            if (totalCheckoutPrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        it.total_checkout.matchesPrice(totalCheckoutPrefs)
                    }.toMutableList()
            }
            val remainPricePrefs: FilterListModel? = prefs.findLast { it.name == "remain_price" }
            if (remainPricePrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        it.remain_price.matchesPrice(remainPricePrefs)
                    }.toMutableList()
            }
            val dueDatePrefs: FilterListModel? = prefs.findLast { it.name == "due_date" }
            if (dueDatePrefs != null) {
                invoiceListModelResult =
                    invoiceListModelResult.filter {
                        it.due_date.matchesDate(dueDatePrefs)
                    }.toMutableList()
            }

            val listSortName = viewModel.prefsStore.getString(
                key = "invoice_${invoiceType.name.lowercase()}_list_sort_name",
                defaultValue = "date"
            )
            val listSortType = viewModel.prefsStore.getString(
                key = "invoice_${invoiceType.name.lowercase()}_list_sort_type",
                defaultValue = "desc"
            )
            // Same fallback: an unknown direction sorts with DateComparator regardless of the
            // stored field.
            val listSort: Comparator<InvoiceListModel> = when (listSortType) {
                "desc" -> InvoiceFieldComparator(sortField = listSortName)
                "asc" -> InvoiceListComparator(sortField = listSortName)
                else -> DateComparator()
            }
            invoiceListModelResult.sortWith(comparator = listSort)
            // A non-empty list starts with an empty header row.
            if (invoiceListModelResult.isNotEmpty()) {
                // Same rule as in invoke: only a non-empty result gets the blank row at index 0.
                invoiceListModelResult.add(
                    0,
                    InvoiceListModel(
                        0,
                        0L,
                        0L,
                        0L,
                        "",
                        0L,
                        "",
                        null,
                        null,
                        0L,
                        0L,
                        0L,
                        "",
                        InvoiceStatus.CONFIRMED,
                        false,
                        false,
                        false
                    )
                )
            }
            // Emits to the wrapped collector, so a consumer failure here is recorded in
            // downstreamError and rethrown by invoke instead of being turned into a Fail.
            collector.emit(Resource.Success(value = invoiceListModelResult))
        }
    }
}
