/*
 * Builds a contact's transaction report as a flat list of display rows and emits it through a
 * Resource flow, first as Loading and then as Success or Fail. run emits Loading and, when the
 * view model says this is not the first load, builds the report from local repositories. It then
 * asks the business API for task data. When the server's database version matches the local one,
 * the tasks are inserted, and ContactTransactionFetcher rebuilds and re-emits the report on every
 * emission of that insert flow; otherwise run emits a Fail. Both builders read the same view model
 * state: sortFilters, the stored sort preference, the clock and the repositories.
 */
package app.contact

import app.ui.ApiErrors
import com.garvatia.aino.model.ContactTransactionsListModel
import com.garvatia.aino.model.ContactTransactionsWithDetailsListModel
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.filter.FilterRules
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.abs

/**
 * Holds only the view model, and every step reads its repositories, filters and preferences at
 * call time, so each report reflects the view model's state when run or emit executes.
 */
class LoadReportCoroutine(private val viewModel: ContactViewModel) {
    // Rebuilds the detailed transaction list each time the task sync flow emits
    class ContactTransactionFetcher(private val e: FlowCollector<Resource<Triple<List<ContactTransactionsWithDetailsListModel>, String, String>>>,
                                    private val viewModel: ContactViewModel) : FlowCollector<Boolean> {
        /**
         * Ignores the Boolean it receives and treats each emission only as a trigger to rebuild
         * the whole report and push a Success to the outer collector e. The steps run in a fixed
         * order: compute running balances over all transactions, apply the filters, prepend a
         * carried-over balance row, sort, then expand into day headers, transaction rows and
         * invoice lines.
         */
        override suspend fun emit(value: Boolean) {
            // sortFilters must hold exactly one entry named date, or single throws; the same holds
            // for documentNumber, description, debtor, creditor and remain in the filters below.
            val startDate = viewModel.sortFilters.single { it.name == "date" }.date1

            // These are running sums over every transaction in repository order, taken before any
            // filtering. totalAll is the signed balance after each row, and balanceBefore is the
            // signed balance of dated rows earlier than startDate.
            var totalAll = 0L
            var totalDebtor = 0L
            var totalCreditor = 0L
            var balanceBefore = 0L
            // Ends up as the first non-null date in repository order, because it is assigned only
            // while it is still null.
            var startDateBefor: org.joda.time.DateTime? = null
            var contactTransactionListModels = viewModel.contactRepository.listContactTransactions(
                    viewModel.contactId, viewModel.clock.now()).map { item ->
                if (startDateBefor == null)
                    startDateBefor = item.date
                // Positive prices are debits and raise the balance. A zero price changes nothing
                // and yields a row with neither debtor nor creditor set.
                if (item.price > 0) {
                    totalAll += item.price
                    val date = item.date
                    if (date != null && date.isBefore(startDate)) {
                        totalDebtor += item.price
                        balanceBefore += item.price
                    }
                }

                // Negative prices are credits; their magnitude lowers the balance and, before
                // startDate, counts toward balanceBefore.
                if (item.price < 0) {
                    totalAll -= abs(item.price)
                    val date = item.date
                    if (date != null && date.isBefore(startDate)) {
                        totalCreditor += abs(item.price)
                        balanceBefore -= abs(item.price)
                    }
                }
                // remain is the magnitude of the running balance, and diagnosis is its sign.
                // Example: prices 100, -30 and -120 give totalAll 100, 70 and -50, so the rows
                // show remain 100 DEBTOR, 70 DEBTOR and 50 CREDITOR.
                ContactTransactionsListModel(
                        1,
                        item.invoice_id,
                        item.payment_id,
                        item.receive_id,
                        item.document_id,
                        item.document_number,
                        item.document_description,
                        item.date,
                        if (item.price > 0) item.price else null,
                        if (item.price < 0) abs(item.price) else null,
                        abs(totalAll),
                        if (totalAll > 0) DiagnosisType.DEBTOR
                        else if (totalAll < 0) DiagnosisType.CREDITOR else DiagnosisType.ZERO
                )
            }.toMutableList()
            // Filters run after the running balance is fixed, so a row kept by the filters still
            // shows a balance that includes rows the filters removed.
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesDate(it.date, viewModel.sortFilters.single { it.name == "date" })
            }.toMutableList()
            // The document number is compared as a Double so the number filter can apply numeric
            // comparisons.
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesNumber(
                    it.documentNumber.toDouble(),
                    viewModel.sortFilters.single { it.name == "documentNumber" }
                )
            }.toMutableList()
            // Description text and the three amount columns are each checked against their own
            // named filter entry; a row must pass every filter to stay.
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesText(
                    it.description,
                    viewModel.sortFilters.single { it.name == "description" }
                )
            }.toMutableList()
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesPrice(
                    it.debtor,
                    viewModel.sortFilters.single { it.name == "debtor" }
                )
            }.toMutableList()
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesPrice(
                    it.creditor,
                    viewModel.sortFilters.single { it.name == "creditor" }
                )
            }.toMutableList()
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesPrice(
                    it.remain,
                    viewModel.sortFilters.single { it.name == "remain" }
                )
            }.toMutableList()

            // Unlike the other filters, diagnosis is optional and uses findLast, so when several
            // entries share the name the last one wins. Type 1 keeps debtor rows, type 2 keeps
            // creditor rows, and any other type keeps all rows.
            val diagnosisFilter = viewModel.sortFilters.findLast { it.name == "diagnosis" }
            if (diagnosisFilter != null) {
                when (diagnosisFilter.type) {
                    1 -> {
                        contactTransactionListModels =
                            contactTransactionListModels.filter { it.diagnosis == DiagnosisType.DEBTOR }.toMutableList()
                    }
                    2 -> {
                        contactTransactionListModels =
                            contactTransactionListModels.filter { it.diagnosis == DiagnosisType.CREDITOR }.toMutableList()
                    }
                }
            }

            // Balance carried over from before the start date goes first
            val firstDate = startDateBefor
            // The carried-over row is added only when the first dated transaction lies before
            // startDate and the earlier balance is non-zero. Its date is one day before startDate,
            // so ascending date order places it ahead of rows from startDate on. It skips the
            // filters because they have already run. Example: balanceBefore -250 yields creditor
            // 250, remain 250, CREDITOR.
            if (firstDate != null && firstDate.isBefore(startDate) && abs(balanceBefore) > 0)
                contactTransactionListModels.add(0,
                        ContactTransactionsListModel(
                                1,
                                null,
                                null,
                                null,
                                0,
                                0,
                                "مانده حساب از قبل",
                                startDate?.minusDays(1),
                                if (balanceBefore >= 0) balanceBefore else null,
                                if (balanceBefore < 0) abs(balanceBefore) else null,
                                abs(balanceBefore),
                                if (balanceBefore > 0) DiagnosisType.DEBTOR
                                else if (balanceBefore < 0) DiagnosisType.CREDITOR else DiagnosisType.ZERO
                        )
                )
            // The stored preference picks the comparator and defaults to asc; any value other than
            // desc or asc falls back to TransactionDateOrderComparator. The same value goes back
            // to the collector as the third item of the Triple.
            var sortType =
                viewModel.prefsStore.getString("contact_transaction_details_list_sort_type", "asc")
            when (sortType) {
                "desc" -> contactTransactionListModels.sortWith(TransactionDateDescComparator())
                "asc" -> contactTransactionListModels.sortWith(TransactionDateAscComparator())
                else -> contactTransactionListModels.sortWith(TransactionDateOrderComparator())
            }
            // Tracks the start of the day of the last header row, so consecutive rows on the same
            // day share one header. Rows without a date get no header and leave lastDay unchanged.
            var lastDay: org.joda.time.DateTime? = null
            val returnItems: MutableList<ContactTransactionsWithDetailsListModel> = mutableListOf()
            for (item in contactTransactionListModels) {
                val date = item.date
                // Header row whenever a new day starts
                if (date != null && !date.withTimeAtStartOfDay().isEqual(lastDay)) {
                    // Type 0 marks a day header; only its date carries meaning, and every amount
                    // is zero.
                    returnItems.add(ContactTransactionsWithDetailsListModel(
                            0,
                            null,
                            null,
                            null,
                            0,
                            0,
                            "",
                            item.date,
                            0,
                            0,
                            0,
                            DiagnosisType.ZERO,
                            null,
                            "",
                            BigDecimal.ZERO,
                            "",
                            0,
                            0))
                    // Stored at the start of the day so that later rows are compared by calendar
                    // day rather than by time of day.
                    lastDay = date.withTimeAtStartOfDay()
                }
                // Type 1 is a transaction row that copies every field of the filtered and sorted
                // model.
                returnItems.add(ContactTransactionsWithDetailsListModel(
                        1,
                        item.invoiceId,
                        item.paymentId,
                        item.receiveId,
                        item.documentId,
                        item.documentNumber,
                        item.description,
                        item.date,
                        item.debtor,
                        item.creditor,
                        item.remain,
                        item.diagnosis,
                        null,
                        "",
                        BigDecimal.ZERO,
                        "",
                        0,
                        0))
                // Only invoice transactions expand into lines. Rows without an invoiceId,
                // including the carried-over row, add nothing more.
                val invoiceId = item.invoiceId
                if (invoiceId != null) {
                    // Invoice lines follow their transaction row
                    for (sub in viewModel.invoiceProductRepository.listSubInvoiceDetails(
                            invoiceId, viewModel.clock.now())) {
                        // The description is appended in parentheses only when it differs from the
                        // name, so name Rice with description 5kg gives Rice (5kg).
                        var name = sub.name
                        if (name != sub.description) {
                            name = name + " (" + sub.description + ")"
                        }
                        // The accounting code is zero-padded to six digits with an English locale
                        // so the digits stay ASCII whatever the device locale; code 42 gives Rice
                        // (5kg) - 000042.
                        val title = "$name - ${String.format(Locale.ENGLISH, "%06d", sub.accounting_code)}"
                        // Type 2 is an invoice line. Its total price goes into the debtor or
                        // creditor column that the parent row uses, and its remain is zero because
                        // line items do not move the running balance.
                        returnItems.add(ContactTransactionsWithDetailsListModel(
                                2,
                                item.invoiceId,
                                0,
                                0,
                                0,
                                0,
                                "",
                                item.date,
                                if (item.debtor != null) sub.total_price else null,
                                if (item.creditor != null) sub.total_price else null,
                                0,
                                DiagnosisType.ZERO,
                                sub.product_id,
                                title,
                                BigDecimal(sub.main_amount.toString()),
                                sub.main_unit,
                                sub.main_unit_price,
                                sub.total_price))
                    }
                }
            }
            // Emits a copy of the rows together with the contact's phone number and the sort type
            // that was used.
            e.emit(Resource.Success(Triple(
                    returnItems.toMutableList(),
                    viewModel.contactRepository.findContactPhone(viewModel.contactId),
                    sortType)))
        }
    }

    /**
     * The collector sees Loading first, then a local Success unless this is the first load. After
     * that come the network results: zero or more Successes from ContactTransactionFetcher, or one
     * Fail.
     */
    suspend fun run(e: FlowCollector<Resource<Triple<List<ContactTransactionsWithDetailsListModel>, String, String>>>) {
        e.emit(Resource.Loading)
        // On a first load no local report is built here, and the list appears only after the
        // network step, through ContactTransactionFetcher.
        if (!viewModel.isFirstLoad) {
            // Same precondition as in the fetcher: each of date, documentNumber, description,
            // debtor, creditor and remain must appear exactly once in sortFilters.
            val startDate = viewModel.sortFilters.single { it.name == "date" }.date1

            var totalAll = 0L
            var totalDebtor = 0L
            var totalCreditor = 0L
            var balanceBefore = 0L
            var startDateBefor: org.joda.time.DateTime? = null
            // Running balances cover all transactions returned for the contact up to the clock's
            // current time, before any filter narrows them.
            var contactTransactionListModels = viewModel.contactRepository.listContactTransactions(
                    viewModel.contactId, viewModel.clock.now()).map { item ->
                if (startDateBefor == null)
                    startDateBefor = item.date
                if (item.price > 0) {
                    totalAll += item.price
                    val date = item.date
                    if (date != null && date.isBefore(startDate)) {
                        totalDebtor += item.price
                        balanceBefore += item.price
                    }
                }

                if (item.price < 0) {
                    totalAll -= abs(item.price)
                    val date = item.date
                    if (date != null && date.isBefore(startDate)) {
                        totalCreditor += abs(item.price)
                        balanceBefore -= abs(item.price)
                    }
                }

                // Each model keeps the balance after its own transaction, so a later filter cannot
                // change the remain or diagnosis shown on a row.
                ContactTransactionsListModel(
                        1,
                        item.invoice_id,
                        item.payment_id,
                        item.receive_id,
                        item.document_id,
                        item.document_number,
                        item.document_description,
                        item.date,
                        if (item.price > 0) item.price else null,
                        if (item.price < 0) abs(item.price) else null,
                        abs(totalAll),
                        if (totalAll > 0) DiagnosisType.DEBTOR
                        else if (totalAll < 0) DiagnosisType.CREDITOR else DiagnosisType.ZERO
                )
            }.toMutableList()

            // Filters apply in sequence, each to the previous result; the order does not change
            // which rows survive.
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesDate(
                        it.date,
                        viewModel.sortFilters.single { it.name == "date" }
                )
            }.toMutableList()
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesNumber(
                        it.documentNumber.toDouble(),
                        viewModel.sortFilters.single { it.name == "documentNumber" }
                )
            }.toMutableList()
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesText(
                        it.description,
                        viewModel.sortFilters.single { it.name == "description" }
                )
            }.toMutableList()
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesPrice(
                        it.debtor,
                        viewModel.sortFilters.single { it.name == "debtor" }
                )
            }.toMutableList()
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesPrice(
                        it.creditor,
                        viewModel.sortFilters.single { it.name == "creditor" }
                )
            }.toMutableList()
            contactTransactionListModels = contactTransactionListModels.filter {
                FilterRules.matchesPrice(
                        it.remain,
                        viewModel.sortFilters.single { it.name == "remain" }
                )
            }.toMutableList()

            // A diagnosis filter of type 1 or 2 narrows rows by the sign of their running balance;
            // without such an entry every row stays.
            val diagnosisFilter = viewModel.sortFilters.findLast { it.name == "diagnosis" }
            if (diagnosisFilter != null) {
                when (diagnosisFilter.type) {
                    1 -> {
                        contactTransactionListModels =
                                contactTransactionListModels.filter { it.diagnosis == DiagnosisType.DEBTOR }.toMutableList()
                    }
                    2 -> {
                        contactTransactionListModels =
                                contactTransactionListModels.filter { it.diagnosis == DiagnosisType.CREDITOR }.toMutableList()
                    }
                }
            }

            // Balance carried over from before the start date goes first
            val firstDate = startDateBefor
            // The carried-over row is prepended only for a non-zero earlier balance and gets a
            // date one day before startDate, so sorting keeps it ahead of the rows shown for the
            // period.
            if (firstDate != null && firstDate.isBefore(startDate) && abs(balanceBefore) > 0)
                contactTransactionListModels.add(0,
                        ContactTransactionsListModel(
                                1,
                                null,
                                null,
                                null,
                                0,
                                0,
                                "مانده حساب از قبل",
                                startDate?.minusDays(1),
                                if (balanceBefore >= 0) balanceBefore else null,
                                if (balanceBefore < 0) abs(balanceBefore) else null,
                                abs(balanceBefore),
                                if (balanceBefore > 0) DiagnosisType.DEBTOR
                                else if (balanceBefore < 0) DiagnosisType.CREDITOR else DiagnosisType.ZERO
                        )
                )
            // Ascending order is the default when no preference has been saved.
            var sortType =
                    viewModel.prefsStore.getString("contact_transaction_details_list_sort_type", "asc")
            when (sortType) {
                "desc" ->  contactTransactionListModels.sortWith(TransactionDateDescComparator())
                "asc" ->  contactTransactionListModels.sortWith(TransactionDateAscComparator())
                else ->  contactTransactionListModels.sortWith(TransactionDateOrderComparator())
            }

            // Day headers depend on the sorted order: a header appears each time the calendar day
            // differs from that of the previous header.
            var lastDay: org.joda.time.DateTime? = null
            val returnItems: MutableList<ContactTransactionsWithDetailsListModel> = mutableListOf()
            for (item in contactTransactionListModels) {
                val date = item.date
                // Header row whenever a new day starts
                if (date != null && !date.withTimeAtStartOfDay().isEqual(lastDay)) {
                    returnItems.add(ContactTransactionsWithDetailsListModel(
                            0,
                            null,
                            null,
                            null,
                            0,
                            0,
                            "",
                            item.date,
                            0,
                            0,
                            0,
                            DiagnosisType.ZERO,
                            null,
                            "",
                            BigDecimal.ZERO,
                            "",
                            0,
                            0))
                    lastDay = date.withTimeAtStartOfDay()
                }
                returnItems.add(ContactTransactionsWithDetailsListModel(
                        1,
                        item.invoiceId,
                        item.paymentId,
                        item.receiveId,
                        item.documentId,
                        item.documentNumber,
                        item.description,
                        item.date,
                        item.debtor,
                        item.creditor,
                        item.remain,
                        item.diagnosis,
                        null,
                        "",
                        BigDecimal.ZERO,
                        "",
                        0,
                        0))
                // Invoice lines are fetched per invoice from the invoice product repository and
                // inserted right after their transaction row.
                val invoiceId = item.invoiceId
                if (invoiceId != null) {
                    // Invoice lines follow their transaction row
                    for (sub in viewModel.invoiceProductRepository.listSubInvoiceDetails(
                            invoiceId, viewModel.clock.now())) {
                        var name = sub.name
                        if (name != sub.description) {
                            name = name + " (" + sub.description + ")"
                        }
                        // The title joins the product name and its six-digit accounting code; for
                        // example, name Tea and code 7 give Tea - 000007.
                        val title = "$name - ${String.format(Locale.ENGLISH, "%06d", sub.accounting_code)}"
                        returnItems.add(ContactTransactionsWithDetailsListModel(
                                2,
                                item.invoiceId,
                                0,
                                0,
                                0,
                                0,
                                "",
                                item.date,
                                if (item.debtor != null) sub.total_price else null,
                                if (item.creditor != null) sub.total_price else null,
                                0,
                                DiagnosisType.ZERO,
                                sub.product_id,
                                title,
                                BigDecimal(sub.main_amount.toString()),
                                sub.main_unit,
                                sub.main_unit_price,
                                sub.total_price))
                    }
                }
            }
            // This first Success shows local data while the network request runs, and later
            // emissions from the fetcher replace it.
            e.emit(
                    Resource.Success(
                            Triple(
                                    returnItems.toMutableList(),
                                    viewModel.contactRepository.findContactPhone(viewModel.contactId),
                                    sortType
                            )
                    )
            )
        }

        // Any throwable from the request, body parsing, the version check or the insert flow ends
        // in a Fail that carries the exception and no status or message.
        try {
            val response = viewModel.businessApi.getBusinessData()
            // Only a Success status leads to inserting tasks; any other status is reported as a
            // Fail with that status.
            if (response.status == ApiErrors.Success) {
                val task = response.body<TaskData>()
                // The server's database version must equal the local schema version; a missing
                // database, open helper or readable database counts as version 0.
                if (task.databaseVersion ==
                        (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                                ?: 0)) {
                    // collect suspends until the insertTasks flow completes, and the fetcher
                    // rebuilds and emits the report for every value that flow emits.
                    viewModel.databaseHelper.insertTasks(task.taskList).collect(
                            ContactTransactionFetcher(
                                    e,
                                    viewModel
                            )
                    )
                } else {
                    // On a version mismatch, run emits UpdateDatabase and skips the insert, so
                    // local tasks are not refreshed.
                    e.emit(
                            Resource.Fail(
                                    null,
                                    ApiErrors.UpdateDatabase,
                                    null
                            )
                    )
                }
            } else {
                // The body of a failed response is read for a server message. If parsing it fails,
                // the Fail carries only the status.
                try {
                    val task = response.body<TaskData>()
                    e.emit(
                            Resource.Fail(
                                    null,
                                    response.status,
                                    task.message
                            )
                    )
                } catch (ex: Throwable) {
                    e.emit(
                            Resource.Fail(
                                    null,
                                    response.status,
                                    null
                            )
                    )
                }
            }
        } catch (ex: Throwable) {
            // The exception itself goes to the collector, so the caller can tell a thrown error
            // from a status failure by the null status.
            e.emit(
                    Resource.Fail(
                            ex,
                            null,
                            null
                    )
                )
        }
    }
}
