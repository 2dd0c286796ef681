/*
 * Sorts product drafts in descending order of the field named by sortKey, one of the companion's
 * keys, and falls back to the date for any other key. Both whens pick the same field, and o2's
 * value is passed first.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductDraftsListModelMain

internal class ProductDraftSortComparator(private val sortKey: String) : Comparator<ProductDraftsListModelMain> {
    override fun compare(o1: ProductDraftsListModelMain, o2: ProductDraftsListModelMain): Int {

        // compareValues ranks null below any value, so with swapped arguments the drafts lacking
        // the field sort last.
        return compareValues(when (sortKey) {
            KEY_OUTPUT -> o2.output
            KEY_TITLE -> o2.invoiceTitle
            KEY_DATE -> o2.date
            KEY_CONTACT_FULLNAME -> o2.contactName
            KEY_INPUT -> o2.input
            KEY_TOTAL_PRICE -> o2.price
            else -> o2.date
        }, when (sortKey) {
            KEY_OUTPUT -> o1.output
            KEY_TITLE -> o1.invoiceTitle
            KEY_DATE -> o1.date
            KEY_CONTACT_FULLNAME -> o1.contactName
            KEY_INPUT -> o1.input
            KEY_TOTAL_PRICE -> o1.price
            else -> o1.date
        })
    }

    /**
     * Each key's text equals the name of the property it selects.
     */
    companion object {
        const val KEY_TITLE = "invoiceTitle"
        const val KEY_CONTACT_FULLNAME = "contactName"
        const val KEY_DATE = "date"
        const val KEY_TOTAL_PRICE = "price"
        const val KEY_INPUT = "input"
        const val KEY_OUTPUT = "output"
    }
}
