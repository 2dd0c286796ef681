/*
 * Orders ReceiveItemsList entries by ascending date; compareValues sorts a null date, where
 * allowed, first.
 */
package app.invoice.print

import com.garvatia.aino.model.ReceiveItemsList
import java.util.Comparator

class ReceiveDateComparator : Comparator<ReceiveItemsList> {
    override fun compare(a: ReceiveItemsList, b: ReceiveItemsList): Int {
        return compareValues(a.date, b.date)
    }
}
