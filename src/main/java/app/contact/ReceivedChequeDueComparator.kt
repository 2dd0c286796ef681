/*
 * Puts cheques dated today that are still NORMAL or RECEIVING ahead of all others, reading the
 * current time on each comparison.
 */
package app.contact

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import org.joda.time.DateTime as DateValue

class ReceivedChequeDueComparator<T : Any> : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        // Calendar dates are compared with time ignored; a null cheque_date never equals today's
        // date, so that cheque counts as not due.
        return compareValues(
            (t2 as ReceivedChequeListModel).cheque_date?.toLocalDate() == DateValue().toLocalDate() && (t2.cheque_status == ChequeStateType.NORMAL || t2.cheque_status == ChequeStateType.RECEIVING),
            (t1 as ReceivedChequeListModel).cheque_date?.toLocalDate() == DateValue().toLocalDate() && (t1.cheque_status == ChequeStateType.NORMAL || t1.cheque_status == ChequeStateType.RECEIVING)
        )
    }
}
