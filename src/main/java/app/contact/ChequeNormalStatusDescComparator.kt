/*
 * Breaks delegate ties by cheque status, placing NORMAL cheques before every other status; two
 * NORMAL or two non-NORMAL cheques stay tied.
 */
package app.contact

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel

class ChequeNormalStatusDescComparator<T : Any>(
    private val superComparator: Comparator<T>,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        var result = superComparator.compare(t1, t2)
        if (result == 0) {
            // t2's flag comes first, so a NORMAL t1 against a non-NORMAL t2 yields a negative
            // result and t1 leads.
            result = compareValues(
                (t2 as ReceivedChequeListModel).cheque_status == ChequeStateType.NORMAL,
                (t1 as ReceivedChequeListModel).cheque_status == ChequeStateType.NORMAL
            )
        }
        return result
    }
}
