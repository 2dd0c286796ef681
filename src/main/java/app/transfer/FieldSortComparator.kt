/*
 * Each of the two compared objects is mapped to one property chosen by sortField, and the pair
 * goes to compareValues with the arguments swapped. Both arguments are cast to TransferListModel,
 * so elements of any other type throw ClassCastException on the first comparison.
 */
package app.transfer

import com.garvatia.aino.model.TransferListModel

import java.util.Comparator

// Sorts transfers in descending order of the field named by sortField; unknown fields fall back to the date.
class FieldSortComparator<T>(val sortField: String) : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        // o1, the second argument, supplies the first value. For prices 5 in o and 9 in o1,
        // compareValues(9, 5) is positive, so 9 is placed first.
        val model = o1 as TransferListModel
        val value: Comparable<*>? = when (sortField) {
            "description" -> model.description
            "document_number" -> model.document_number
            "destination_reference" -> model.destination_reference
            "number" -> model.number
            "origin_reference" -> model.origin_reference
            "date" -> model.date
            "price" -> model.price
            "destination_name" -> model.destination_name
            "origin_name" -> model.origin_name
            else -> model.date
        }
        val model1 = o as TransferListModel
        val value1: Comparable<*>? = when (sortField) {
            "description" -> model1.description
            "document_number" -> model1.document_number
            "destination_reference" -> model1.destination_reference
            "number" -> model1.number
            "origin_reference" -> model1.origin_reference
            "date" -> model1.date
            "price" -> model1.price
            "destination_name" -> model1.destination_name
            "origin_name" -> model1.origin_name
            else -> model1.date
        }
        // compareValues orders null below any value, so with the swap a missing field sorts last.
        return compareValues(value, value1)
    }
}
