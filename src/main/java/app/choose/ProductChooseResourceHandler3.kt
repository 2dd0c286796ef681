/*
 * Runs with each Resource emission for the product-choose screen. It drives the fragment's
 * progress indicator, then either reloads the item list or reports the error, depending on which
 * of isLoading, isSuccess and isFail is set.
 */
package app.choose

import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.ProductChooseFragment

class ProductChooseResourceHandler3(private val fragment: ProductChooseFragment) {
    suspend operator fun invoke(resource: Resource<*>) {
        when {
            // Loading is checked first, so a resource that is also flagged as success or failure
            // only shows progress.
            resource.isLoading -> fragment.showProgress()
            resource.isSuccess -> {
                fragment.hideProgress()
                // Cleared so the reload counts as a fresh list rather than a pull-to-refresh.
                fragment.viewModel.isFilterLoaded = false
                fragment.loadItems()
            }

            resource.isFail -> {
                fragment.hideProgress()
                fragment.handleError(
                    resource.throwable,
                    resource.status,
                    true
                )
            }
        }
    }
}
