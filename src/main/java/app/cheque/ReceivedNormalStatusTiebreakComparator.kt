/*
 * Adds a tiebreak after ReceivedReceivingStatusComparator: where it ties, NORMAL cheques come
 * before the rest. Built on that chain, ties in the base comparator resolve as overdue cheques
 * first, then RECEIVING, then NORMAL.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ReceivedNormalStatusTiebreakComparator(private val comparator: ReceivedReceivingStatusComparator) :
    Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        var result = comparator.compare(o1, o2)
        if (result == 0) {
            return ((o2 as ReceivedChequeListModel).cheque_status == ChequeStateType.NORMAL)
                .compareTo((o1 as ReceivedChequeListModel).cheque_status == ChequeStateType.NORMAL)
        }
        return result
    }
}
