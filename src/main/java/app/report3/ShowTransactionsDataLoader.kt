/*
 * Drives the transactions screen from a ledger Resource that moves through loading, success and
 * failure. The fragment's currentPage picks the target: 0 updates the list, empty state and
 * totals, while 1 builds HTML from the rows and opens the print dialog. It reads and writes the
 * fragment's binding, adapter, currentPage and isInitialLoad, so it must run while that fragment
 * is attached.
 */
package app.report3

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.findNavController

import app.ui.SnackbarUtils
import app.ui.ViewUtils

import com.garvatia.aino.R
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.report.*

/**
 * Applies a ledger [Resource] to the transactions screen: page 0 fills the list,
 * page 1 opens the print dialog.
 */
class ShowTransactionsDataLoader(
    val fragment: ShowTransactionsFragment,
) {
    // The Triple holds the rows, then the debtor total, then the creditor total, in the order
    // unpacked on success.
    fun handleDataLoadingState(resource: Resource<Triple<List<LedgerListModel>, Long, Long>>) {
        when {
            resource.isLoading -> {
                when (fragment.currentPage) {
                    // During a user pull-refresh the swipe indicator already shows progress, so
                    // nothing changes; otherwise pull-refresh is disabled so a second refresh
                    // cannot start mid-load.
                    0 -> if (!fragment.viewModel.isRefresh) {
                        fragment.binding?.pullRefresh?.isEnabled = false
                        // The very first load keeps the current layout; later loads swap the table
                        // and empty view for the loading container.
                        if (!fragment.isInitialLoad) {
                            fragment.binding?.loadingContainer?.visibility = View.VISIBLE
                            fragment.binding?.tableLayout?.visibility = View.GONE
                            fragment.binding?.emptyContainer?.visibility = View.GONE
                        }
                    }
                    // For the print request only a progress indicator is shown; the list is left
                    // as it is.
                    1 -> fragment.showProgress()
                }
                // Cleared on every loading state, so only the first load ever skips the loading
                // container.
                fragment.isInitialLoad = false
            }
            resource.isSuccess -> {
                fragment.binding?.pullRefresh?.isEnabled = true
                fragment.binding?.pullRefresh?.isRefreshing = false
                fragment.binding?.loadingContainer?.visibility = View.GONE
                val binding = fragment.binding
                // Aligns the rows' horizontal scroll with the header, falling back to 0 when the
                // header scroll is unavailable.
                binding?.diagonalRecyclerView?.scrollX = binding?.headerScroll?.scrollX ?: 0
                // A success is assumed to carry data; a null payload throws here.
                val (data, debtor, creditor) = resource.data!!

                when (fragment.currentPage) {
                    0 -> {
                        fragment.adapter?.submit(data)
                        // An empty result shows the empty container instead of the table; either
                        // way the adapter has already received the list.
                        if (data.isEmpty()) {
                            fragment.binding?.emptyContainer?.visibility = View.VISIBLE
                            fragment.binding?.tableLayout?.visibility = View.GONE
                        } else {
                            fragment.binding?.tableLayout?.visibility = View.VISIBLE
                            fragment.binding?.emptyContainer?.visibility = View.GONE
                        }
                        // The totals pass true as the first formatting flag, unlike the row cells,
                        // which pass false.
                        fragment.binding?.debtorTotalText?.text =
                            fragment.getSnackbarHelper().formatAmount(debtor, true, false)
                        fragment.binding?.creditorTotalText?.text =
                            fragment.getSnackbarHelper().formatAmount(creditor, true, false)
                    }
                    1 -> {
                        // Reset before the dialog opens so the next successful load refills the
                        // list instead of printing again.
                        fragment.currentPage = 0
                        if (data.isEmpty()) {
                            fragment.hideProgress()
                            // With no rows, a fixed message is shown in the dialog content view
                            // instead of opening an empty print preview.
                            SnackbarUtils.make(fragment.dialogContentView, "هیچ آیتمی یافت نشد", 0, 500)
                                ?.show()
                        } else {
                            fragment.hideProgress()
                            try {
                                // The print dialog reads the rendered HTML, a print name, a paging
                                // flag and a starting page of 1 from these keys.
                                val args = Bundle().apply {
                                    putString(
                                        "html",
                                        ViewUtils.buildInvoiceHtml(
                                            "مشاهده تراکنش ها",
                                            fragment.buildHtml(data),
                                            false
                                        )
                                    )
                                    putString("print_name", "Ledge")
                                    putBoolean("page", true)
                                    putInt("default_page", 1)
                                }
                                fragment.findNavController().navigate(
                                    R.id.action_showTransactionsFragment_to_dialogPrintFragment,
                                    args,
                                    null
                                )
                            } catch (e: Exception) {
                                // Failures while opening the print dialog are ignored.
                            }
                        }
                    }
                }
            }
            resource.isFail -> {
                fragment.binding?.pullRefresh?.isEnabled = true
                fragment.binding?.pullRefresh?.isRefreshing = false
                // Failure re-enables pull-refresh and hands the error, its status and whether it
                // came from a refresh to the fragment.
                fragment.handleError(resource.throwable, resource.status, fragment.viewModel.isRefresh)
            }
        }
    }
}
