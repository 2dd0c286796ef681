/*
 * Applies one loading, success or failure state of a contact's bought and sold product report to
 * ContactProductReportFragment. The fragment's pageOffset picks where a result goes. At 0 it fills
 * the on-screen list. At 1 it means printing was requested, so a successful result becomes report
 * HTML and is handed to the print dialog. Success and failure both re-enable pull-to-refresh and
 * stop its spinner, and failures go on to the fragment's handleError.
 */
package app.contact.report

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactBuyingSellingProductsListModel
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar

class ProductDataCollector(private val fragment: ContactProductReportFragment, private val resource: Resource<Pair<List<ContactBuyingSellingProductsListModel>, String?>>) {

    suspend operator fun invoke() {
        when {
            resource.isLoading -> {
                // Offset 0 is a normal list load; offset 1 is a print request, set by the print
                // action in ProductItemClickListener.
                when (fragment.pageOffset) {
                    0 ->
                        if (!fragment.viewModel.isPaginated) {
                            fragment.binding?.secondaryView?.let { (it as SwipeRefreshLayout).isEnabled = false }
                            // The loading placeholder is set only when shouldReload is false.
                            if (!fragment.shouldReload)
                                fragment.adapter?.setLoadingView(R.layout.loading_view)
                        }
                    1 -> fragment.showProgress()
                }
                // Cleared on every loading state, so a set shouldReload affects only the next
                // loading emission.
                fragment.shouldReload = false
            }
            resource.isSuccess -> {
                fragment.binding?.secondaryView?.let { (it as SwipeRefreshLayout).isEnabled = true }
                fragment.binding?.secondaryView?.let { (it as SwipeRefreshLayout).isRefreshing = false }
                // The !! assumes a success always carries the pair; address may be null and is
                // passed on unchanged.
                val (data, address) = resource.data!!
                when (fragment.pageOffset) {
                    0 -> {
                        fragment.adapter?.setItems(data)
                        // The empty view is rebuilt on each success with the localized no-results
                        // title.
                        fragment.adapter?.emptyView = fragment.layoutInflater
                            .inflate(R.layout.empty_view, fragment.binding?.recyclerView, false)
                            .apply {
                                TitleDescriptionBinding.bind(this).titleText.text = "هیچ خرید یا فروشی یافت نشد"
                            }
                    }
                    1 -> {
                        // Reset before checking the data, so the next load returns to list mode
                        // whether printing succeeds or not.
                        fragment.pageOffset = 0
                        if (data.isEmpty()) {
                            fragment.hideProgress()
                            SnackbarUtils.make(fragment.snackbarView, "هیچ خرید یا فروشی یافت نشد", Snackbar.LENGTH_LONG, 500)?.show()
                        } else {
                            fragment.hideProgress()
                            try {
                                val bundle = Bundle()
                                // The report body is wrapped by buildInvoiceHtml under a title,
                                // and the print dialog receives it with print_name, page and
                                // default_page in the bundle.
                                val html = ContactProductReportFragment.buildReportHtml(fragment, data, address)
                                bundle.putString("html", ViewUtils.buildInvoiceHtml("کارت حساب اشخاص", html, false))
                                bundle.putString("print_name", "ContactBuySell")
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
