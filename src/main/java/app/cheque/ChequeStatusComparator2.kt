/*
 * Orders items by the wrapped ChequeDueComparator and, only when it reports a tie, puts cheques
 * whose cheque_status is NORMAL ahead of the others.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentChequeListModel
import java.util.Comparator

internal class ChequeStatusComparator2<T>(
    private val chequeDueComparator: ChequeDueComparator
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        var compareResult = chequeDueComparator.compare(o1, o2)
        // The arguments are swapped because false orders before true: if o1 is NORMAL and o2 is
        // not, compareValues(false, true) is negative, so o1 sorts first.
        if (compareResult == 0) {
            // Ties are broken with NORMAL cheques first.
            compareResult = compareValues(
                (o2 as PaymentChequeListModel).cheque_status == ChequeStateType.NORMAL,
                (o1 as PaymentChequeListModel).cheque_status == ChequeStateType.NORMAL
            )
        }
        return compareResult
    }
}
