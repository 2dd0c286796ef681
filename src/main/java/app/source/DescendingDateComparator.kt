/*
 * Orders source transaction list models by date, latest first, by swapping the arguments to
 * compareValues.
 */
package app.source

import com.garvatia.aino.model.SourceTransactionsListModel

class DescendingDateComparator : Comparator<SourceTransactionsListModel> {
    override fun compare(o1: SourceTransactionsListModel, o2: SourceTransactionsListModel): Int =
        compareValues(o2.date, o1.date)
}
