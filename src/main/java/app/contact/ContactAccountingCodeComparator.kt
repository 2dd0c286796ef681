/*
 * On a delegate tie, orders contacts by accounting_code descending, since t2's code is the first
 * argument; a null code sorts last.
 */
package app.contact

import com.garvatia.aino.model.ContactListModel

class ContactAccountingCodeComparator<T : Any>(
    private val superComparator: Comparator<T>,
) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        val result = superComparator.compare(t1, t2)
        if (result == 0) {
            return compareValues((t2 as ContactListModel).accounting_code, (t1 as ContactListModel).accounting_code)
        }
        return result
    }
}
