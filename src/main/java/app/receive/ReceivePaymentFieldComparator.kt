/*
 * Sorts ReceivePaymentListModel items in descending order of the field that sortKey names. A null
 * or unrecognised key falls back to date. Each value is read from the opposite argument, which
 * reverses the natural order and puts null field values last. Elements of any other type fail the
 * cast with a ClassCastException.
 */
package app.receive

import com.garvatia.aino.model.ReceivePaymentListModel

class ReceivePaymentFieldComparator<T>(private val sortKey: String?) : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        val value1: Comparable<*>? = when (sortKey) {
            "description" -> (p2 as ReceivePaymentListModel).description
            "document_number" -> (p2 as ReceivePaymentListModel).document_number
            "number" -> (p2 as ReceivePaymentListModel).number
            "date" -> (p2 as ReceivePaymentListModel).date
            "price" -> (p2 as ReceivePaymentListModel).price
            "account_name" -> (p2 as ReceivePaymentListModel).account_name
            "contact_name" -> (p2 as ReceivePaymentListModel).contact_name
            else -> (p2 as ReceivePaymentListModel).date
        }
        val value2: Comparable<*>? = when (sortKey) {
            "description" -> (p1 as ReceivePaymentListModel).description
            "document_number" -> (p1 as ReceivePaymentListModel).document_number
            "number" -> (p1 as ReceivePaymentListModel).number
            "date" -> (p1 as ReceivePaymentListModel).date
            "price" -> (p1 as ReceivePaymentListModel).price
            "account_name" -> (p1 as ReceivePaymentListModel).account_name
            "contact_name" -> (p1 as ReceivePaymentListModel).contact_name
            else -> (p1 as ReceivePaymentListModel).date
        }

        // Example with sortKey "price": p1 has 10 and p2 has 20, so compareValues(20, 10) is
        // positive and p1 sorts after p2, putting 20 first.
        return compareValues(value1, value2)
    }
}
