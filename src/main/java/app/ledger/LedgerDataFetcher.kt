/*
 * Builds a ledger list with running balances from the view model's repositories and sends it to a
 * Flow collector, then pulls business data from the server and reloads the ledger after syncing.
 * loadLedger narrows the stored rows by the optional ids and sorts them. It computes each row's
 * balance, keeps only rows passing the "date" filter, re-sorts them by a saved setting, may
 * prepend an opening-balance row, numbers the rows and returns debtor and creditor sums. fetch
 * emits Loading, possibly a local result, then server outcomes, and LedgerDataCollector re-runs
 * loadLedger for every value the task insert flow emits.
 */
package app.ledger

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import io.ktor.util.reflect.typeInfoImpl
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import org.joda.time.DateTime

class LedgerDataFetcher(private val viewModel: LedgerViewModel) {
    /**
     * Returns the rows with the sum of all debtor values and the sum of all creditor values, the
     * opening row included. The call to single throws if the filters hold no entry named "date" or
     * more than one.
     */
    private suspend fun loadLedger(viewModel: LedgerViewModel): Resource.Success<Triple<List<LedgerListModel>, Long, Long>> {
        val dateFilter = viewModel.filters.single { it.name == "date" }
        val currentDate1 = dateFilter.date1
        var firstDate: DateTime? = null
        var num = 0L

        var totalBeforeInside: Long = 0
        var totalCreditorBeforeInside: Long = 0
        var beforeDown: Long = 0

        // Each of the three narrowing steps applies only when its value is non-null; productId
        // matches product_id, contactId matches contact_id and sourceId matches source_id.
        val items = viewModel.userRepository.listLedgers(viewModel.selectedId, viewModel.syncRepository.now()).toMutableList().let { list ->
            viewModel.productId
                ?.let { targetId -> list.filter { it.product_id == targetId }.toMutableList() }
                ?: list
        }.let { list ->
            viewModel.contactId
                ?.let { targetId -> list.filter { it.contact_id == targetId }.toMutableList() }
                ?: list
        }.let { list ->
            viewModel.sourceId
                ?.let { targetId -> list.filter { it.source_id == targetId }.toMutableList() }
                ?: list
        }.let { list ->
            list.sortWith(LedgerDateComparator())

            // currentTotal is computed before date filtering, so a row's remain also counts rows
            // outside the date range. Example: debtor 100 then creditor 150 gives currentTotal
            // -50, shown as remain 50 with CREDITOR.
            var currentTotal: Long = 0

            list.map {
                // firstDate takes the date of the first row in sorted order that has a date, since
                // a null date leaves it unset for the next row.
                if (firstDate == null)
                {
                    firstDate = it.date
                }

                if (it.debtor != null) {
                    currentTotal += it.debtor!!
                    // Only rows dated before currentDate1 feed the opening totals;
                    // beforeDown nets their debtor minus creditor.
                    if (it.date?.isBefore(currentDate1) == true) {
                        totalBeforeInside += it.debtor!!
                        beforeDown += it.debtor!!
                    }
                }

                if (it.creditor != null) {
                    currentTotal -= it.creditor!!
                    if (it.date?.isBefore(currentDate1) == true) {
                        totalCreditorBeforeInside += it.creditor!!
                        beforeDown -= it.creditor!!
                    }
                }

                // row_num is set to 0 here and replaced in the numbering pass at the end, after
                // any opening row is added.
                LedgerListModel(
                    row_num = 0,
                    date = it.date,
                    document_id = it.document_id,
                    document_number = it.document_number,
                    account_id = it.account_id,
                    product_id = it.product_id,
                    contact_id = it.contact_id,
                    source_id = it.source_id,
                    account_name = it.account_name,
                    detail_name = it.detail_name,
                    description = it.description,
                    debtor = it.debtor,
                    creditor = it.creditor,
                    remain = abs(currentTotal),
                    diagnosis = when {
                        currentTotal > 0 -> {
                            DiagnosisType.DEBTOR
                        }
                        currentTotal < 0 -> {
                            DiagnosisType.CREDITOR
                        }
                        else -> {
                            DiagnosisType.ZERO
                        }

                    }
                )
            }.toMutableList()
                .filter { data -> FilterRules.matchesDate(data.date, viewModel.filters.single { it.name == "date" }) }
                .toMutableList()
        }

        // Any stored value other than "desc" or "asc" falls through to LedgerDateSortComparator.
        val listSort = viewModel.settingsRepository.getString("ledger_sort_type", "desc")

        when
        {
            listSort == "desc"-> items.sortWith(LedgerDateComparator2<Any>())
            listSort == "asc"-> items.sortWith(LedgerDateOrderComparator())
            else -> items.sortWith(LedgerDateSortComparator())
        }

        // Opening balance row carrying the totals dated before the filter's start date
        firstDate.let {
            // The row is only added when the earliest recorded date is before the filter start and
            // the net before that date is not zero. Example: 300 debtor and 300 credit before the
            // range give beforeDown 0, so no opening row is added.
            if (it != null && it.isBefore(currentDate1) && abs(beforeDown) > 0)
            {
                // Inserted at index 0 after sorting, so it stays first under every sort order.
                // document_number -1 and null date set it apart from real rows.
                items.add(
                    0,
                    LedgerListModel(
                        row_num = 0,
                        date = null,
                        document_id = 0,
                        document_number = -1,
                        account_id = 0,
                        product_id = 0,
                        contact_id = 0,
                        source_id = 0,
                        account_name = "",
                        detail_name = "",
                        description = "مانده از قبل",
                        debtor = totalBeforeInside,
                        creditor = totalCreditorBeforeInside,
                        remain = abs(beforeDown),
                        diagnosis = when {
                            beforeDown > 0 -> {
                                DiagnosisType.DEBTOR
                            }
                            beforeDown < 0 -> {
                                DiagnosisType.CREDITOR
                            }
                            else -> {
                                DiagnosisType.ZERO
                            }

                        }

                    )
                )
            }
        }

        // Numbering starts at 1 and includes the opening row.
        items.forEach {
            num++
            it.row_num = num
        }

        // Because the opening row carries the before-range totals, the sums cover them too.
        // Example: opening debtor 200 plus one in-range debtor 50 gives 250.
        return Resource.Success(
            Triple(
                items,
                items.sumOf { data ->
                    data.debtor ?: 0L
                },
                items.sumOf { data ->
                    data.creditor ?: 0L
                }
            )
        )

    }

    @OptIn(ExperimentalStdlibApi::class)
    suspend fun fetch(flowCollector: FlowCollector<Resource<Triple<List<LedgerListModel>, Long, Long>>>)
    {
        // Loading is always emitted first, before any local or server result.
        flowCollector.emit(Resource.Loading)

        // A null isLoading also skips the local emission, because only false passes this check.
        if (viewModel.isLoading == false)
        {
            flowCollector.emit(loadLedger(viewModel))
        }

        // An exception from the server request ends in a Fail carrying that exception.
        runCatching {
            viewModel.ledgerRepository.getBusinessData()
        }.onSuccess {
            if (it.status == ApiErrors.Success)
            {
                runCatching {
                    val taskDataType = typeOf<TaskData>()
                    it.body<TaskData>(typeInfoImpl(taskDataType.javaType, TaskData::class, taskDataType)).let { taskData ->
                        val databaseVersion = taskData.databaseVersion
                        // Falls back to 0 when any link in the chain is null, which then only
                        // matches a server version of 0.
                        val dbVersion = viewModel.accountRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                        // When the versions differ, no tasks are inserted, and the only result
                        // after Loading and the local list is a Fail with UpdateDatabase.
                        if (databaseVersion == dbVersion)
                        {
                            // Every Boolean emitted by the insert flow triggers a fresh
                            // loadLedger, so the collector may receive several ledger results.
                            viewModel.accountRepository.insertTasks(taskData.taskList).collect(LedgerDataCollector(flowCollector,viewModel))
                        }
                        else
                        {
                            flowCollector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                        }
                    }
                }.onFailure { exception ->
                    flowCollector.emit(Resource.Fail(exception, null, null))
                }
            }
            else{
                // For a non-success status, the server message is read from the body. If parsing
                // fails, the Fail still carries the status with no message.
                runCatching {
                    val taskDataType = typeOf<TaskData>()
                    it.body<TaskData>(typeInfoImpl(taskDataType.javaType, TaskData::class, taskDataType)).let { taskData ->
                        flowCollector.emit(Resource.Fail(null, it.status, taskData.message))
                    }
                }.onFailure { exception ->
                    flowCollector.emit(Resource.Fail(null, it.status, null))
                }
            }
        }.onFailure { exception ->
            flowCollector.emit(Resource.Fail(exception, null, null))
        }
    }

    /**
     * It ignores the emitted Boolean's value and reloads the whole ledger through the outer
     * loadLedger each time.
     */
    inner class LedgerDataCollector(private val flowCollector: FlowCollector<Resource<Triple<List<LedgerListModel>, Long, Long>>>,private val viewModel: LedgerViewModel) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            collectLedger()
        }

        private suspend fun collectLedger()
        {
            flowCollector.emit(loadLedger(viewModel))
        }
    }
}
