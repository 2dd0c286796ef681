/*
 * Turns each Resource from the journal's data source into view changes on the fragment it holds.
 * Loading, success and failure each set the swipe-refresh container's state. Loading and success
 * switch between the loading view (button7), the list row (row2) and the empty view (button6). The
 * fragment's pageIndex, read when each state arrives, decides whether a success fills the adapter
 * or opens the print dialog. The collector shares state with the fragment: it reads hasCachedData
 * and isFirstLoad, clears isFirstLoad, and sets pageIndex back to 0 after a print load.
 */
package app.quatevio

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.JournalListModel
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.ui.report.quatevio.JournalFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies each Resource state to the daily-office fragment. What happens depends on pageIndex: 0
 * fills the list, 1 builds a print preview.
 */
class JournalDataCollector(private val fragment: JournalFragment) : FlowCollector<Resource<List<JournalListModel>>> {
    override suspend fun emit(resource: Resource<List<JournalListModel>>) {
        // Read once and used only for container2's scroll offset; the other steps read
        // fragment.binding again each time.
        val binding = fragment.binding
        when {
            // The checks run in order and only the first true one acts, so a resource is handled
            // as loading, success or failure, never two of these.
            resource.isLoading -> {
                when (fragment.pageIndex) {
                    0 -> {
                        // Pull-to-refresh is disabled only when nothing is cached. The loading
                        // view replaces the list only after the first load.
                        if (!fragment.viewModel.hasCachedData) {
                            fragment.binding?.container1?.isEnabled = false
                            if (!fragment.isFirstLoad) {
                                fragment.binding?.button7?.visibility = View.VISIBLE
                                fragment.binding?.row2?.visibility = View.GONE
                                fragment.binding?.button6?.visibility = View.GONE
                            }
                        }
                    }
                    // In print mode the list views are left as they are and only a progress
                    // indicator is shown.
                    1 -> {
                        fragment.showProgress()
                    }
                }
                // Cleared on any load state, so only the first load skips the loading view.
                fragment.isFirstLoad = false
            }

            resource.isSuccess -> {
                // Turns pull-to-refresh back on after the loading branch may have turned it off,
                // and stops the refresh spinner on the next line.
                fragment.binding?.container1?.isEnabled = true
                (fragment.binding?.container1 as SwipeRefreshLayout?)?.isRefreshing = false
                fragment.binding?.button7?.visibility = View.GONE
                // Copies container2's horizontal scroll onto button5 so the two stay aligned after
                // new data arrives.
                fragment.binding?.button5?.scrollX = binding?.container2?.scrollX ?: 0
                // A success result is expected to carry data; a null here throws.
                val list = resource.data!!
                when (fragment.pageIndex) {
                    0 -> {
                        // With a null adapter the rows are not shown, but the empty and list views
                        // are still switched below.
                        fragment.adapter?.setList(list)
                        if (list.isEmpty()) {
                            // For example, when the filters match no rows, the empty view replaces
                            // the list row.
                            fragment.binding?.button6?.visibility = View.VISIBLE
                            fragment.binding?.row2?.visibility = View.GONE
                        } else {
                            fragment.binding?.row2?.visibility = View.VISIBLE
                            fragment.binding?.button6?.visibility = View.GONE
                        }
                    }
                    1 -> {
                        // Print mode is one-shot: it resets to list mode before the empty check,
                        // so an empty result also returns to the list.
                        fragment.pageIndex = 0

                        if (list.isEmpty()) {
                            fragment.hideProgress()
                            val snackBar = SnackbarUtils.make(fragment.snackbarView, "هیچ آیتمی یافت نشد", 0, 500)
                            snackBar?.show()
                            // An empty result shows a snackbar and stops, so no print dialog
                            // opens.
                            return
                        }

                        // The progress indicator is hidden before the HTML is built, so it is gone
                        // even when the dialog fails to open.
                        fragment.hideProgress()

                        // Any error while building the HTML or navigating is swallowed, so the
                        // print dialog simply does not appear.
                        try {
                            val bundle = Bundle()
                            // The fragment builds the table body from the rows, and
                            // buildInvoiceHtml wraps it in a full document under a fixed title.
                            val content = JournalFragment.buildHtml(fragment,list)
                            bundle.putString("html", ViewUtils.buildInvoiceHtml("دفتر روزنامه", content, false))
                            bundle.putString("print_name", "QuateVio")
                            bundle.putBoolean("page", true)
                            bundle.putInt("default_page", 1)
                            // The bundle carries the finished HTML and the print settings to the
                            // print dialog destination, with no navigation options.
                            fragment.findNavController().navigate(R.id.action_quateVioFragment_to_dialogPrintFragment, bundle, null)
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            resource.isFail -> {
                // Resets the refresh container the same way the success branch does, so a failed
                // refresh does not leave the spinner running.
                fragment.binding?.container1?.isEnabled = true
                (fragment.binding?.container1 as SwipeRefreshLayout?)?.isRefreshing = false
                // The error handler is told whether cached data exists, so it can decide how to
                // present the failure.
                fragment.handleError(
                    resource.throwable,
                    resource.status,
                    fragment.viewModel.hasCachedData
                )
            }
        }
    }
}
