/*
 * Adds a further tie-break on top of the date comparator: items still equal are ordered with
 * RECEIVING cheques first. For example, compareValues(false, true) < 0 places a RECEIVING o1
 * before o2.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ReceivedChequeStatusComparator<T>(
    private val baseComparator: ReceivedChequeDateComparator2<T>,
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        var result = baseComparator.compare(o1, o2)
        if (result == 0) {
            result = compareValues(
                (o2 as ReceivedChequeListModel).cheque_status == ChequeStateType.RECEIVING,
                (o1 as ReceivedChequeListModel).cheque_status == ChequeStateType.RECEIVING
            )
        }
        return result
    }
}
