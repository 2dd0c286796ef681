/*
 * Sorts ReceivePaymentListModel items by descending date; swapping arguments also puts null dates
 * last, and other element types fail the cast.
 */
package app.receive

import com.garvatia.aino.model.ReceivePaymentListModel

class ReceivePaymentDateComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        val value1: Comparable<*>? = (p2 as ReceivePaymentListModel).date
        val value2: Comparable<*>? = (p1 as ReceivePaymentListModel).date

        return compareValues(value1, value2)
    }
}
