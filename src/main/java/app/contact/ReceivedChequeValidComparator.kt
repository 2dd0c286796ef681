/*
 * Moves cheques due today whose status is NORMAL or RECEIVING ahead of all other cheques.
 */
package app.contact

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import org.joda.time.DateTime as DateValue

internal class ReceivedChequeValidComparator : Comparator<ReceivedChequeListModel> {

    override fun compare(o1: ReceivedChequeListModel, o2: ReceivedChequeListModel): Int {

        // A null cheque_date makes the flag false, and the current date is read again on every
        // call. Comparing o2's flag first puts true before false, so a NORMAL cheque dated today
        // comes before one dated tomorrow.
        val o2cheque_date = o2.cheque_date?.toLocalDate() == DateValue().toLocalDate() &&
            (o2.cheque_status == ChequeStateType.NORMAL || o2.cheque_status == ChequeStateType.RECEIVING)
        val o1cheque_date = o1.cheque_date?.toLocalDate() == DateValue().toLocalDate() &&
            (o1.cheque_status == ChequeStateType.NORMAL || o1.cheque_status == ChequeStateType.RECEIVING)

        return compareValues(o2cheque_date, o1cheque_date)
    }
}
