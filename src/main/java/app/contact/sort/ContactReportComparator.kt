/*
 * Orders contact report models by one field chosen by a key string, wherever a Comparator over Any
 * is needed. Each call casts both arguments to ContactReportMapListModel, so a list holding
 * anything else fails with ClassCastException.
 */
package app.contact.sort

import com.garvatia.aino.model.ContactReportMapListModel
import java.util.Comparator

class ContactReportComparator(private val sortKey: String) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        // Both sides pick the same field for the key, and compareValues orders them ascending with
        // null below any value. An unknown key falls back to the accounting code, so a key of
        // "name" sorts by code.
        return compareValues(
            when (sortKey) {
                "accounting_code" -> (o1 as ContactReportMapListModel).accounting_code
                "alias" -> (o1 as ContactReportMapListModel).alias
                "phone" -> (o1 as ContactReportMapListModel).phone
                "mobile" -> (o1 as ContactReportMapListModel).mobile
                "debtor" -> (o1 as ContactReportMapListModel).debtor
                "creditor" -> (o1 as ContactReportMapListModel).creditor
                "remain" -> (o1 as ContactReportMapListModel).remain
                else -> (o1 as ContactReportMapListModel).accounting_code
            },
            when (sortKey) {
                "accounting_code" -> (o2 as ContactReportMapListModel).accounting_code
                "alias" -> (o2 as ContactReportMapListModel).alias
                "phone" -> (o2 as ContactReportMapListModel).phone
                "mobile" -> (o2 as ContactReportMapListModel).mobile
                "debtor" -> (o2 as ContactReportMapListModel).debtor
                "creditor" -> (o2 as ContactReportMapListModel).creditor
                "remain" -> (o2 as ContactReportMapListModel).remain
                else -> (o2 as ContactReportMapListModel).accounting_code
            }
        )
    }
}
