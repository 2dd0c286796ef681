/*
 * Orders ReceivedChequeListModel items so that cheques dated today with status NORMAL or RECEIVING
 * come before all others.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import org.joda.time.DateTime as DateValue

/** Puts cheques dated today that are still normal or receiving first. */
class ChequeStatusComparator3<T> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        // The arguments are swapped because compareValues puts false before true. If o1 is due
        // today and NORMAL and o2 is not, the call is compareValues(false, true), which is
        // negative, so o1 sorts first.
        return compareValues(
            ((o2 as ReceivedChequeListModel).cheque_date?.toLocalDate() == DateValue().toLocalDate()) && ((o2.cheque_status == ChequeStateType.NORMAL) || (o2.cheque_status == ChequeStateType.RECEIVING)),
            (o1 as ReceivedChequeListModel).cheque_date?.toLocalDate() == DateValue().toLocalDate() && (o1.cheque_status == ChequeStateType.NORMAL || o1.cheque_status == ChequeStateType.RECEIVING)
        )
    }
}
