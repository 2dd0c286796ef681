/*
 * Sorts product report rows in ascending order by the field whose name is given at construction.
 * The name is matched exactly and case-sensitively, and any name not listed falls back to
 * accounting_code. Both arguments are cast to ProductReportMapListModel, so an argument of another
 * type, or a null row, makes the cast throw.
 */
package productreport

import com.garvatia.aino.model.ProductReportMapListModel

class ProductFieldComparator<T : Any>(private val fieldName: String) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val val1: Comparable<*>? = when (fieldName) {
            "name" -> (o1 as ProductReportMapListModel).name
            "accounting_code" -> (o1 as ProductReportMapListModel).accounting_code
            "inventory" -> (o1 as ProductReportMapListModel).inventory
            "sales_price" -> (o1 as ProductReportMapListModel).sales_price
            "purchase_price" -> (o1 as ProductReportMapListModel).purchase_price
            "main_unit" -> (o1 as ProductReportMapListModel).main_unit
            "sub_unit" -> (o1 as ProductReportMapListModel).sub_unit
            "barcode" -> (o1 as ProductReportMapListModel).barcode
            else -> (o1 as ProductReportMapListModel).accounting_code
        }
        val val2: Comparable<*>? = when (fieldName) {
            "name" -> (o2 as ProductReportMapListModel).name
            "accounting_code" -> (o2 as ProductReportMapListModel).accounting_code
            "inventory" -> (o2 as ProductReportMapListModel).inventory
            "sales_price" -> (o2 as ProductReportMapListModel).sales_price
            "purchase_price" -> (o2 as ProductReportMapListModel).purchase_price
            "main_unit" -> (o2 as ProductReportMapListModel).main_unit
            "sub_unit" -> (o2 as ProductReportMapListModel).sub_unit
            "barcode" -> (o2 as ProductReportMapListModel).barcode
            else -> (o2 as ProductReportMapListModel).accounting_code
        }
        // compareValues puts a null field before any non-null one. For example, when sorting by
        // barcode, a row with no barcode comes ahead of a row that has one.
        return compareValues(val1, val2)
    }
}
