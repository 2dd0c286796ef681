/*
 * Consumes the resource states of a user-account request and updates the account screen. A loading
 * state disables the refresh layout and, except on the first load, shows a loading empty view
 * unless a swipe refresh is already running. A Success status parses UserData into the name, phone
 * and session list. Any other API status, or a failed request, is reported through
 * updateSessionState.
 */
package app.business.callbacks

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.UserData
import com.garvatia.aino.ui.business.fragment.UserAccountFragment
import com.garvatia.aino.ui.business.fragment.UserAccountFragment.Companion.updateSessionState
import app.ui.binding.TitleDescriptionBinding
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import app.ui.ApiErrors
import app.ui.SnackbarUtils

class UserAccountDataCollector(
    private val fragment: UserAccountFragment
) : suspend (Resource<HttpResponse>) -> Unit {

    override suspend fun invoke(resource: Resource<HttpResponse>) {
        // firstLoad is cleared on every loading state, so only the very first request skips the
        // loading empty view.
        if (resource.isLoading) {
            (fragment.binding?.dividerRight as SwipeRefreshLayout?)?.apply {
                // While a swipe refresh is running, the layout is left as is because its own
                // spinner already shows the load.
                if (!isRefreshing) {
                    isEnabled = false
                    if (!fragment.firstLoad) {
                        fragment.sessionAdapter?.setEmptyView(R.layout.loading_view)
                    }
                }
            }
            fragment.firstLoad = false
            return
        }

        if (resource.isSuccess) {
            // A success resource must carry non-null data or the !! throws.
            val response = resource.data!!
            when (response.status) {
                ApiErrors.Success -> {
                    fragment.binding?.dividerRight?.isEnabled = true
                    (fragment.binding?.dividerRight as SwipeRefreshLayout?)?.isRefreshing = false
                    // If the body cannot be parsed into UserData, a snackbar is shown and the rest
                    // of the update is skipped; the refresh layout has already been re-enabled by
                    // then.
                    val userData = try {
                        response.body<UserData>()
                    } catch (error: Exception) {
                        SnackbarUtils.make(fragment.snackbarView, "خطا در دریافت اطلاعات", 0, 500)?.show()
                        return
                    }
                    val sessionItems = userData.userList
                    fragment.userName = userData.firstName
                    val lastName = userData.lastName
                    fragment.userPhone = lastName
                    (fragment.binding?.footerView as TextView?)?.text = "${fragment.userName} $lastName"
                    (fragment.binding?.dividerEnd as TextView?)?.text = userData.phone
                    fragment.sessionAdapter?.setList(sessionItems)
                    // The empty view is rebuilt on each success, so an empty session list shows
                    // the no-sessions title with the description hidden.
                    fragment.sessionAdapter?.let {
                        val emptyView = fragment.layoutInflater.inflate(R.layout.empty_view, fragment.binding?.dividerMiddle as ViewGroup?, false)
                        val emptyBinding = TitleDescriptionBinding.bind(emptyView)
                        emptyBinding.titleText.text = "هیچ نشست فعالی یافت نشد"
                        emptyBinding.descriptionText.visibility = View.GONE
                        it.setEmptyView(emptyView)
                    }
                }

                ApiErrors.InvalidUser -> {
                    // The first argument is false for API-level errors here and true for transport
                    // failures below, while loadRequested is passed through unchanged.
                    fragment.updateSessionState(false, fragment.loadRequested)
                    fragment.logout()
                }

                else -> {
                    fragment.updateSessionState(false, fragment.loadRequested)
                }
            }
            return
        }

        if (resource.isFail) {
            fragment.updateSessionState(true, fragment.loadRequested)
        }
    }
}
