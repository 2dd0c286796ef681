/*
 * Reacts to each Resource from the received-cheque query and updates the report fragment, choosing
 * behaviour by fragment.pageNumber. On page 0 the result fills the list adapter. On page 1 the
 * result is a print request: progress is shown while loading, then either a snackbar reports no
 * cheques or report HTML is built and the print dialog is opened. Loading, success and failure
 * each toggle the swipe-to-refresh layout.
 */
package app.contact.report

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.navigation.fragment.findNavController
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar

/**
 * Handles the received cheque list states: page 0 fills the list, page 1 opens the print dialog.
 */
class ReceivedChequeStateHandler(
    val fragment: ContactChequeReportFragment,
) : suspend (Resource<Pair<List<ReceivedChequeListModel>, String>>) -> Unit {

    override suspend fun invoke(resource: Resource<Pair<List<ReceivedChequeListModel>, String>>) {
        if (resource.isLoading()) {
            when (fragment.pageNumber) {
                0 -> {
                    // Refresh is disabled and the loading layout shown only before the view model
                    // is initialized; later page 0 loads change nothing here.
                    if (!fragment.viewModel.isInitialized) {
                        val refreshLayout = fragment.binding?.secondaryView as SwipeRefreshLayout?
                        refreshLayout?.setEnabled(false)

                        // autoRefresh skips the loading layout for a single load, since it is
                        // cleared below after every loading state on any page.
                        if (!fragment.autoRefresh) {
                            fragment.adapter?.showLoadingLayout(R.layout.loading_view)
                        }
                    }
                }

                1 -> {
                    fragment.showProgress()
                }
            }

            fragment.autoRefresh = false
        } else if (resource.isSuccess()) {
            (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.setEnabled(true)
            (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.setRefreshing(false)

            // The !! throws if a success carries no data; the pair holds the cheque list and the
            // company info string used in the report.
            val data = resource.data!!
            val list: List<ReceivedChequeListModel> = data.component1()
            val companyInfo = data.component2()
            when (fragment.pageNumber) {
                0 -> {
                    fragment.adapter?.setItems(list)

                    val adapter = fragment.adapter
                    if (adapter != null) {
                        // A fresh empty view is inflated without being attached to the recycler
                        // view, given its title and handed to the adapter on every page 0 success.
                        val emptyRoot: View = fragment.layoutInflater.inflate(
                            R.layout.empty_view,
                            fragment.binding?.recyclerView as RecyclerView?,
                            false
                        )
                        val emptyView = TitleDescriptionBinding.bind(emptyRoot)
                        emptyView.titleText.setText("هیچ چکی یافت نشد")
                        adapter.setEmptyView(emptyRoot)
                    }
                }

                1 -> {
                    // Resetting the page before the empty check means each print request is
                    // handled once, and the next result goes to the list.
                    fragment.pageNumber = 0
                    if (list.isEmpty()) {
                        fragment.hideProgress()
                        val snackbar: Snackbar? = SnackbarUtils.make(
                            v = fragment.snackbarView,
                            message = "هیچ چکی یافت نشد",
                            duration = 0,
                            anchorId = 500
                        )
                        snackbar?.show()
                    } else {
                        fragment.hideProgress()

                        try {
                            val bundle = Bundle()
                            val itemData =
                                fragment.buildReportHtml(list, companyInfo)
                            // The fragment builds the body HTML from the list and company info,
                            // and ViewUtils wraps it as a vertical invoice document.
                            val html = ViewUtils.buildInvoiceHtml(
                                title = "لیست چک های دریافتی",
                                bodyHtml = itemData,
                                horizontalPrint = false
                            )
                            // The print dialog gets the html, a print name and page settings
                            // through the bundle.
                            fragment.findNavController()
                                .navigate(
                                    R.id.action_contactViewFragment_to_dialogPrintFragment,
                                    bundle.apply {
                                        this.putString("html", html)
                                        this.putString("print_name", "ContactReceivedCheque")
                                        this.putBoolean("page", true)
                                        this.putInt("default_page", 1)
                                    },
                                    null
                                )
                        } catch (e: Exception) {
                        }
                    }
                }

                else -> {
                }
            }
        } else if (resource.isFail()) {
            (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.setEnabled(true)
            (fragment.binding?.secondaryView as SwipeRefreshLayout?)?.setRefreshing(false)

            // handleError gets the throwable, status and whether the view model was initialized,
            // after refresh has been re-enabled.
            fragment.handleError(resource.throwable, resource.status, fragment.viewModel.isInitialized)
        }
    }
}
