/*
 * Orders drafts by one field that the sortBy key selects, and any key not listed, such as
 * "unknownKey", falls back to date.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductDraftsListModelMain

class ProductDraftComparator(private val sortBy: String) : Comparator<ProductDraftsListModelMain> {
    override fun compare(p1: ProductDraftsListModelMain, p2: ProductDraftsListModelMain): Int {
        // The same key selects the same field on both sides, and compareValues orders null before
        // any non-null value, otherwise using natural order, so "price" with p1.price null puts p1
        // first.
        return compareValues(
            when (sortBy) {
                "output" -> p1.output
                "invoiceTitle" -> p1.invoiceTitle
                "date" -> p1.date
                "contactName" -> p1.contactName
                "input" -> p1.input
                "price" -> p1.price
                else -> p1.date
            },
            when (sortBy) {
                "output" -> p2.output
                "invoiceTitle" -> p2.invoiceTitle
                "date" -> p2.date
                "contactName" -> p2.contactName
                "input" -> p2.input
                "price" -> p2.price
                else -> p2.date
            }
        )
    }

}
