/*
 * Orders ContactTransactionsListModel items by descending date by swapping the arguments to
 * compareValues, so null dates come last.
 */
package app.contact

import com.garvatia.aino.model.ContactTransactionsListModel

class TransactionDateDescComparator<T> : Comparator<T> {
    override fun compare(o1: T & Any, o2: T & Any): Int {
        return compareValues(
            (o2 as ContactTransactionsListModel).date,
            (o1 as ContactTransactionsListModel).date
        )
    }
}
