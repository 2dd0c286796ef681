/*
 * Turns each state of a Resource holding an HTTP response into screen updates on a
 * SubscribeListFragment. A loading state may swap in a loading placeholder. A failed request, or a
 * response whose status is not Success, is passed to the fragment's showFetchError. A successful
 * response has its body decoded into SubscribeData, and that list goes to the adapter. The
 * fragment's showLoading flag is shared state: it is read and then cleared on every loading state.
 */
package app.subscribe.payment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubscribeData
import com.google.android.material.snackbar.Snackbar
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

class GetDataCoroutine(private val fragment: SubscribeListFragment) {
    suspend operator fun invoke(resource: Resource<HttpResponse>) {
        if (resource.isLoading) {
            // The placeholder logic runs only when the swipe layout exists and the user is not
            // already pulling to refresh, since that pull shows its own spinner.
            if ((fragment.binding?.secondaryView as SwipeRefreshLayout?) != null && (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing != true) {
                (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = false
                // The placeholder is set only when showLoading is already false.
                if (!fragment.showLoading) {
                    fragment.adapter?.setEmptyView(R.layout.loading_view)
                }
            }
            // Cleared on every loading state, whichever branch ran above.
            fragment.showLoading = false
        } else if (resource.isFail) {
            // Passes true for a request that failed outright; the branches below pass false for a
            // response with an error status.
            fragment.showFetchError(true)
        } else if (resource.isSuccess) {
            // Assumes a success state always carries a response; a null here throws.
            when (resource.data!!.status) {
                ApiErrors.Success -> {
                    (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = true
                    (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false

                    var subscribeData: SubscribeData? = null
                    // If decoding fails, a snackbar is shown and the early return below leaves the
                    // current list as it is, with refresh already re-enabled.
                    try {
                        subscribeData = resource.data!!.body<SubscribeData>()
                    } catch (e: Exception) {
                        val snackbar2 = SnackbarUtils.make(
                            fragment.snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500
                        )
                        snackbar2?.show()
                    }
                    subscribeData ?: return
                    fragment.adapter?.setList(subscribeData.subscribeList)

                }

                // The error is shown first, then the session is ended.
                ApiErrors.InvalidUser -> {
                    fragment.showFetchError(false)
                    fragment.logout()
                }

                else -> {
                    fragment.showFetchError(false)
                }
            }
        }
    }
}
