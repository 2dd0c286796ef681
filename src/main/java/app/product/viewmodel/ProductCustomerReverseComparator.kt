/*
 * Orders the same rows as ProductCustomerComparator but descending. It passes o2's field value to
 * compareValues as the first argument and o1's as the second, so a null value sorts after non-null
 * ones.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import java.util.Comparator

internal class ProductCustomerReverseComparator(
    private val sortField: String
) : Comparator<ProductCustomersSellersListModelMain> {
    override fun compare(o1: ProductCustomersSellersListModelMain, o2: ProductCustomersSellersListModelMain): Int {
        // The field list and the contactAccountingCode fallback must match
        // ProductCustomerComparator so both orders sort by the same field. With saleAmount 3 and
        // 7, 7 now comes first.
        return compareValues(when (sortField) {
                "contactName" -> o2.contactName
                "contactAccountingCode" -> o2.contactAccountingCode
                "saleAmount" -> o2.saleAmount
                "salePrice" -> o2.salePrice
                "purchasePrice" -> o2.purchasePrice
                "date" -> o2.date
                "purchaseAmount" -> o2.purchaseAmount
                else -> o2.contactAccountingCode
            },
            when (sortField) {
                "contactName" -> o1.contactName
                "contactAccountingCode" -> o1.contactAccountingCode
                "saleAmount" -> o1.saleAmount
                "salePrice" -> o1.salePrice
                "purchasePrice" -> o1.purchasePrice
                "date" -> o1.date
                "purchaseAmount" -> o1.purchaseAmount
                else -> o1.contactAccountingCode
            })
    }
}
