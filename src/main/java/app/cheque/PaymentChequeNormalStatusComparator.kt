/*
 * Puts payment cheques dated today with NORMAL status ahead of all others, while every other pair
 * ties. It compares o2's flag against o1's, so true sorts first. "Today" is read again from the
 * clock for each side on every call, and a null cheque_date never matches.
 */
package app.cheque

import org.joda.time.DateTime as DateValue
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentChequeListModel

internal class PaymentChequeNormalStatusComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return (((o2 as PaymentChequeListModel).cheque_date?.toLocalDate() == DateValue().toLocalDate()) &&
                o2.cheque_status == ChequeStateType.NORMAL)
            .compareTo(
                ((o1 as PaymentChequeListModel).cheque_date?.toLocalDate() == DateValue().toLocalDate()) &&
                        o1.cheque_status == ChequeStateType.NORMAL
            )
    }
}
