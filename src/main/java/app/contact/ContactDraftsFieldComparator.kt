/*
 * Orders drafts ascending by the field named in sortKey: invoiceTitle, price, or date for any
 * other key.
 */
package app.contact

import com.garvatia.aino.model.ContactDraftsListModel

class ContactDraftsFieldComparator<T : Any>(
    private val sortKey: String,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        val t1Values = when (sortKey) {
            "invoiceTitle" -> (t1 as ContactDraftsListModel).invoiceTitle
            "price" -> (t1 as ContactDraftsListModel).price
            else -> (t1 as ContactDraftsListModel).date
        }

        val t0Values = when (sortKey) {
            "invoiceTitle" -> (t2 as ContactDraftsListModel).invoiceTitle
            "price" -> (t2 as ContactDraftsListModel).price
            else -> (t2 as ContactDraftsListModel).date
        }

        // Both sides use the same key, so the two values share a type; a null value sorts before
        // any set value.
        return compareValues(t1Values, t0Values)
    }
}
