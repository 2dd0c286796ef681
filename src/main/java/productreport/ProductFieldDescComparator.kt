/*
 * Sorts product report rows in descending order by a named field, mirroring
 * ProductFieldComparator. The field is read from the second row into val1 and from the first row
 * into val2, so every result is reversed. Unknown names fall back to accounting_code, and an
 * argument that is not a ProductReportMapListModel, or is null, makes the cast throw.
 */
package productreport

import com.garvatia.aino.model.ProductReportMapListModel

class ProductFieldDescComparator<T : Any>(private val fieldName: String) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val val1: Comparable<*>? = when (fieldName) {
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
        val val2: Comparable<*>? = when (fieldName) {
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
        // Because the rows are swapped, compareValues places rows whose field is null after all
        // rows that have a value.
        return compareValues(val1, val2)
    }
}
