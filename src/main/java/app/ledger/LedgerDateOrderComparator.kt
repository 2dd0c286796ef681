/*
 * Orders ledger rows by date in ascending natural order, using Kotlin's compareValues.
 */
package app.ledger

import com.garvatia.aino.model.LedgerListModel
import java.util.Comparator

class LedgerDateOrderComparator : Comparator<LedgerListModel> {
    override fun compare(o1: LedgerListModel, o2: LedgerListModel): Int {
        return compareValues(o1.date, o2.date)
    }
}
