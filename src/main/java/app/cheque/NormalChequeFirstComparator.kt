/*
 * Orders cheques so that those with NORMAL status and a date on the current local day come first,
 * and all others tie.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentChequeListModel
import org.joda.time.DateTime as DateValue

// Normal cheques dated today sort before the rest
class NormalChequeFirstComparator : Comparator<PaymentChequeListModel> {
    override fun compare(o1: PaymentChequeListModel, o2: PaymentChequeListModel): Int {
        // A null date never matches, and each comparison reads the clock again.
        val o2Condition = o2.cheque_date?.toLocalDate() == DateValue().toLocalDate() && o2.cheque_status == ChequeStateType.NORMAL
        val o1Condition = o1.cheque_date?.toLocalDate() == DateValue().toLocalDate() && o1.cheque_status == ChequeStateType.NORMAL
        // The arguments are swapped so that a true result ranks first: with o1 true and o2 false,
        // compareValues(false, true) is negative, which places o1 before o2.
        return compareValues(o2Condition, o1Condition)
    }
}
