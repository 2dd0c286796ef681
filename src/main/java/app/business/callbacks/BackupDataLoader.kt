/*
 * Turns each state of a backup-list request into changes on BackupTabFragment. While the request
 * loads, it disables pull-to-refresh and, after the first load, shows a loading placeholder. On a
 * Success status it decodes the body into BackupData, fills the adapter and installs an empty
 * view. Other statuses and failures go to updateLoadingState, and InvalidUser also logs out. The
 * fragment's isFirstLoad flag is read and written here, and isRefresh is read, so both carry state
 * between calls; load is suspend because reading the body suspends.
 */
package app.business.callbacks

import android.view.View
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.BackupData
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.business.fragment.BackupTabFragment
import com.garvatia.aino.ui.business.fragment.BackupTabFragment.Factory.updateLoadingState
import com.google.android.material.snackbar.Snackbar
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

/** Populates the backup list (or the empty view) from the loaded backup data. */
class BackupDataLoader(private val fragment: BackupTabFragment) {

    /**
     * The flags are tested in order: loading, then success, then fail. Only the first true branch
     * runs, and a resource with none set changes nothing.
     */
    suspend fun load(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                // This is true only when a binding exists and the swipe spinner is not showing.
                // With a null binding, null == false is false, so the whole block is skipped.
                if (fragment.binding?.refreshLayout?.isRefreshing == false) {
                    fragment.binding?.refreshLayout?.isEnabled = false
                    // The first load keeps whatever view is showing; from the second load on, the
                    // list area shows the loading layout.
                    if (!fragment.isFirstLoad) fragment.adapter?.setEmptyView(R.layout.loading_view)
                }
                // This is cleared on every loading state, even when the block above was skipped,
                // so only the first loading pass counts as first.
                fragment.isFirstLoad = false
            }
            resource.isSuccess -> {
                val data = resource.data!! as HttpResponse
                when (data.status) {
                    ApiErrors.Success -> {
                        // Pull-to-refresh is re-enabled before decoding, so it stays usable even
                        // if decoding fails.
                        fragment.binding?.refreshLayout?.isEnabled = true
                        fragment.binding?.refreshLayout?.isRefreshing = false
                        val backupData = try {
                            data.body<BackupData>()
                        } catch (e: Exception) {
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "خطا در دریافت اطلاعات",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                            // Leaves load early, so the adapter keeps its previous list and empty
                            // view.
                            return
                        }
                        val networkList = backupData.backupList
                        fragment.adapter?.setList(networkList)
                        // This replaces any loading placeholder set earlier. The adapter shows it
                        // only while the new list has no items.
                        fragment.adapter?.setEmptyView(
                            fragment.layoutInflater.inflate(
                                R.layout.empty_view,
                                fragment.binding?.recyclerView,
                                false
                            ).apply {
                                TitleDescriptionBinding.bind(this).apply {
                                    titleText.text = "هیچ پشتیبانی یافت نشد"
                                    // Only the title is shown in this empty view.
                                    descriptionText.visibility = View.GONE
                                }
                            }
                        )
                    }
                    ApiErrors.InvalidUser -> {
                        // This passes false, where the isFail branch below passes true.
                        fragment.updateLoadingState(false, fragment.isRefresh)
                        fragment.logout()
                    }
                    else -> {
                        // Any status other than Success or InvalidUser lands here.
                        fragment.updateLoadingState(false, fragment.isRefresh)
                    }
                }
            }
            resource.isFail -> {
                fragment.updateLoadingState(true, fragment.isRefresh)
            }
        }
    }
}
