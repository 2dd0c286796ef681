/*
 * Sorts contacts by is_pinned in descending order, because swapping the arguments puts greater
 * values, such as true, first.
 */
package app.contact

import com.garvatia.aino.model.ContactListModel

internal class ContactPinnedComparator : Comparator<ContactListModel> {

    override fun compare(o1: ContactListModel,o2: ContactListModel): Int {
        return compareValues(o2.is_pinned, o1.is_pinned)
    }
}
