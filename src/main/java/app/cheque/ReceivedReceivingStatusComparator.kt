/*
 * Wraps ReceivedChequeDateRangeComparator. Where it returns 0, RECEIVING cheques sort before
 * others, because o2's flag is compared against o1's. For example, o1 RECEIVING against o2 NORMAL
 * gives -1.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ReceivedReceivingStatusComparator(private val comparator: ReceivedChequeDateRangeComparator) :
    Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        var result = comparator.compare(o1, o2)
        if (result == 0) {
            return ((o2 as ReceivedChequeListModel).cheque_status == ChequeStateType.RECEIVING)
                .compareTo((o1 as ReceivedChequeListModel).cheque_status == ChequeStateType.RECEIVING)
        }
        return result
    }
}
