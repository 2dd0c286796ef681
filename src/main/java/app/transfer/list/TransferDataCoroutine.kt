/*
 * Applies each loading, success or failure `Resource` from a transfer load to a
 * `TransferFragment`. The fragment's `pageIndex` decides where a result goes: 0 fills the
 * on-screen list, and 1 builds a printable HTML report and opens the print dialog. A print result
 * resets `pageIndex` to 0, so later loads fill the list again. It reads and writes the fragment's
 * `binding`, `adapter`, `firstLoad` and `pageIndex` directly and touches views, so it must run
 * where view access is allowed.
 */
package app.transfer.list

import android.os.Bundle
import android.view.View
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TransferListModel
import com.garvatia.aino.ui.transfer.list.TransferFragment
import com.google.android.material.snackbar.Snackbar
import androidx.navigation.fragment.NavHostFragment as NavigationHelper

class TransferDataCoroutine(
    private val fragment: TransferFragment
) {

    /**
     * The first true check among isLoading, isSuccess and isFail wins. If none is true, the
     * emission is ignored.
     */
    suspend fun invokeSuspend(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                when (fragment.pageIndex) {
                    0 -> {
                        // During a pull-to-refresh the swipe spinner already shows progress. In
                        // that case the list is left as is; otherwise swiping is disabled for the
                        // duration of the load.
                        if (!fragment.viewModel.refresh) {
                            fragment.binding?.swipeRefreshLayout?.isEnabled = false
                            if (!fragment.firstLoad) fragment.adapter?.setEmptyView(R.layout.loading_view)
                        }
                    }

                    // A print request shows the fragment's progress indicator and leaves the list
                    // untouched.
                    1 -> fragment.showProgress()
                }
                fragment.firstLoad = false
            }

            resource.isSuccess -> {
                // Both the list and print paths re-enable swiping and stop the swipe spinner.
                fragment.binding?.swipeRefreshLayout?.isEnabled = true
                fragment.binding?.swipeRefreshLayout?.isRefreshing = false
                // The payload must be non-null, or `!!` throws. The cast to a list of
                // `TransferListModel` is unchecked for its elements.
                val data = resource.data!! as List<TransferListModel>
                when (fragment.pageIndex) {
                    1 -> {
                        // Reset before either outcome, so the next load, for example a
                        // pull-to-refresh, fills the list instead of printing again.
                        fragment.pageIndex = 0
                        // With no transfers, no report is built: the progress is hidden and a long
                        // snackbar with a fixed message is shown.
                        if (data.isEmpty()) {
                            fragment.hideProgress()
                            val snack = SnackbarUtils.make(
                                fragment.snackbarView,
                                "هیچ انتقالی یافت نشد",
                                Snackbar.LENGTH_LONG,
                                500
                            )
                            snack?.show()
                        } else {
                            fragment.hideProgress()
                            // Wraps the report body from `buildReportHtml` in `buildInvoiceHtml`
                            // and passes it to the print dialog through the `html`, `print_name`,
                            // `page` and `default_page` keys. Any exception while building or
                            // navigating is swallowed, so the dialog just does not open.
                            try {
                                val bundle = Bundle()
                                bundle.putString(
                                    "html", ViewUtils.buildInvoiceHtml(
                                        "لیست انتقال ها",
                                        TransferFragment.buildReportHtml(fragment, data),
                                        false
                                    )
                                )
                                bundle.putString("print_name", "TransferList")
                                bundle.putBoolean("page", true)
                                bundle.putInt("default_page", 1)
                                NavigationHelper.findNavController(fragment).navigate(
                                    R.id.action_transferFragment_to_dialogPrintFragment, bundle, null
                                )
                            } catch (_: Exception) {
                            }
                        }
                    }

                    0 -> {
                        // `setList` replaces the whole list. The empty view is then rebuilt on
                        // every result, so an empty list shows a title with its description
                        // hidden.
                        fragment.adapter?.setList(data)
                        fragment.adapter?.let { adapter ->
                            val empty = fragment.layoutInflater
                                .inflate(R.layout.empty_view, fragment.binding?.recyclerView, false)
                            val emptyBinding = TitleDescriptionBinding.bind(empty)
                            emptyBinding.titleText.setText("هیچ انتقالی یافت نشد")
                            emptyBinding.descriptionText.visibility = View.GONE
                            adapter.setEmptyView(empty)
                        }
                    }
                }
            }

            resource.isFail -> {
                fragment.binding?.swipeRefreshLayout?.isEnabled = true
                fragment.binding?.swipeRefreshLayout?.isRefreshing = false
                // Gets the throwable, the status, and whether this load was a pull-to-refresh.
                fragment.handleError(resource.throwable, resource.status, fragment.viewModel.refresh)
            }
        }
    }
}
