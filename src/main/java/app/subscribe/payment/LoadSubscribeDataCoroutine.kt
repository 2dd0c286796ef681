/*
 * Handles each state of the subscription request for SubscribeBusinessFragment, and
 * LoadSubscribeDataCoroutine wraps it as the suspend callback that receives those states. A
 * loading state shows a loading view, a success with status Success parses the body into the
 * adapter's list, and any other status or a failure goes to showFetchError. The fragment's
 * showLoading flag is read and then cleared on each loading state.
 */
package app.subscribe.payment

import androidx.recyclerview.widget.RecyclerView
import app.subscribe.payment.SubscribeBusinessFragment.Companion.showFetchError
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.BusinessSubscribeData
import com.garvatia.aino.model.Resource
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse as ApiResponse

suspend fun loadSubscribeData(fragment: SubscribeBusinessFragment, result: Resource<*>) {
    // Loading is checked first; if pull-to-refresh is already spinning, its spinner stands in and
    // nothing else changes.
    if (result.isLoading) {
        (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.let {
            if (!it.isRefreshing) {
                it.isEnabled = false
                if (!fragment.showLoading) {
                    fragment.adapter?.setEmptyView(R.layout.loading_view)
                }
            }
        }
        // Cleared after every loading state, so a true showLoading skips the loading view only
        // once.
        fragment.showLoading = false
        return
    }

    if (result.isSuccess) {
        val response = result.data as ApiResponse
        val status = response.status

        if (status == ApiErrors.Success) {
            (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.apply {
                isEnabled = true
                isRefreshing = false
            }

            val responseData = try {
                (result.data as ApiResponse).body<BusinessSubscribeData>()
            } catch (e: Exception) {
                SnackbarUtils.make(
                    fragment.snackbarView,
                    "خطا در دریافت اطلاعات",
                    0,
                    500
                )?.show()
                // On a parse failure the adapter keeps its previous list.
                return
            }

            fragment.adapter?.setList(responseData.subscribeList)
            // The empty view is set after the list and shows only when subscribeList is empty.
            fragment.adapter?.setEmptyView(
                TitleDescriptionBinding.bind(
                    fragment.layoutInflater.inflate(
                        R.layout.empty_view,
                        fragment.binding?.recyclerView as RecyclerView?,
                        false
                    )
                ).apply {
                    titleText.text = "هیچ اشتراک فعالی یافت نشد"
                    descriptionText.text = "برای خرید اشتراک به تب \"خرید اشتراک\" مراجعه کنید"
                }.root
            )
        } else {
            fragment.showFetchError(false)
            // Every non-Success status shows the error, and InvalidUser also logs the user out.
            if (status == ApiErrors.InvalidUser) {
                fragment.logout()
            }
        }
    } else if (result.isFail) {
        fragment.showFetchError(true)
    }
}

/** loadSubscribeData as the collector of the business's subscriptions (SubscribeBusinessFragment). */
class LoadSubscribeDataCoroutine(private val fragment: SubscribeBusinessFragment) : suspend (Resource<*>) -> Unit {
    override suspend fun invoke(result: Resource<*>) = loadSubscribeData(fragment, result)
}
