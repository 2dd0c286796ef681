/*
 * Sorts payment list entries by date in descending order by passing the rhs date to compareValues
 * first.
 */
package app.payment

import com.garvatia.aino.model.ReceivePaymentListModel

internal class DateDescendingComparator : Comparator<ReceivePaymentListModel> {
    override fun compare(lhs: ReceivePaymentListModel, rhs: ReceivePaymentListModel): Int {
        return compareValues(rhs.date, lhs.date)
    }
}
