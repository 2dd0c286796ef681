/*
 * Maps a field name to a product's comparable value, which the comparator uses as an ascending
 * tie-breaker after its base comparator.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductListModel
import java.util.Comparator

/**
 * مقدار فیلد مرتب‌سازی برای ProductListModel
 * - فیلد ناشناخته: accounting_code
 */
internal fun ProductListModel.sortValue(field: String): Comparable<*>? {
    // Any unrecognized field name falls back to accounting_code.
    return when (field) {
        "name" -> name
        "code" -> code
        "accounting_code" -> accounting_code
        "barcode" -> barcode
        "sales_price" -> sales_price
        "purchase_price" -> purchase_price
        "inventory" -> inventory
        "main_unit" -> main_unit
        "sub_unit" -> sub_unit
        else -> accounting_code
    }
}

class ProductFieldOrderComparator(
    private val base: Comparator<ProductListModel>,
    private val field: String
) : Comparator<ProductListModel> {
    override fun compare(o1: ProductListModel, o2: ProductListModel): Int {
        val compareByMain = base.compare(o1, o2)
        // The field is consulted only when the base comparator ties, for example between two
        // pinned products.
        if (compareByMain == 0) {
            val v1 = o1.sortValue(field)
            val v2 = o2.sortValue(field)
            // Ascending order: null sorts first, then smaller values, so purchase_price 3 precedes
            // 5.
            return compareValues(v1, v2)
        }
        return compareByMain
    }
}
