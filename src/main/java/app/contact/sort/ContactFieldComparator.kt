/*
 * Gives a descending comparator whose field is chosen by sortKey. Each compare call re-reads
 * sortKey and picks both values in one when expression before comparing them.
 */
package app.contact.sort

import com.garvatia.aino.model.ContactReportMapListModel
import java.util.Comparator

/**
 * Sorts ContactReportMapListModel rows by the field named in sortKey. Both arguments are cast, so
 * any other element type throws ClassCastException.
 */
class ContactFieldComparator(val sortKey: String) : Comparator<Any> {
    override fun compare(s1: Any, s2: Any): Int {
        // Values are taken from s2 first, which reverses the natural order. An unknown sortKey
        // falls back to accounting_code.
        val (a, b) = when (sortKey) {
            "debtor" -> (s2 as ContactReportMapListModel).debtor to (s1 as ContactReportMapListModel).debtor
            "mobile" -> (s2 as ContactReportMapListModel).mobile to (s1 as ContactReportMapListModel).mobile
            "remain" -> (s2 as ContactReportMapListModel).remain to (s1 as ContactReportMapListModel).remain
            "alias" -> (s2 as ContactReportMapListModel).alias to (s1 as ContactReportMapListModel).alias
            "phone" -> (s2 as ContactReportMapListModel).phone to (s1 as ContactReportMapListModel).phone
            "accounting_code" -> (s2 as ContactReportMapListModel).accounting_code to (s1 as ContactReportMapListModel).accounting_code
            "creditor" -> (s2 as ContactReportMapListModel).creditor to (s1 as ContactReportMapListModel).creditor
            else -> (s2 as ContactReportMapListModel).accounting_code to (s1 as ContactReportMapListModel).accounting_code
        }
        // compareValues treats null as lower than any value, so nulls end last. For remain values
        // 5 and 9, compareValues(9, 5) is positive, so 9 sorts first.
        return compareValues(a, b)
    }
}
