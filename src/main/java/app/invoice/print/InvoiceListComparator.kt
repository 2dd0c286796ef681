/*
 * Orders invoice list rows by one property chosen by its name, for use in list sorting. The same
 * property is read from both rows, and any unrecognised name falls back to date.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoiceListModel

internal class InvoiceListComparator(private val sortField: String) : Comparator<InvoiceListModel> {

    override fun compare(p1: InvoiceListModel, p2: InvoiceListModel): Int {
        var comparable: Comparable<*>? = null
        var comparableTest2: Comparable<*>? = null
        // For example, with "total_price" a row holding 500 sorts before one holding 1200, while
        // "unknown" orders the rows by date.
        when (sortField) {
            "description" -> {
                comparable = p1.description
                comparableTest2 = p2.description
            }
            "document_number" -> {
                comparable = p1.document_number
                comparableTest2 = p2.document_number
            }
            "number" -> {
                comparable = p1.number
                comparableTest2 = p2.number
            }
            "total_price" -> {
                comparable = p1.total_price
                comparableTest2 = p2.total_price
            }
            "date" -> {
                comparable = p1.date
                comparableTest2 = p2.date
            }
            "total_checkout" -> {
                comparable = p1.total_checkout
                comparableTest2 = p2.total_checkout
            }
            "contact_name" -> {
                comparable = p1.contact_name
                comparableTest2 = p2.contact_name
            }
            "remain_price" -> {
                comparable = p1.remain_price
                comparableTest2 = p2.remain_price
            }
            "due_date" -> {
                comparable = p1.due_date
                comparableTest2 = p2.due_date
            }
            else -> {
                comparable = p1.date
                comparableTest2 = p2.date
            }
        }
        // compareValues places a null value before any non-null one and treats two nulls as equal,
        // so rows that lack the field group first.
        return compareValues(comparable, comparableTest2)
    }
}
