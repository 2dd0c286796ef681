/*
 * Orders ReceivePaymentListModel items by the property whose name equals sortKey, falling back to
 * date.
 */
package app.receive

import com.garvatia.aino.model.ReceivePaymentListModel

/**
 * Elements are typed Any?, but each is cast to ReceivePaymentListModel, so comparing any other
 * element, or null, throws a cast exception.
 */
class PaymentListComparator(private val sortKey: String) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // Keys are matched against property names taken from references, so "price" selects price;
        // an unknown or misspelled key sorts by date.
        val val1: Comparable<*>? = when (sortKey) {
            ReceivePaymentListModel::description.name -> (o1 as ReceivePaymentListModel).description
            ReceivePaymentListModel::document_number.name -> (o1 as ReceivePaymentListModel).document_number
            ReceivePaymentListModel::number.name -> (o1 as ReceivePaymentListModel).number
            ReceivePaymentListModel::date.name -> (o1 as ReceivePaymentListModel).date
            ReceivePaymentListModel::price.name -> (o1 as ReceivePaymentListModel).price
            ReceivePaymentListModel::account_name.name -> (o1 as ReceivePaymentListModel).account_name
            ReceivePaymentListModel::contact_name.name -> (o1 as ReceivePaymentListModel).contact_name
            else -> (o1 as ReceivePaymentListModel).date
        }
        val val2: Comparable<*>? = when (sortKey) {
            ReceivePaymentListModel::description.name -> (o2 as ReceivePaymentListModel).description
            ReceivePaymentListModel::document_number.name -> (o2 as ReceivePaymentListModel).document_number
            ReceivePaymentListModel::number.name -> (o2 as ReceivePaymentListModel).number
            ReceivePaymentListModel::date.name -> (o2 as ReceivePaymentListModel).date
            ReceivePaymentListModel::price.name -> (o2 as ReceivePaymentListModel).price
            ReceivePaymentListModel::account_name.name -> (o2 as ReceivePaymentListModel).account_name
            ReceivePaymentListModel::contact_name.name -> (o2 as ReceivePaymentListModel).contact_name
            else -> (o2 as ReceivePaymentListModel).date
        }

        // compareValues puts null before any non-null value, so a null contact_name sorts ahead of
        // every name. Both values come from the same property, so they share a comparable type.
        return compareValues(val1, val2)
    }
}
