/*
 * Uses the delegate comparator's result unless it is zero, then orders by ascending cheque_date;
 * the casts throw ClassCastException for non-cheque items that reach a tie.
 */
package app.contact

import com.garvatia.aino.model.ReceivedChequeListModel

class ChequeDateTiebreakComparator<T : Any>(
    private val superComparator: Comparator<T>,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        val result = superComparator.compare(t1, t2)
        if (result == 0) {
            return compareValues((t1 as ReceivedChequeListModel).cheque_date, (t2 as ReceivedChequeListModel).cheque_date)
        }
        return result
    }
}
