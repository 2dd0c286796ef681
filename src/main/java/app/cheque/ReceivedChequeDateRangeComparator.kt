/*
 * Refines another received-cheque comparator. Only when that comparator returns 0 does it put
 * first the cheques that are overdue: their date at start of day is before the given today, and
 * their status is NORMAL or RECEIVING. today is fixed at construction, so it does not move during
 * a sort.
 */
package app.cheque

import org.joda.time.DateTime as DateValue
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ReceivedChequeDateRangeComparator(
    private val comparator: Comparator<in ReceivedChequeListModel>,
    private val today: DateValue
) :
    Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        var result = comparator.compare(o1 as ReceivedChequeListModel, o2 as ReceivedChequeListModel)
        if (result == 0) {
            // The flags are compared in reverse, o2's against o1's. For example, with o1 overdue
            // and o2 not, false.compareTo(true) = -1, so o1 comes first. A null cheque_date counts
            // as not overdue.
            return ((o2 as ReceivedChequeListModel).cheque_date != null && o2.cheque_date
                    ?.withTimeAtStartOfDay()
                    ?.isBefore(today) == true && (o2.cheque_status == ChequeStateType.NORMAL || o2.cheque_status == ChequeStateType.RECEIVING))
                .compareTo(
                    (o1 as ReceivedChequeListModel).cheque_date != null && o1.cheque_date
                        ?.withTimeAtStartOfDay()
                        ?.isBefore(today) == true && (o1.cheque_status == ChequeStateType.NORMAL || o1.cheque_status == ChequeStateType.RECEIVING)
                )
        }
        return result
    }
}
