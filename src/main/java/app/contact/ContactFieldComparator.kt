/*
 * Refines a delegate comparator for contact lists. When the delegate returns zero, contacts are
 * ordered descending by one field chosen through sortKey. The same key selects the field for both
 * contacts, so the two values always share a type. Keys outside the listed ones fall back to
 * accounting_code, which is also what the explicit accounting_code key selects.
 */
package app.contact

import com.garvatia.aino.model.ContactListModel

class ContactFieldComparator<T : Any>(
    private val superComparator: Comparator<T>,
    private val sortKey: String,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        val result = superComparator.compare(t1, t2)
        if (result == 0) {
            // t1Values takes t2's field and t0Values takes t1's, so the comparison runs t2 against
            // t1 and gives descending order: for example, city "B" sorts before "A".
            val t1Values = when (sortKey) {
                "economic_code" -> (t2 as ContactListModel).economic_code
                "mobile" -> (t2 as ContactListModel).mobile
                "registration_number" -> (t2 as ContactListModel).registration_number
                "area" -> (t2 as ContactListModel).area
                "city" -> (t2 as ContactListModel).city
                "national_id" -> (t2 as ContactListModel).national_id
                "alias" -> (t2 as ContactListModel).alias
                "email" -> (t2 as ContactListModel).email
                "phone" -> (t2 as ContactListModel).phone
                "accounting_code" -> (t2 as ContactListModel).accounting_code
                "company" -> (t2 as ContactListModel).company
                "country" -> (t2 as ContactListModel).country
                else -> (t2 as ContactListModel).accounting_code
            }

            val t0Values = when (sortKey) {
                "economic_code" -> (t1 as ContactListModel).economic_code
                "mobile" -> (t1 as ContactListModel).mobile
                "registration_number" -> (t1 as ContactListModel).registration_number
                "area" -> (t1 as ContactListModel).area
                "city" -> (t1 as ContactListModel).city
                "national_id" -> (t1 as ContactListModel).national_id
                "alias" -> (t1 as ContactListModel).alias
                "email" -> (t1 as ContactListModel).email
                "phone" -> (t1 as ContactListModel).phone
                "accounting_code" -> (t1 as ContactListModel).accounting_code
                "company" -> (t1 as ContactListModel).company
                "country" -> (t1 as ContactListModel).country
                else -> (t1 as ContactListModel).accounting_code
            }
            // compareValues ranks null below any value, so with the reversed operands a contact
            // missing the field sorts after contacts that have it.
            return compareValues(t1Values, t0Values)
        }
        return result
    }
}
