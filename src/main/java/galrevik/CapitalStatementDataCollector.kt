/*
 * Turns the capital statement page's Resource stream into changes on CapitalStatementFragment. A
 * loading update shows either the full loading view or the print loading dialog. A success either
 * fills the adapter or builds an HTML report and opens the print dialog. A failure re-enables
 * refresh and passes the error on. fragment.pageIndex is the shared switch between the two uses,
 * and a print result sets it back to 0 here. firstLoad and viewModel.loading decide which loading
 * indicator appears.
 */
package galrevik

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.DimensionUtils
import app.ui.SnackbarUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.report.capitalstatemant.CapitalStatementFragment

class CapitalStatementDataCollector(
    private val fragment: CapitalStatementFragment
) {
    /**
     * Handles one resource update; pageIndex 0 means the on-screen list, 1 means a print request.
     */
    suspend fun invoke(resource: Resource<*>) {
        if (resource.isLoading) {
            when (fragment.pageIndex) {
                0 -> {
                    fragment.binding?.apply {
                        // A pull-to-refresh already shows its own spinner, so the full loading
                        // view is shown only when the view model is not flagged as loading.
                        if (!fragment.viewModel.loading) {
                            // Refresh is disabled while the full loading view covers the list; a
                            // success or a failure enables it again.
                            swipeRefresh.isEnabled = false
                            // Skipped on the first load; firstLoad is cleared afterwards so later
                            // loads do show the loading view.
                            if (!fragment.firstLoad) {
                                loadingView.visibility = View.VISIBLE
                                contentView.visibility = View.GONE
                                emptyView.visibility = View.GONE
                            }
                        }
                    }
                }
                1 -> {
                    fragment.showLoadingDialog()
                }
            }
            // Cleared after any loading update, whether it was for the list or for a print.
            fragment.firstLoad = false
        } else if (resource.isSuccess) {
            fragment.binding?.apply {
                // These run for print results too, so a print never leaves the list stuck behind
                // its loading view.
                swipeRefresh.isEnabled = true
                swipeRefresh.isRefreshing = false
                loadingView.visibility = View.GONE
                // Keeps the vertical scroll view's horizontal offset aligned with the header's
                // horizontal scroll.
                scrollView.scrollX = horizontalScroll.scrollX
            }

            // A successful update is expected to carry a list. An empty one shows the empty view
            // or, for a print, a snackbar.
            val data = resource.data as List<*>
            when (fragment.pageIndex) {
                0 -> {
                    // setList replaces the adapter's rows with the whole result rather than
                    // appending to them.
                    fragment.adapter?.setList(data)
                    fragment.binding?.apply {
                        if (data.isEmpty()) {
                            contentView.visibility = View.GONE
                            emptyView.visibility = View.VISIBLE
                        } else {
                            contentView.visibility = View.VISIBLE
                            emptyView.visibility = View.GONE
                        }
                    }
                }
                // data was requested for printing
                1 -> {
                    // Reset before any early return so the next result goes back to the on-screen
                    // list rather than printing again.
                    fragment.pageIndex = 0
                    if (data.isEmpty()) {
                        fragment.dismissLoadingDialog()
                        SnackbarUtils.make(fragment.snackbarView, "هیچ صورتحسابی یافت نشد", 0, 500)
                            ?.show()
                        // Nothing is printed for an empty result; the snackbar tells the user no
                        // statement was found.
                        return
                    }
                    fragment.dismissLoadingDialog()
                    // Errors while building HTML or navigating are ignored; the loading dialog is
                    // already dismissed.
                    try {
                        val bundle = Bundle()
                        // The report text is built from the fetched entries and wrapped by
                        // buildInvoiceHtml with a title; the wrapped result is what the print
                        // dialog receives under "html".
                        val text =
                            CapitalStatementFragment.buildHtmlReport(fragment, data as List<Any?>)
                        bundle.putString(
                            "html",
                            DimensionUtils.buildInvoiceHtml("صورتحساب سرمایه", text, false)
                        )

                        bundle.putString("print_name", "GalreVik")
                        bundle.putBoolean("page", true)
                        // Print dialog opens on page 0 with paging enabled.
                        bundle.putInt("default_page", 0)
                        fragment.findNavController().navigate(R.id.action_galreVikFragment_to_dialogPrintFragment, bundle)
                    } catch (ignored: Exception) {
                    }
                }
            }
        } else if (resource.isFail) {
            fragment.binding?.apply {
                swipeRefresh.isEnabled = true
                swipeRefresh.isRefreshing = false
            }
            // The loading flag is passed so error handling can tell a refresh from a first load.
            fragment.handleError(resource.throwable, resource.status, fragment.viewModel.loading)
        }
    }
}
