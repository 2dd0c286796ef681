/*
 * Orders drafts descending by invoiceTitle, price, or, for any other sortKey, date.
 */
package app.contact

import com.garvatia.aino.model.ContactDraftsListModel

class ContactDraftsFieldDescComparator<T : Any>(
    private val sortKey: String,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        // t1Values holds t2's field and t0Values holds t1's, so comparing them reverses the order
        // and a null value sorts last.
        val t1Values = when (sortKey) {
            "invoiceTitle" -> (t2 as ContactDraftsListModel).invoiceTitle
            "price" -> (t2 as ContactDraftsListModel).price
            else -> (t2 as ContactDraftsListModel).date
        }
        val t0Values = when (sortKey) {
            "invoiceTitle" -> (t1 as ContactDraftsListModel).invoiceTitle
            "price" -> (t1 as ContactDraftsListModel).price
            else -> (t1 as ContactDraftsListModel).date
        }

        return compareValues(t1Values, t0Values)
    }
}
