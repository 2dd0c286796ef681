/*
 * Sorts contact transactions by date, earliest first.
 */
package app.contact

import com.garvatia.aino.model.ContactTransactionsListModel
import java.util.Comparator

class ContactDateAscComparator<T> : Comparator<T> {
    /**
     * Items that are not ContactTransactionsListModel throw ClassCastException.
     */
    override fun compare(o1: T, o2: T) = compareValues((o1 as ContactTransactionsListModel).date, (o2 as ContactTransactionsListModel).date)
}
