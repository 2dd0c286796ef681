/*
 * Orders source transaction list models by date, earliest first; compareValues places null dates
 * before all others.
 */
package app.source

import com.garvatia.aino.model.SourceTransactionsListModel

class AscendingDateComparator : Comparator<SourceTransactionsListModel> {
    override fun compare(o1: SourceTransactionsListModel, o2: SourceTransactionsListModel): Int =
        compareValues(o1.date, o2.date)
}
