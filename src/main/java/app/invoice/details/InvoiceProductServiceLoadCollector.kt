/*
 * Does for the products tab what the payment collector does for payments. A loading state disables
 * the swipe container unless the load came from a pull, and after the first load it shows the
 * loading placeholder. Success re-enables the container and passes the item list to the adapter.
 * Failure re-enables it and passes the error to handleError.
 */
package app.invoice.details

import com.garvatia.aino.R
import app.invoice.details.AnyResource as Resource
import com.garvatia.aino.model.InvoiceProductServiceListModel as ActivityPostEntity
import kotlinx.coroutines.flow.FlowCollector

class InvoiceProductServiceLoadCollector(
    private val fragment: InvoiceProductServiceTabFragment,
) : FlowCollector<Resource> {

    override suspend fun emit(value: Resource) {
        when {
            value.isLoading() -> {
                fragment.run {
                    // A pull leaves the container enabled so its own spinner shows progress.
                    if (!viewModel.loading) {
                        binding?.secondaryView?.isEnabled = false
                        if (!isFirstLoad)
                            adapter?.setEmptyView(R.layout.loading_view)
                    }
                    isFirstLoad = false
                }
            }

            value.isSuccess() -> {
                fragment.run {
                    binding?.secondaryView?.isEnabled = true
                    binding?.secondaryView?.isRefreshing = false
                    // data must be a non-null list of InvoiceProductServiceListModel; null throws
                    // here.
                    val responses = value.data!! as List<ActivityPostEntity>
                    adapter?.setList(responses)
                }
            }

            value.isFail() -> {
                fragment.run {
                    binding?.secondaryView?.isEnabled = true
                    binding?.secondaryView?.isRefreshing = false
                    handleError(value.throwable, value.status, viewModel.loading)
                }
            }
        }
    }
}
