/*
 * Orders product customer and seller rows ascending by one field, picked by name when the
 * comparator is built. The same field is read from both rows and passed to compareValues, which
 * puts a null before any non-null value.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import java.util.Comparator

internal class ProductCustomerComparator(
    private val sortField: String
) : Comparator<ProductCustomersSellersListModelMain> {
    override fun compare(o1: ProductCustomersSellersListModelMain, o2: ProductCustomersSellersListModelMain): Int {
        // A name that is not listed, such as "price", falls back to contactAccountingCode. With
        // saleAmount 3 and 7 the result is negative, so 3 comes first.
        return compareValues(when (sortField) {
                "contactName" -> o1.contactName
                "contactAccountingCode" -> o1.contactAccountingCode
                "saleAmount" -> o1.saleAmount
                "salePrice" -> o1.salePrice
                "purchasePrice" -> o1.purchasePrice
                "date" -> o1.date
                "purchaseAmount" -> o1.purchaseAmount
                else -> o1.contactAccountingCode
            },
            when (sortField) {
                "contactName" -> o2.contactName
                "contactAccountingCode" -> o2.contactAccountingCode
                "saleAmount" -> o2.saleAmount
                "salePrice" -> o2.salePrice
                "purchasePrice" -> o2.purchasePrice
                "date" -> o2.date
                "purchaseAmount" -> o2.purchaseAmount
                else -> o2.contactAccountingCode
            })
    }
}
