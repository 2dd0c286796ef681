/*
 * Breaks the delegate's ties by putting due open cheques first: the cheque date at the start of
 * its day is not after today, and the status is NORMAL or RECEIVING.
 */
package app.contact

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import org.joda.time.DateTime as DateValue

class ChequeDueDateComparator<T : Any>(
    private val superComparator: Comparator<T>,
    private val today: DateValue,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        val result = superComparator.compare(t1, t2)
        if (result == 0) {

            // t2 is passed first, so a due t1 against a non-due t2 gives compareValues(false,
            // true), which is negative, and t1 leads; a null date counts as not due.
            return compareValues(
                (t2 as ReceivedChequeListModel).cheque_date?.withTimeAtStartOfDay()?.let {
                    !it.isAfter(today)
                } == true && (t2.cheque_status == ChequeStateType.NORMAL || t2.cheque_status == ChequeStateType.RECEIVING),
                (t1 as ReceivedChequeListModel).cheque_date?.withTimeAtStartOfDay()?.let {
                    !it.isAfter(today)
                } == true && (t1.cheque_status == ChequeStateType.NORMAL || t1.cheque_status == ChequeStateType.RECEIVING)
            )
        }
        return result
    }
}
