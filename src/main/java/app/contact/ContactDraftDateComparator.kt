/*
 * Orders drafts newest date first by comparing t2's date to t1's; null dates sort last.
 */
package app.contact

import com.garvatia.aino.model.ContactDraftsListModel

class ContactDraftDateComparator<T : Any> : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        return compareValues((t2 as ContactDraftsListModel).date, (t1 as ContactDraftsListModel).date)
    }
}
