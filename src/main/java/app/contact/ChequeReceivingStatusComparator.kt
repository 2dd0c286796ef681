/*
 * When the delegate returns zero, cheques in RECEIVING status sort before the rest; otherwise the
 * delegate's result stands unchanged.
 */
package app.contact

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ChequeReceivingStatusComparator<T : Any>(
    private val superComparator: Comparator<T>,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        var result = superComparator.compare(t1, t2)
        if (result == 0) {
            // The operands are reversed: false for t2 and true for t1 give a negative value, which
            // puts the RECEIVING t1 first.
            result = compareValues(
                (t2 as ReceivedChequeListModel).cheque_status == ChequeStateType.RECEIVING,
                (t1 as ReceivedChequeListModel).cheque_status == ChequeStateType.RECEIVING
            )
        }
        return result
    }
}
