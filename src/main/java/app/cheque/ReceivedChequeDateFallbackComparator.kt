/*
 * Wraps the tiebreak comparator. Only when the tiebreak comparator returns 0 are the items
 * compared by cheque_date through compareValues, where a null value sorts before any date.
 */
package app.cheque

import com.garvatia.aino.model.ReceivedChequeListModel
import java.util.Comparator

class ReceivedChequeDateFallbackComparator<T>(
    private val delegate: ReceivedNormalStatusTiebreakComparator
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val default = delegate.compare(o1, o2)
        return if (default == 0)
            compareValues((o1 as ReceivedChequeListModel).cheque_date, (o2 as ReceivedChequeListModel).cheque_date)
        else default
    }
}
