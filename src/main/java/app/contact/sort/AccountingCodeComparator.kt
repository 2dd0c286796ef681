/*
 * Sorts ContactReportMapListModel rows by accounting_code in descending order by comparing s2's
 * value to s1's, so nulls come last.
 */
package app.contact.sort

import com.garvatia.aino.model.ContactReportMapListModel
import java.util.Comparator

class AccountingCodeComparator : Comparator<Any> {
    override fun compare(s1: Any, s2: Any): Int {
        val a = (s2 as ContactReportMapListModel).accounting_code
        val b = (s1 as ContactReportMapListModel).accounting_code
        return compareValues(a, b)
    }
}
