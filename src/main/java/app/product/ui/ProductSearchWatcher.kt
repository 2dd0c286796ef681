/*
 * Runs the product query again from page 0 whenever the search text changes, storing the trimmed
 * text in the view model's filter named "name".
 */
package app.product.ui

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.product.fragment.ProductFragment

class ProductSearchWatcher(
    private val fragment: ProductFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // single throws if no filter is named "name" or if more than one is.
        val filter = fragment.viewModel.categoryFilters.single { it.name == "name" }
        filter.text = s!!.toString().trim()
        // Resetting these before loadProducts makes the data observer treat the result as a fresh
        // first-page list load.
        fragment.viewModel.isFilterLoaded = false
        fragment.currentPage = 0
        fragment.loadProducts()
    }

    override fun afterTextChanged(s: Editable?) {}

}
