/*
 * Breaks the delegate's ties with due open cheques first, where due means the cheque date's start
 * of day is not after today and the status is NORMAL or RECEIVING.
 */
package app.contact

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import org.joda.time.DateTime as DateValue

class ChequeDueDateDescComparator<T : Any>(
    private val superComparator: Comparator<T>,
    private val today: DateValue,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        var result = superComparator.compare(t1, t2)
        if (result == 0) {
            // The operands are swapped: if only t1 is due, the call is compareValues(false, true),
            // which is negative, so t1 sorts first; equal flags give zero.
            result = compareValues(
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
