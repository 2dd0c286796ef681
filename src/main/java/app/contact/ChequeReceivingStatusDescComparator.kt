/*
 * Ties left by the delegate are broken by putting RECEIVING cheques ahead of cheques in any other
 * status.
 */
package app.contact

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ChequeReceivingStatusDescComparator<T : Any>(
    private val superComparator: Comparator<T>,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        var result = superComparator.compare(t1, t2)
        if (result == 0) {
            // Example: t1 RECEIVING and t2 NORMAL give compareValues(false, true), which is
            // negative, so t1 precedes t2.
            result = compareValues(
                (t2 as ReceivedChequeListModel).cheque_status == ChequeStateType.RECEIVING,
                (t1 as ReceivedChequeListModel).cheque_status == ChequeStateType.RECEIVING
            )
        }
        return result
    }
}
