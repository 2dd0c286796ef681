/*
 * Breaks ties left by the base comparator by ordering due cheques first. A cheque counts as due
 * when its start-of-day date is not after today and its status is NORMAL or RECEIVING. A null date
 * counts as not due.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ReceivedChequeDateComparator2<T>(
    private val baseComparator: Comparator<T>,
    private val today: org.joda.time.DateTime,
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        var result = baseComparator.compare(o1, o2)
        if (result == 0) {
            // The arguments are swapped so that due sorts first: if o1 is due and o2 is not,
            // compareValues(false, true) is negative. The casts throw on a tie unless both items
            // are ReceivedChequeListModel.
            result = compareValues(
                (o2 as ReceivedChequeListModel).cheque_date?.withTimeAtStartOfDay()
                    ?.let { !it.isAfter(today) } == true && ((o2).cheque_status == ChequeStateType.NORMAL || (o2).cheque_status == ChequeStateType.RECEIVING),
                (o1 as ReceivedChequeListModel).cheque_date?.withTimeAtStartOfDay()
                    ?.let { !it.isAfter(today) } == true && ((o1).cheque_status == ChequeStateType.NORMAL || (o1).cheque_status == ChequeStateType.RECEIVING),
            )
        }
        return result
    }
}
