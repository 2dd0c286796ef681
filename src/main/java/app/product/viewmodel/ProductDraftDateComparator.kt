/*
 * Sorts product drafts in descending date order by comparing o2's date ahead of o1's.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductDraftsListModelMain

class ProductDraftDateComparator : Comparator<ProductDraftsListModelMain> {
    override fun compare(o1: ProductDraftsListModelMain, o2: ProductDraftsListModelMain) =
            compareValues(o2.date, o1.date)
}
