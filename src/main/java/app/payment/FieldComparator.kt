/*
 * Sorts payment list entries in ascending order by the property that field names, and falls back
 * to date when field is null or not recognised. Both sides read the same property, and
 * compareValues orders them with nulls before non-null values.
 */
package app.payment

import com.garvatia.aino.model.ReceivePaymentListModel

internal class FieldComparator(private val field: String?) : Comparator<ReceivePaymentListModel> {
    override fun compare(lhs: ReceivePaymentListModel, rhs: ReceivePaymentListModel): Int {

        // The two when blocks must map each name to the same property, or lhs and rhs would be
        // compared on different properties.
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

        // With field "price" and prices 5 and 9, the result is negative, so the entry priced 5
        // sorts first.
        return compareValues(field1, field2)
    }
}
