/*
 * Puts higher is_pinned values before lower ones through swapped compareValues arguments, with
 * null last.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductListModel
import java.util.Comparator

class PinnedFirstComparator : Comparator<ProductListModel> {
    override fun compare(p0: ProductListModel, p1: ProductListModel): Int {
        return compareValues(p1.is_pinned, p0.is_pinned)
    }
}
