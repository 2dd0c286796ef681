/*
 * Orders ContactBuyingSellingProductsListModel rows by one property picked with a string key given
 * at construction. compare casts both arguments to that model, reads the same property from each
 * through matching when branches and hands the pair to compareValues.
 */
package app.contact

import com.garvatia.aino.model.ContactBuyingSellingProductsListModel

class BuyingSellingProductComparator<T>(private val sortField: String) :
    Comparator<T> {
    /**
     * Both arguments must be the model type, or the casts throw ClassCastException.
     */
    override fun compare(o1: T & Any, o2: T & Any): Int {
        // compareValues sorts a null property before any value; for key "salePrice" with 5 and 12
        // it returns a negative number, so 5 comes first. An unknown key uses
        // productAccountingCode.
        return compareValues(
            when (sortField) {
                "productName" -> (o1 as ContactBuyingSellingProductsListModel).productName
                "purchasePrice" -> (o1 as ContactBuyingSellingProductsListModel).purchasePrice
                "salePrice" -> (o1 as ContactBuyingSellingProductsListModel).salePrice
                "saleAmount" -> (o1 as ContactBuyingSellingProductsListModel).saleAmount
                "purchaseAmount" -> (o1 as ContactBuyingSellingProductsListModel).purchaseAmount
                "productAccountingCode" -> (o1 as ContactBuyingSellingProductsListModel).productAccountingCode
                else -> (o1 as ContactBuyingSellingProductsListModel).productAccountingCode
            },
            when (sortField) {
                "productName" -> (o2 as ContactBuyingSellingProductsListModel).productName
                "purchasePrice" -> (o2 as ContactBuyingSellingProductsListModel).purchasePrice
                "salePrice" -> (o2 as ContactBuyingSellingProductsListModel).salePrice
                "saleAmount" -> (o2 as ContactBuyingSellingProductsListModel).saleAmount
                "purchaseAmount" -> (o2 as ContactBuyingSellingProductsListModel).purchaseAmount
                "productAccountingCode" -> (o2 as ContactBuyingSellingProductsListModel).productAccountingCode
                else -> (o2 as ContactBuyingSellingProductsListModel).productAccountingCode
            }
        )
    }
}
