/*
 * Sorts product rows by productAccountingCode in descending order. With the arguments swapped and
 * compareValues ranking null lowest, rows without a code come last.
 */
package app.contact

import com.garvatia.aino.model.ContactBuyingSellingProductsListModel

internal class ProductAccountingCodeComparator : Comparator<ContactBuyingSellingProductsListModel> {

    override fun compare(o1: ContactBuyingSellingProductsListModel,o2: ContactBuyingSellingProductsListModel): Int {

        return compareValues(
            o2.productAccountingCode,
            o1.productAccountingCode
        )
    }
}
