/*
 * Turns the stored transactions of the source in viewModel.pendingId into display rows each time
 * the flow it collects emits, and sends them to the wrapped collector as one Resource.Success. The
 * emitted Boolean is not read, and every emission reruns the whole pipeline. The pipeline reads
 * from viewModel.database, computes a running balance, applies the named filters from
 * viewModel.filters, prepends a carried-over balance row, sorts by the saved sort setting, then
 * adds a date separator before each new day. The result pairs the rows with the source title, and
 * the source type with the sort setting used.
 */
package app.source

import app.filter.FilterRules
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceTransactionListModel
import com.garvatia.aino.model.SourceTransactionsListModel
import com.garvatia.aino.model.SourceType
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime
import kotlin.math.absoluteValue

class SourceTransactionDataCollector(
    private val collector: FlowCollector<Resource<Pair<Pair<List<SourceTransactionsListModel>, String>, Pair<SourceType,String>>>>,
    private val viewModel: SourceViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // single throws unless viewModel.filters holds exactly one filter named "date", and the
        // same holds for documentNumber, description, debtor, creditor and remain below. date1 is
        // the start of the selected range and splits transactions into the carried-over part and
        // the rest.
        val rangeStart = viewModel.filters.single { it.name == "date" }.date1
        // totalBalance is the running balance over every stored transaction, while rangeBalance
        // sums only those dated before rangeStart and feeds the carried-over row.
        var totalBalance = 0L
        var rangeCredit = 0L
        var rangeDebt = 0L
        var rangeBalance = 0L
        val databaseList = viewModel.database.listSourceTransactions(
            viewModel.pendingId,
            viewModel.preferences.now(),
            )
        // The running balance is computed before any filter runs, in the order the database
        // returns rows, so each row's remain reflects all earlier transactions even if those are
        // filtered out later. Example: prices +500, -200, -400 give remain 500 DEBTOR, 300 DEBTOR,
        // then 100 CREDITOR.
        var list = databaseList.map { item: SourceTransactionListModel ->
                if (item.price > 0L) {
                    totalBalance += item.price
                    // Rows with a null date still change totalBalance but never rangeBalance.
                    if (item.date?.let { (it.isBefore(rangeStart)) } == true) {
                        rangeCredit += item.price
                        rangeBalance += item.price
                    }
                }
                if (item.price < 0L) {
                    totalBalance -= item.price.absoluteValue
                    if (item.date?.let { (it.isBefore(rangeStart)) } == true) {
                        rangeDebt += item.price.absoluteValue
                        rangeBalance -= item.price.absoluteValue
                    }
                }
                // A positive price fills debtor and a negative one fills creditor with its
                // magnitude; a zero price leaves both null and does not move the balance.
                val debtor = if (item.price > 0L) item.price else null
                val creditor = if (item.price < 0L) item.price.absoluteValue else null

                // The sign of the running balance, not of this row's price, picks the diagnosis,
                // and remain keeps only its magnitude.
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
        // Taken from the unfiltered list, so the carried-over row can appear even when the date
        // filter removes every early transaction.
        val firstDate = databaseList.firstNotNullOfOrNull { it.date }
        // Filters run one after another, so a row is kept only if it passes every one.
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
        // The diagnosis filter is optional because of lastOrNull. Type 1 keeps DEBTOR rows, type 2
        // keeps CREDITOR rows, and any other type keeps all rows.
        viewModel.filters.lastOrNull { it.name == "diagnosis" }
            ?.let { filter ->
                when (filter.type) {
                    1 -> {
                        list = list.filter {  it.diagnosis == DiagnosisType.DEBTOR  }.toMutableList()
                    }

                    2 -> {
                        list = list.filter {  it.diagnosis == DiagnosisType.CREDITOR }.toMutableList()
                    }
                }
            }
        // Carried-over balance row placed at the top of the list
        if (firstDate != null && firstDate.isBefore(rangeStart) && rangeBalance.absoluteValue > 0) {
            // This row is added after filtering, so no filter removes it, and its id and document
            // number are 0. Example: if rangeStart falls on the 1st and earlier rows hold +500 and
            // -200, rangeBalance is 300. The row then shows debtor 300, creditor null, remain 300
            // and DEBTOR, dated at the start of the 1st.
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
            // Index 0 is only its starting place; the sort below decides where it ends up.
            list.add(0, model)
        }
        // Defaults to "asc" when nothing is saved, and the same string is returned with the
        // result.
        val sortType = viewModel.settings.getString("source_transaction_list_sort_type","asc")
        val descendingDateComparator = DescendingDateComparator()
        val ascendingDateComparator = AscendingDateComparator()
        val ascendingDateComparatorAlt = AscendingDateComparatorAlt()
        // "desc" picks the descending comparator, "asc" the ascending one, and any other value the
        // alternate ascending comparator.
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
            // A separator is added only when a row's start of day differs from that of the last
            // dated row. Rows of one day must therefore sit next to each other after sorting, or
            // that day gets several separators. Rows with a null date get no separator and leave
            // previousDate unchanged.
            if (date != null && !date.withTimeAtStartOfDay().isEqual(previousDate)) {
                previousDate = date.withTimeAtStartOfDay()
                // Apart from the row's date, the separator carries zero ids and amounts and empty
                // text.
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
        // Both lookups use the same pendingId the transactions were read with.
        val title = viewModel.database.findSourceTitle(viewModel.pendingId)
        val type = viewModel.database.loadSourceType(viewModel.pendingId)
        collector.emit(
            Resource.Success(Pair(Pair(finalList, title), Pair(type,sortType)))
        )

    }
}
