/*
 * Shows progress while an operation is loading. Once it succeeds, the product list is reloaded
 * from page 0; its payload is never read. On failure the progress is hidden and the error goes to
 * the fragment's handleError with true.
 */
package app.product.ui

import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.product.fragment.ProductFragment

class ProductStateObserver3(
    private val fragment: ProductFragment
) {

    suspend fun onResource(resource: Resource<*>) {
        when {
            resource.isLoading -> fragment.showProgress()
            resource.isSuccess -> {
                fragment.hideProgress()
                // The page and filter flag must be reset before loadProducts so the data observer
                // takes its page-0 path.
                fragment.viewModel.isFilterLoaded = false
                fragment.currentPage = 0
                fragment.loadProducts()
            }
            resource.isFail -> {
                fragment.hideProgress()
                fragment.handleError(
                    resource.throwable, resource.status, true
                )
            }
        }
    }

}
