/*
 * Sorts source transaction list models by ascending date with compareValues, so a null date comes
 * first.
 */
package app.source

import com.garvatia.aino.model.SourceTransactionsListModel

class AscendingDateComparatorAlt : Comparator<SourceTransactionsListModel> {
    override fun compare(o1: SourceTransactionsListModel, o2: SourceTransactionsListModel): Int =
        compareValues(o1.date, o2.date)
}
