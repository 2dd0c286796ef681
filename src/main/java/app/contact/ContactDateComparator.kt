/*
 * Orders contact transaction entries by date, ascending; compareValues places a null date first.
 */
package app.contact

import com.garvatia.aino.model.ContactTransactionsListModel

import java.util.Comparator

class ContactDateComparator: Comparator<ContactTransactionsListModel> {
    override fun compare(o1: ContactTransactionsListModel, o2: ContactTransactionsListModel): Int =
        compareValues(o1.date, o2.date)
}
