/*
 * Applies one loading, success or failure state of a contact's transaction report to
 * ContactTransactionReportFragment. When currentPage is 0, the result fills the on-screen list and
 * the list then scrolls according to the returned sort order. When currentPage is 1, the result is
 * a print request from TransactionItemClickListener: the rows are turned into report HTML and the
 * print dialog opens. Success and failure both re-enable pull-to-refresh and stop its spinner, and
 * failures are passed to the fragment's handleError.
 */
package app.contact.report

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactTransactionsListModel
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar

class TransactionDataCollector(private val fragment: ContactTransactionReportFragment, private val resource: Resource<Triple<List<ContactTransactionsListModel>, String?, String>>) {

    suspend operator fun invoke() {
        when {
            resource.isLoading -> {
                // Only a non-paginated list load disables pull-to-refresh here; a print request
                // shows the progress indicator instead.
                when (fragment.currentPage) {
                    0 ->
                        if (!fragment.viewModel.isPaginated) {
                            fragment.binding?.secondaryView?.let { (it as SwipeRefreshLayout).isEnabled = false }
                            // The loading placeholder is set only when needsRefresh is false; the
                            // flag is cleared below on every loading state.
                            if (!fragment.needsRefresh)
                                fragment.adapter?.setLoadingView(R.layout.loading_view)
                        }
                    1 -> fragment.showProgress()
                }
                fragment.needsRefresh = false
            }
            resource.isSuccess -> {
                fragment.binding?.secondaryView?.let { (it as SwipeRefreshLayout).isEnabled = true }
                fragment.binding?.secondaryView?.let { (it as SwipeRefreshLayout).isRefreshing = false }
                // The !! assumes a success always carries the triple; its third value is the sort
                // order that drives the scroll below.
                val (data, address, sortOrder) = resource.data!!
                when (fragment.currentPage) {
                    0 -> {
                        fragment.adapter?.setItems(data)
                        fragment.adapter?.emptyView = fragment.layoutInflater
                            .inflate(R.layout.empty_view, fragment.binding?.recyclerView, false)
                            .apply {
                                TitleDescriptionBinding.bind(this).titleText.text = "هیچ تراکنشی یافت نشد"
                            }
                        // Ascending order scrolls to the last row, any other order to the top.
                        when (sortOrder) {
                            "asc" -> fragment.binding?.recyclerView?.scrollToPosition((fragment.binding?.recyclerView?.adapter?.itemCount ?: 0) - 1)
                            else -> fragment.binding?.recyclerView?.scrollToPosition(0)
                        }
                    }
                    1 -> {
                        // Reset before checking the data, so the next load returns to list mode
                        // whatever happens to the print.
                        fragment.currentPage = 0
                        // The empty check looks at the unfiltered rows, so a result holding only
                        // itemType 0 rows still reaches the print step.
                        if (data.isEmpty()) {
                            fragment.hideProgress()
                            SnackbarUtils.make(fragment.snackbarView, "هیچ تراکنشی یافت نشد", Snackbar.LENGTH_LONG, 500)?.show()
                        } else {
                            fragment.hideProgress()
                            try {
                                val bundle = Bundle()
                                val listData = mutableListOf<ContactTransactionsListModel>()
                                // Rows with itemType 0 are left out of the printed report; for
                                // example, rows of types 0, 1 and 1 print two lines.
                                data.filter { it.itemType != 0 }.forEach {
                                    listData.add(it)
                                }
                                // A null address is turned into an empty string for the report
                                // builder.
                                val html = ContactTransactionReportFragment.buildReportHtml(fragment, ArrayList(listData), address.orEmpty())
                                // The print dialog gets the wrapped HTML plus print_name, page and
                                // default_page; any failure while building or navigating is
                                // swallowed.
                                bundle.putString("html", ViewUtils.buildInvoiceHtml("کارت حساب اشخاص", html, false))
                                bundle.putString("print_name", "ContactTransaction")
                                bundle.putBoolean("page", true)
                                bundle.putInt("default_page", 1)
                                fragment.findNavController().navigate(R.id.action_contactViewFragment_to_dialogPrintFragment, bundle)
                            } catch (_: Exception) {
                            }
                        }
                    }
                }
            }
            resource.isFail -> {
                fragment.binding?.secondaryView?.let { (it as SwipeRefreshLayout).isEnabled = true }
                fragment.binding?.secondaryView?.let { (it as SwipeRefreshLayout).isRefreshing = false }
                fragment.handleError(resource.throwable, resource.status, fragment.viewModel.isPaginated)
            }
        }
    }
}
