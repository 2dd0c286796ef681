/*
 * Orders TransferListModel items by the field named in sortKey, using compareValues, so null
 * fields sort before non-null ones.
 */
package app.transfer

import com.garvatia.aino.model.TransferListModel

class TransferListComparator(private val sortKey: String) : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // Both items must be TransferListModel; anything else fails the cast with
        // ClassCastException.
        return compareValues((o1 as TransferListModel).getCompare(), (o2 as TransferListModel).getCompare())
    }

    /**
     * Unknown keys, for example "name", fall back to date.
     */
    private fun TransferListModel.getCompare(): Comparable<*>? {
        return when (sortKey) {
            "description" -> description
            "document_number" -> document_number
            "destination_reference" -> destination_reference
            "number" -> number
            "origin_reference" -> origin_reference
            "date" -> date
            "price" -> price
            "destination_name" -> destination_name
            "origin_name" -> origin_name
            else -> date
        }
    }
}
