/*
 * When the delegate returns zero, moves cheques with status NORMAL ahead of cheques in every other
 * status.
 */
package app.contact

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ChequeNormalStatusComparator<T : Any>(
    private val superComparator: Comparator<T>,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        var result = superComparator.compare(t1, t2)
        if (result == 0) {
            // With t2 first, a NORMAL t1 against a non-NORMAL t2 yields compareValues(false,
            // true), which is negative, so t1 comes first.
            result = compareValues(
                (t2 as ReceivedChequeListModel).cheque_status == ChequeStateType.NORMAL,
                (t1 as ReceivedChequeListModel).cheque_status == ChequeStateType.NORMAL
            )
        }
        return result
    }
}
