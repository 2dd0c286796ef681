/*
 * Consumes each Resource emitted for the transaction report, whose data holds the rows, a total
 * price and a sort direction. Loading, success and failure are handled separately, and pageNumber
 * selects list mode or print mode within each state. The swipe refresh is disabled while a
 * non-swipe load runs and is re-enabled with its spinner stopped on success or failure.
 * autoRefresh is cleared after each loading state.
 */
package app.contact.report

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactTransactionsWithDetailsListModel
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import app.ui.ViewUtils
import app.ui.SnackbarUtils
import app.ui.binding.TitleDescriptionBinding

// pageNumber 0 fills the list, 1 opens the print dialog with the report
suspend fun ContactTransactionDetailsReportFragment.collectTransactions(
    listest: Resource<Triple<List<ContactTransactionsWithDetailsListModel>, String, String>>
) {
    when {
        listest.isLoading() -> {
            when (pageNumber) {
                0 -> {
                    // For a swipe refresh, the swipe spinner already shows progress. Otherwise
                    // swiping is blocked, and the adapter's loading row appears unless autoRefresh
                    // is set.
                    if (!viewModel.isSwipeRefresh) {
                        (binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = false
                        if (!autoRefresh) adapter?.setLoading(R.layout.loading_view)
                    }
                }
                1 -> showProgress()
            }
            autoRefresh = false
        }
        listest.isSuccess() -> {
            (binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = true
            (binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
            // A success is expected to carry data; the triple unpacks as rows, total price and
            // sort direction.
            val (pageList, totalPrice, sortingType) = listest.data!!
            when (pageNumber) {
                0 -> {
                    adapter?.setItems(pageList)
                    // A fresh empty view with a fixed title is inflated and attached on each
                    // success, and the adapter shows it when the row list is empty.
                    adapter?.let {
                        val emptyView = layoutInflater.inflate(R.layout.empty_view, binding?.recyclerView, false)
                        TitleDescriptionBinding.bind(emptyView).apply {
                            titleText.text = "هیچ تراکنشی یافت نشد"
                        }
                        it.setEmptyView(emptyView)
                    }
                    // Ascending order scrolls to the newest row at the end, e.g. itemCount 10
                    // scrolls to position 9; any other value scrolls to the top.
                    if (sortingType == "asc") binding?.recyclerView?.let { it.scrollToPosition((it.adapter?.itemCount ?: 0) - 1) }
                    else binding?.recyclerView?.scrollToPosition(0)
                }
                1 -> {
                    // Reset before building the report, so the next emission fills the list again
                    // even if this print attempt fails.
                    pageNumber = 0
                    if (!pageList.isNullOrEmpty()) {
                        hideLoading()
                        try {
                            val bundle = Bundle()
                            val model = ArrayList<ContactTransactionsWithDetailsListModel>()
                            // Rows whose itemType is 0 are left out of the printed report.
                            pageList.forEach { if (it.itemType != 0) model.add(it) }
                            val listOfBodies = buildReportHtml(model.toList(), totalPrice)
                            val dataHeader = "کارت حساب اشخاص"
                            // The print dialog receives the full HTML document together with a
                            // print name and page options under fixed keys.
                            bundle.putString("html", ViewUtils.buildInvoiceHtml(dataHeader, listOfBodies, false))
                            bundle.putString("print_name", "ContactTransactionDetails")
                            bundle.putBoolean("page", true)
                            bundle.putInt("default_page", 1)
                            findNavController()
                                .navigate(
                                    R.id.action_contactViewFragment_to_dialogPrintFragment,
                                    bundle,
                                    null
                                )
                        } catch (_: Exception) {
                        }
                    } else {
                        // With no rows, a snackbar is shown instead of opening the print dialog.
                        hideLoading()
                        SnackbarUtils.make(
                            snackbarView,
                            "هیچ تراکنشی یافت نشد",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    }
                }
            }
        }
        listest.isFail() -> {
            (binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = true
            (binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
            // The swipe flag is passed along so the error is reported in the way that suits how
            // the load started.
            handleError(listest.throwable, listest.status, viewModel.isSwipeRefresh)
        }
    }
}
