/*
 * Loads the transaction list for the source in viewModel.pendingId, first from the local database
 * and then after a remote sync, and reports each stage to collector. It emits Loading, then,
 * unless viewModel.isEmpty, builds and emits the rows locally with the same steps
 * SourceTransactionDataCollector.emit runs. It then fetches business data. When the server's
 * database version equals the local schema version, the fetched tasks are inserted, and every
 * emission of that insert flow rebuilds the list through SourceTransactionDataCollector. Version
 * mismatches, error statuses and thrown exceptions each end in Resource.Fail.
 */
package app.source

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceTransactionListModel
import com.garvatia.aino.model.SourceTransactionsListModel
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime
import kotlin.math.absoluteValue

/**
 * Emissions come in order: Loading, then possibly a local Success, then zero or more Success
 * values from the sync, or a Fail. A caller can therefore receive a Success followed by a Fail
 * when the local list exists but the sync fails.
 */
suspend fun SourceTransactionDataCoroutine(collector: FlowCollector<Resource<Pair<Pair<List<SourceTransactionsListModel>, String>, Pair<SourceType,String>>>>, viewModel: SourceViewModel){

    collector.emit(Resource.Loading)
    // When isEmpty is true the local pass is skipped, so only Loading is shown until the remote
    // step finishes.
    if (!viewModel.isEmpty) {
        // single throws NoSuchElementException when no "date" filter exists and
        // IllegalArgumentException when there are several. This line sits outside the try below,
        // so such a failure is not turned into Fail.
        val rangeStart = viewModel.filters.single { it.name == "date" }.date1
        var totalBalance = 0L
        var rangeCredit = 0L
        var rangeDebt = 0L
        var rangeBalance = 0L
        val databaseList = viewModel.database.listSourceTransactions(
            viewModel.pendingId,
            viewModel.preferences.now(),
        )
        // The running balance covers all stored rows in database order and is computed before
        // filtering. Example: +300 then -450 gives remain 300 DEBTOR, then 150 CREDITOR.
        var list = databaseList.map { item: SourceTransactionListModel ->
                if (item.price > 0L) {
                    totalBalance += item.price
                    // Only dated rows earlier than rangeStart build up rangeBalance.
                    if (item.date?.let { it.isBefore(rangeStart) } == true) {
                        rangeCredit += item.price
                        rangeBalance += item.price
                    }
                }
                if (item.price < 0L) {
                    totalBalance -= item.price.absoluteValue
                    if (item.date?.let { it.isBefore(rangeStart) } == true) {
                        rangeDebt += item.price.absoluteValue
                        rangeBalance -= item.price.absoluteValue
                    }
                }
                // A zero price leaves both debtor and creditor null.
                val debtor = if (item.price > 0L) item.price else null
                val creditor = if (item.price < 0L) item.price.absoluteValue else null

                val diagnosis =
                    if (totalBalance > 0L) DiagnosisType.DEBTOR else if (totalBalance < 0L) DiagnosisType.CREDITOR else DiagnosisType.ZERO

                SourceTransactionsListModel(
                    1,
                    item.document_id,
                    item.document_number,
                    item.document_description,
                    item.date,
                    debtor,
                    creditor,
                    totalBalance.absoluteValue,
                    diagnosis
                )
            }.toMutableList()
        // Read from the unfiltered rows, so filtering never hides an earlier first date.
        val firstDate = databaseList.firstNotNullOfOrNull { it.date }
        list = list.filter {
            FilterRules.matchesDate(
                it.date,
                viewModel.filters.single { it.name == "date" }
            )
        }.toMutableList()
        list = list.filter {
            FilterRules.matchesNumber(
                it.documentNumber.toDouble(),
                viewModel.filters.single { it.name == "documentNumber" }
            )
        }.toMutableList()
        list = list.filter {
            FilterRules.matchesText(
                it.description,
                viewModel.filters.single { it.name == "description" }
            )
        }.toMutableList()
        list = list.filter {
            FilterRules.matchesPrice(
                it.debtor,
                viewModel.filters.single { it.name == "debtor" }
            )
        }.toMutableList()
        list = list.filter {
            FilterRules.matchesPrice(
                it.creditor,
                viewModel.filters.single { it.name == "creditor" }
            )
        }.toMutableList()
        list = list.filter {
            FilterRules.matchesPrice(
                it.remain,
                viewModel.filters.single { it.name == "remain" }
            )
        }.toMutableList()
        // Type 1 keeps DEBTOR rows, type 2 keeps CREDITOR rows, and other types or a missing
        // filter keep all rows.
        viewModel.filters.lastOrNull { it.name == "diagnosis" }
            ?.let { filter ->
                when (filter.type) {
                    1 -> {
                        list = list.filter { it.diagnosis == DiagnosisType.DEBTOR  }.toMutableList()
                    }

                    2 -> {
                        list = list.filter { it.diagnosis == DiagnosisType.CREDITOR }.toMutableList()
                    }
                }
            }
        // Carried-over balance row placed at the top of the list
        if (firstDate != null && firstDate.isBefore(rangeStart) && rangeBalance.absoluteValue > 0) {
            // Example: -700 and +200 before rangeStart give rangeBalance -500, so debtor is null,
            // creditor and remain are 500, and the diagnosis is CREDITOR.
            val model = SourceTransactionsListModel(
                1,
                0L,
                0,
                "مانده از قبل",
                rangeStart?.withTimeAtStartOfDay(),
                if (rangeBalance >= 0L) rangeBalance else null,
                if (rangeBalance < 0L) rangeBalance.absoluteValue else null,
                rangeBalance.absoluteValue,
                if (rangeBalance > 0L) DiagnosisType.DEBTOR else if (rangeBalance < 0) DiagnosisType.CREDITOR else DiagnosisType.ZERO
            )
            list.add(0, model)
        }
        // Unknown values fall through to the alternate ascending comparator below.
        val sortType = viewModel.settings.getString("source_transaction_list_sort_type","asc")
        val descendingDateComparator = DescendingDateComparator()
        val ascendingDateComparator = AscendingDateComparator()
        val ascendingDateComparatorAlt = AscendingDateComparatorAlt()
        val comparator =
            if (sortType == "desc") descendingDateComparator
            else if (sortType == "asc") ascendingDateComparator
            else ascendingDateComparatorAlt

        list.sortWith(comparator)
        var previousDate: DateTime? = null
        val listWithText = ArrayList<SourceTransactionsListModel>()
        // A separator row (type 0) is inserted before each new date
        for (e in list) {
            val date = e.date
            // This relies on the sort placing same-day rows next to each other; rows with a null
            // date get no separator.
            if (date != null && !date.withTimeAtStartOfDay().isEqual(previousDate)) {
                previousDate = date.withTimeAtStartOfDay()
                listWithText.add(
                    SourceTransactionsListModel(
                        0,
                        0,
                        0,
                        "",
                        e.date,
                        0,
                        0,
                        0,
                        DiagnosisType.ZERO
                    )
                )
            }
            listWithText.add(e)
        }
        val finalList = listWithText.toMutableList()
        // Both lookups use the same pendingId as the transaction query.
        val title = viewModel.database.findSourceTitle(viewModel.pendingId)
        val type = viewModel.database.loadSourceType(viewModel.pendingId)
        collector.emit(
            Resource.Success(Pair(Pair(finalList, title), Pair(type,sortType)))
        )

    }
    // The network call, body parsing, insertTasks and the downstream collector all run inside this
    // try. An exception from any of them becomes a Resource.Fail carrying that exception.
    try {
        val response = viewModel.repository.getBusinessData()
        // Only ApiErrors.Success takes the sync path; any other status goes to the error branch.
        if (response.status == ApiErrors.Success) {
            val remoteTasks = response.body<TaskData>()
            val remoteVersion = remoteTasks.databaseVersion
            // This is the opened database's schema version. If the database, its helper or the
            // readable handle is null it falls back to 0, which then matches a remote version of
            // 0.
            val localVersion =
                viewModel.syncManager.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                    ?: 0
            // Tasks are inserted only when both versions match. Each Boolean the insert flow emits
            // makes SourceTransactionDataCollector re-read, rebuild and emit the list.
            if (remoteVersion == localVersion) {
                viewModel.syncManager.insertTasks(remoteTasks.taskList)
                    .collect(SourceTransactionDataCollector(collector,viewModel))
            } else {
                // A version mismatch carries no exception, the code ApiErrors.UpdateDatabase and
                // no message.
                collector.emit(
                    Resource.Fail(
                        null,
                        ApiErrors.UpdateDatabase,
                        null
                    )
                )
            }
        } else {
            try {
                // An error response may still hold a TaskData body, whose message is passed on
                // with the status.
                val error = response.body<TaskData>()
                collector.emit(
                    Resource.Fail(
                        null,
                        response.status,
                        error.message
                    )
                )
            } catch (_: Throwable) {
                // If the error body cannot be read as TaskData, only the status is reported.
                collector.emit(
                    Resource.Fail(
                        null,
                        response.status,
                        null
                    )
                )
            }
        }
    } catch (e: Throwable) {
        // The thrown exception is reported with no status and no message.
        collector.emit(
            Resource.Fail(
                e,
                null,
                null
            )
        )
    }
}
