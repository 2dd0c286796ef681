/*
 * Mirrors a financial-year list resource onto the owning fragment. Loading locks pull-to-refresh,
 * success fills the adapter, and failure goes to the fragment's error handler; both end states
 * unlock refresh and stop its spinner.
 */
package financial.years

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.FinancialListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.financial.list.FinancialYearFragment

class FinancialYearDataCollector(private val fragment: FinancialYearFragment) {

    suspend fun collect(resource: Resource<List<FinancialListModel>>) {
        with(fragment) {
            if (resource.isLoading) {
                // isClosing is set by a swipe refresh, whose own spinner is already showing, so
                // the gesture is not locked and the list is not replaced.
                if (!viewModel.isClosing) {
                    binding?.refreshLayout?.isEnabled = false
                    // Only loads after the first show the loading view, because the flag is
                    // cleared below on every loading state.
                    if (!isFirstLoad) {
                        adapter?.setEmptyView(R.layout.loading_view)
                    }
                }
                isFirstLoad = false
            } else if (resource.isSuccess) {
                binding?.refreshLayout?.isEnabled = true
                (binding?.refreshLayout as SwipeRefreshLayout?)?.isRefreshing = false
                // Success must carry non-null data, or the !! throws.
                adapter?.setList(resource.data!!)
            } else if (resource.isFail) {
                binding?.refreshLayout?.isEnabled = true
                (binding?.refreshLayout as SwipeRefreshLayout?)?.isRefreshing = false
                handleError(resource.throwable, resource.status, viewModel.isClosing)
            }
        }
    }
}
