package app.ledger

import com.garvatia.aino.model.LedgerListModel
import java.util.Comparator

class LedgerDateComparator2<T> : Comparator<LedgerListModel> {
    // Orders ledger entries by date, newest first
    override fun compare(p0: LedgerListModel, p1: LedgerListModel): Int {
        // Swapping the arguments reverses the natural order. Since compareValues ranks null below
        // any value, entries with a null date sort last.
        return compareValues(p1.date, p0.date)
    }
}
