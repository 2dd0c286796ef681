/*
 * Orders customer or seller entries by contactAccountingCode in descending order; the swapped
 * arguments put larger codes first and null codes last.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import java.util.Comparator

class ContactAccountingCodeComparator : Comparator<ProductCustomersSellersListModelMain> {
    override fun compare(
        o1: ProductCustomersSellersListModelMain,
        o2: ProductCustomersSellersListModelMain
    ) = compareValues(o2.contactAccountingCode, o1.contactAccountingCode)
}
