/*
 * Orders invoice list items in descending order of one field chosen by name, for sorting lists.
 * Both items are mapped to the same field through matching when blocks, and any unrecognized name
 * falls back to date.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoiceListModel

// Sorts invoices in descending order of the field named by sortField.
class InvoiceFieldComparator(
    private val sortField: String
) : Comparator<InvoiceListModel> {

    override fun compare(first: InvoiceListModel, second: InvoiceListModel): Int {
        val secondValue: Comparable<*>? = when (sortField) {
            "number" -> second.number
            "document_number" -> second.document_number
            "contact_name" -> second.contact_name
            "description" -> second.description
            "date" -> second.date
            "due_date" -> second.due_date
            "total_price" -> second.total_price
            "total_checkout" -> second.total_checkout
            "remain_price" -> second.remain_price
            else -> second.date
        }

        val firstValue: Comparable<*>? = when (sortField) {
            "number" -> first.number
            "document_number" -> first.document_number
            "contact_name" -> first.contact_name
            "description" -> first.description
            "date" -> first.date
            "due_date" -> first.due_date
            "total_price" -> first.total_price
            "total_checkout" -> first.total_checkout
            "remain_price" -> first.remain_price
            else -> first.date
        }

        // Passing second before first reverses the natural order, and because compareValues ranks
        // null lowest, nulls sort last. Example: totals 5 and 9 give compareValues(9, 5) > 0, so 9
        // comes first.
        return compareValues(secondValue, firstValue)
    }

}
