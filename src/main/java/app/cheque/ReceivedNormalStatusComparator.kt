/*
 * Adds a tiebreak after the wrapped ReceivedChequeStatusComparator. When that comparator returns
 * 0, cheques with NORMAL status sort ahead of the rest. Both arguments are cast to
 * ReceivedChequeListModel only when a tie occurs.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ReceivedNormalStatusComparator(private val comparator: ReceivedChequeStatusComparator<Any?>) :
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
