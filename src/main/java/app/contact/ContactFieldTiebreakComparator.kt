/*
 * Wraps another contact comparator and breaks its ties by comparing one contact field, chosen by
 * key, in ascending order. A nonzero primary result is returned at once, so the secondary field
 * only orders contacts that the primary treats as equal.
 */
package app.contact

import com.garvatia.aino.model.ContactListModel

/**
 * Falls back to comparing the field named by [secondarySort] when [primary] reports a tie.
 */
internal class ContactFieldTiebreakComparator(
    private val primary: Comparator<ContactListModel>,
    private val secondarySort: String
) : Comparator<ContactListModel> {
    override fun compare(o1: ContactListModel, o2: ContactListModel): Int {
        val base = primary.compare(o1, o2)
        if (base != 0) return base
        // An unrecognised key compares accounting_code, just as the explicit accounting_code key
        // does. Both when blocks must list the same keys so that the two values have matching
        // types.
        val p1 = when (secondarySort) {
            "company" -> o1.company
            "alias" -> o1.alias
            "national_id" -> o1.national_id
            "economic_code" -> o1.economic_code
            "registration_number" -> o1.registration_number
            "phone" -> o1.phone
            "mobile" -> o1.mobile
            "email" -> o1.email
            "country" -> o1.country
            "city" -> o1.city
            "area" -> o1.area
            "accounting_code" -> o1.accounting_code
            else -> o1.accounting_code
        }
        val p2 = when (secondarySort) {
            "company" -> o2.company
            "alias" -> o2.alias
            "national_id" -> o2.national_id
            "economic_code" -> o2.economic_code
            "registration_number" -> o2.registration_number
            "phone" -> o2.phone
            "mobile" -> o2.mobile
            "email" -> o2.email
            "country" -> o2.country
            "city" -> o2.city
            "area" -> o2.area
            "accounting_code" -> o2.accounting_code
            else -> o2.accounting_code
        }
        // compareValues ranks null before any value, so among tied contacts the ones lacking the
        // field come first.
        return compareValues(p1, p2)
    }
}
