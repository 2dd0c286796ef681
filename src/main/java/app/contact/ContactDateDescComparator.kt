/*
 * Sorts contact transactions by date, latest first.
 */
package app.contact

import com.garvatia.aino.model.ContactTransactionsListModel
import java.util.Comparator

class ContactDateDescComparator<T> : Comparator<T> {
    /**
     * Swapping the arguments reverses the ascending order.
     */
    override fun compare(o1: T, o2: T) = compareValues((o2 as ContactTransactionsListModel).date, (o1 as ContactTransactionsListModel).date)
}
