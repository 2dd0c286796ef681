/*
 * Sorts payment list entries in descending order by the property that field names, or by date when
 * field is null or not recognised, by swapping the arguments to compareValues.
 */
package app.payment

import com.garvatia.aino.model.ReceivePaymentListModel

internal class ReverseFieldComparator(private val field: String?) : Comparator<ReceivePaymentListModel> {
    override fun compare(lhs: ReceivePaymentListModel, rhs: ReceivePaymentListModel): Int {
        val field1 = (when (field) {
            "description" -> lhs.description
            "document_number" -> lhs.document_number
            "number" -> lhs.number
            "date" -> lhs.date
            "price" -> lhs.price
            "account_name" -> lhs.account_name
            "contact_name" -> lhs.contact_name
            else -> lhs.date
        })
        val field2 = (when (field) {
            "description" -> rhs.description
            "document_number" -> rhs.document_number
            "number" -> rhs.number
            "date" -> rhs.date
            "price" -> rhs.price
            "account_name" -> rhs.account_name
            "contact_name" -> rhs.contact_name
            else -> rhs.date
        })

        // The swap also puts nulls after non-null values. With prices 5 and 9 and lhs at 5, the
        // result is positive, so the entry priced 9 comes first.
        return compareValues(field2,field1)
    }
}
