package app.choose

import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.ProductChooseFragment

/**
 * Maps one Resource state to the fragment's progress, list and error handling; a Resource with
 * none of the three flags set changes nothing.
 */
class ProductChooseResourceHandler2(private val fragment: ProductChooseFragment) {
    operator fun invoke(resource: Resource) {
        when {
            resource.isLoading -> fragment.showProgress()
            resource.isSuccess -> {
                fragment.hideProgress()
                // Cleared before refreshList so the adapter is no longer flagged as loading when
                // the list is refreshed.
                fragment.productAdapter.isLoading = false
                fragment.refreshList()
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
