/*
 * Sorts product report rows by accounting code in descending order: the second argument's code is
 * compared first, so null codes sort last.
 */
package productreport

import com.garvatia.aino.model.ProductReportMapListModel

class AccountingCodeComparator<T : Any> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val val1: Comparable<*>? = (o2 as ProductReportMapListModel).accounting_code
        val val2: Comparable<*>? = (o1 as ProductReportMapListModel).accounting_code
        return compareValues(val1, val2)
    }
}
