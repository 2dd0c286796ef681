/*
 * Applies each state of the sub-user list request to the fragment: the swipe-refresh control held
 * in binding.priceText, the adapter's list and its empty view. load suspends because a successful
 * response body is decoded into SubUserData here. Failures and non-success statuses go to
 * fragment.handleLoadResult with the fragment's isStarted flag, which SubUserListener sets on
 * pull-to-refresh.
 */
package app.subuser.handlers

import android.view.View
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubUserData
import com.garvatia.aino.ui.subuser.fragment.SubUserFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.ApiErrors
import app.ui.SnackbarUtils.make
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

/**
 * Data loader for sub-user list.
 */
class SubUserDataLoader(
    private val fragment: SubUserFragment
) {
    suspend fun load(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                // Only a load not started by pull-to-refresh disables swiping, because an active
                // refresh already shows its own spinner. A null binding makes the comparison
                // false, so nothing changes.
                if ((fragment.binding?.priceText as SwipeRefreshLayout?)?.isRefreshing == false) {
                    (fragment.binding?.priceText as SwipeRefreshLayout?)?.isEnabled = false
                    // The loading placeholder is skipped when shouldRefresh is set.
                    if (!fragment.shouldRefresh) fragment.adapter?.setEmptyView(R.layout.loading_view)
                }
                // shouldRefresh is cleared on every loading state, so it affects at most one load.
                fragment.shouldRefresh = false
                return
            }
            resource.isSuccess -> {
                when ((resource.data!! as HttpResponse).status) {
                    ApiErrors.Success -> {
                        (fragment.binding?.priceText as SwipeRefreshLayout?)?.isEnabled = true
                        (fragment.binding?.priceText as SwipeRefreshLayout?)?.isRefreshing = false
                        // If decoding fails, a snackbar is shown and load returns, leaving the
                        // current list as it was while swiping stays re-enabled.
                        val data = try {
                            (resource.data!! as HttpResponse).body<SubUserData>()
                        } catch (e: Exception) {
                            make(fragment.snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
                            return@load
                        }
                        fragment.adapter?.setList(data.userList)
                        fragment.adapter?.let { adapter ->
                            adapter.setEmptyView(fragment.layoutInflater.inflate(R.layout.empty_view, fragment.binding?.referenceText as RecyclerView?, false).run {
                                TitleDescriptionBinding.bind(this).apply {
                                    titleText.text = "هیچ نشست فعالی یافت نشد"
                                    descriptionText.visibility = View.GONE
                                }
                                this
                            })
                        }
                    }
                    ApiErrors.InvalidUser -> {
                        // Non-success statuses pass false and network failures pass true as the
                        // first argument; InvalidUser additionally logs out after that call.
                        fragment.handleLoadResult(false, fragment.isStarted)
                        fragment.logout()
                    }
                    else -> {
                        fragment.handleLoadResult(false, fragment.isStarted)
                    }
                }
            }
            resource.isFail -> {
                fragment.handleLoadResult(true, fragment.isStarted)
            }
        }
    }
}
