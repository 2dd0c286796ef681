/*
 * Turns each state of a business-list request into view updates on the owning BusinessFragment,
 * keeping no state of its own beyond that reference. A loading state locks the swipe gesture and
 * may show a loading placeholder. A success whose status is Success parses the body into
 * BusinessData, hands the list to the adapter, shows or hides the extended action button and
 * installs an empty placeholder. Other statuses and failures go to the fragment's updateState, and
 * InvalidUser also logs the user out.
 */
package app.business.callbacks

import app.ui.binding.TitleDescriptionBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.BusinessData
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.garvatia.aino.ui.business.fragment.BusinessFragment.Companion.updateState
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector
import app.ui.ApiErrors.InvalidUser
import app.ui.ApiErrors.Success
import app.ui.SnackbarUtils

class BusinessDataLoadCollector(
    private val fragment: BusinessFragment
) : FlowCollector<Resource<HttpResponse>> {
    /**
     * Collects a value from a [Resource] within a suspending function.
     * This function defines how each emitted value from the flow is processed.
     *
     * @param value The value of type [Resource] emitted by the flow.
     */

    override suspend fun emit(value: Resource<HttpResponse>) {
        when {
            value.isLoading -> {
                (fragment.binding?.secondaryText as SwipeRefreshLayout?)?.also {
                    // Skipped while a pull-to-refresh is already running, since that gesture shows
                    // its own spinner; otherwise the gesture stays disabled until the Success
                    // branch enables it again.
                    if (!it.isRefreshing) {
                        it.isEnabled = false
                        // On the very first load no loading_view is set; every later non-refresh
                        // load replaces the current empty view with it.
                        if (!fragment.isFirstLoad)
                            fragment.adapter?.setEmptyView(R.layout.loading_view)
                    }
                }
                // Cleared after any loading state, including one that arrives during a
                // pull-to-refresh.
                fragment.isFirstLoad = false
            }

            value.isSuccess -> {
                // A success state is assumed to carry a response; a null data value would throw
                // here.
                when (value.data!!.status) {
                    Success -> {
                        // Undoes the lock set in the loading branch and stops the refresh spinner.
                        fragment.binding?.secondaryText?.isEnabled = true
                        (fragment.binding?.secondaryText as SwipeRefreshLayout?)?.isRefreshing = false

                        // A body that cannot be parsed shows an error snackbar and returns early,
                        // leaving the list, the button and the empty view as they were.
                        val data = try {
                            value.data!!.body<BusinessData>()
                        } catch (e: Exception) {
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "خطا در دریافت اطلاعات",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                            null
                        } ?: return

                        data.businessList.also {
                            fragment.adapter?.setList(it)
                            if (it.isEmpty())
                                (fragment.binding?.contentView as ExtendedFloatingActionButton?)?.hide()
                            else
                                (fragment.binding?.contentView as ExtendedFloatingActionButton?)?.show()
                        }

                        if (fragment.adapter != null) {
                            // Inflated against the tertiaryText RecyclerView only for its layout
                            // parameters, since attachToRoot is false; the result replaces the
                            // loading_view set earlier.
                            val emptyView = TitleDescriptionBinding.bind(
                                fragment.layoutInflater.inflate(
                                    R.layout.empty_view,
                                    fragment.binding?.tertiaryText as RecyclerView?,
                                    false
                                )
                            ).also {
                                it.titleText.text = "شما هیچ کسب و کاری را راه اندازی نکرده اید"
                                it.descriptionText.text =
                                    "اکنون می توانید اولین کسب و کار خود را راه اندازی کنید یا صبر کنید تا کاربر دیگری شما را به کسب و کار خود دعوت کند"
                            }.root

                            fragment.adapter?.setEmptyView(emptyView)
                        }
                    }

                    InvalidUser -> {
                        // Status errors end the loading state; isErrorSent takes whatever
                        // fragment.isFetching holds at this moment.
                        fragment.updateState(
                            isLoading = false,
                            isErrorSent = fragment.isFetching
                        )
                        fragment.logout()
                    }

                    else -> fragment.updateState(
                        isLoading = false,
                        isErrorSent = fragment.isFetching
                    )
                }
            }

            // A failed request calls updateState with isLoading set to true, unlike the
            // status-error branches above.
            value.isFail ->
                fragment.updateState(
                    isLoading = true,
                    isErrorSent = fragment.isFetching
                )
        }
    }

}
