package app.payment

import com.garvatia.aino.model.ReceivePaymentListModel

internal class DateDescendingComparator<T> : Comparator<ReceivePaymentListModel> {
    override fun compare(lhs: ReceivePaymentListModel, rhs: ReceivePaymentListModel): Int {
        // Newest date first; null dates go last.
        return compareValues(rhs.date, lhs.date)
    }
}
