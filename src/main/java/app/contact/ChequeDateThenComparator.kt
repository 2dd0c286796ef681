/*
 * Orders items by a supplied comparator and, only when it returns zero, by ascending cheque date,
 * with a null date placed before any set date.
 */
package app.contact

import com.garvatia.aino.model.ReceivedChequeListModel

class ChequeDateThenComparator<T : Any>(
    private val superComparator: Comparator<T>,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        val result = superComparator.compare(t1, t2)
        if (result == 0) {
            return compareValues(
                (t1 as ReceivedChequeListModel).cheque_date,
                (t2 as ReceivedChequeListModel).cheque_date
            )
        }
        return result
    }
}
