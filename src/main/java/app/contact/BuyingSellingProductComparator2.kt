/*
 * Sorts buying and selling product rows in descending order of one property, chosen by the sort
 * key given at construction. Both rows read the same property, so the two values share a type. An
 * unrecognised key falls back to productAccountingCode.
 */
package app.contact

import com.garvatia.aino.model.ContactBuyingSellingProductsListModel

internal class BuyingSellingProductComparator2(val sort: String) :
    Comparator<ContactBuyingSellingProductsListModel> {

    override fun compare(o1: ContactBuyingSellingProductsListModel, o2: ContactBuyingSellingProductsListModel): Int {

        val propertyValueHolder1 = when (sort) {
            "productName" -> o2.productName
            "purchasePrice" -> o2.purchasePrice
            "salePrice" -> o2.salePrice
            "saleAmount" -> o2.saleAmount
            "purchaseAmount" -> o2.purchaseAmount
            "productAccountingCode" -> o2.productAccountingCode
            else -> o2.productAccountingCode
        }

        val propertyValueHolder2 = when (sort) {
            "productName" -> o1.productName
            "purchasePrice" -> o1.purchasePrice
            "salePrice" -> o1.salePrice
            "saleAmount" -> o1.saleAmount
            "purchaseAmount" -> o1.purchaseAmount
            "productAccountingCode" -> o1.productAccountingCode
            else -> o1.productAccountingCode
        }

        // Passing o2's value first reverses the natural order. Because compareValues ranks null
        // lowest, rows with a null value end up last.
        return compareValues(propertyValueHolder1, propertyValueHolder2)
    }
}
