/*
 * Orders received cheques by the delegate status comparator and breaks its ties by cheque_date.
 * Both items must be ReceivedChequeListModel, or the cast throws.
 */
package app.cheque

import com.garvatia.aino.model.ReceivedChequeListModel
import java.util.Comparator

class ReceivedChequeDateComparator<T>(private val delegate: ReceivedNormalStatusComparator) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val default = delegate.compare(o1, o2)
        return if (default == 0)
            compareValues((o1 as ReceivedChequeListModel).cheque_date, (o2 as ReceivedChequeListModel).cheque_date)
        else default
    }
}
