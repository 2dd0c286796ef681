/*
 * Orders contacts by is_pinned in reverse, so with a Boolean flag the pinned contacts lead.
 */
package app.contact

import com.garvatia.aino.model.ContactListModel

internal class ContactPinnedSortComparator(
) : Comparator<ContactListModel> {

    override fun compare(o1: ContactListModel, o2: ContactListModel): Int {
        return compareValues(o2.is_pinned, o1.is_pinned)
    }
}
