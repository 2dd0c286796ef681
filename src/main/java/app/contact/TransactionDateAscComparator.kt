/*
 * Orders ContactTransactionsListModel items by ascending date; compareValues puts a null date
 * before any non-null one.
 */
package app.contact

import com.garvatia.aino.model.ContactTransactionsListModel

class TransactionDateAscComparator<T> : Comparator<T> {
    override fun compare(o1: T & Any, o2: T & Any): Int {
        return compareValues(
            (o1 as ContactTransactionsListModel).date,
            (o2 as ContactTransactionsListModel).date
        )
    }
}
