/*
 * Only the due flag decides the order, so cheques that are both due or both not due compare as
 * equal.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import org.joda.time.DateTime as DateValue
import java.util.Comparator

// Puts cheques that are due today and still open first
class ReceivedChequeDueComparator : Comparator<ReceivedChequeListModel> {
    override fun compare(o1: ReceivedChequeListModel, o2: ReceivedChequeListModel): Int {
        // The arguments are swapped so true sorts first: o1 due and o2 not due gives
        // compareValues(false, true), which is negative, so o1 leads.
        return compareValues(isDue(o2), isDue(o1))
    }

    private fun isDue(item: ReceivedChequeListModel): Boolean =
        item.cheque_date?.toLocalDate() == DateValue().toLocalDate() && (item.cheque_status == ChequeStateType.NORMAL || item.cheque_status == ChequeStateType.RECEIVING)
}
