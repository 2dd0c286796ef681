/*
 * Handles each state of an invoice list load, passed in as a Resource, and updates
 * InvoiceTabFragment's views from it. fragment.page chooses what the load is for: 0 fills the
 * adapter, and 1 turns the loaded invoices into HTML and opens the print dialog. Callers such as
 * InvoiceListListener set the fragment's page, autoRefresh and viewModel.isRefresh flags before
 * calling loadInvoices, and this code reads and resets them. Those flags must therefore be set
 * before the load starts.
 */
package app.invoice.list

import android.os.Bundle
import android.view.View
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment as InvoiceTabFragment
import app.ui.binding.TitleDescriptionBinding
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.SnackbarUtils
import app.ui.ViewUtils

/**
 * As a suspend function type, an instance can be passed wherever a suspending callback over
 * Resource values is accepted, with invoke running once per emitted state.
 */
class InvoiceDataCollector(val fragment: InvoiceTabFragment) :
    suspend (Resource<List<InvoiceListModel>>) -> Unit {

    // page 0 fills the list, page 1 opens the print dialog for the loaded invoices
    override suspend fun invoke(resource: Resource<List<InvoiceListModel>>) {
        when {
            resource.isLoading -> {
                when (fragment.page) {
                    0 -> {
                        // A pull-to-refresh load (isRefresh true) leaves the swipe view enabled
                        // and the list as it is. Other loads disable the swipe view and, unless
                        // autoRefresh is set, show the loading layout as the adapter's empty view.
                        if (!fragment.viewModel.isRefresh) {
                            fragment.binding?.secondaryView?.isEnabled = false
                            if (!fragment.autoRefresh) {
                                val adapter = fragment.adapter
                                adapter?.setEmptyView(R.layout.loading_view)
                            }
                        }
                    }
                    1 -> fragment.showProgress()
                }
                // autoRefresh is cleared on every loading state, so it suppresses the placeholder
                // only for the load it was set for.
                fragment.autoRefresh = false
            }
            resource.isSuccess -> {
                // Success and failure both re-enable the swipe view and stop its spinner,
                // whichever page was requested, undoing what the loading branch did.
                fragment.binding?.secondaryView?.isEnabled = true
                fragment.binding?.secondaryView?.isRefreshing = false
                // data is asserted non-null, so a success state without data throws here.
                val items = resource.data!!
                when (fragment.page) {
                    0 -> {
                        // Each item gets the enum name of the tab's invoice type, for example
                        // "SALE", before the adapter sees it.
                        items.forEach { it.type = fragment.invoiceType.name }
                        val adapter = fragment.adapter
                        adapter?.setList(items)
                        val adapter2 = fragment.adapter
                        // The empty view is replaced after setList, so the loading layout gives
                        // way to a fixed title with its description hidden.
                        adapter2?.setEmptyView(fragment.layoutInflater.inflate(R.layout.empty_view,fragment.binding?.recyclerView, false).apply {
                            val appBinding = TitleDescriptionBinding.bind(this)
                            appBinding.titleText.text = "هیچ فاکتوری یافت نشد"
                            appBinding.descriptionText.visibility = View.GONE
                        })
                    }
                    1 -> {
                        // page goes back to 0 before the result is used, so the next load, such as
                        // a pull-to-refresh, fills the list again.
                        fragment.page = 0
                        if (items.isNotEmpty()) {
                            fragment.hideProgress()
                            try {
                                val bundle = Bundle()
                                bundle.putString("html", ViewUtils.buildInvoiceHtml("لیست فاکتورها",
                                    fragment.buildInvoiceHtml(items), false))
                                // print_name follows the invoice type, so PURCHASE gives
                                // "InvoicePurchaseList". Any type not listed, WASTE among them,
                                // falls through to "InvoiceWasteList".
                                when (fragment.invoiceType) {
                                    InvoiceType.SALE -> {
                                        bundle.putString("print_name", "InvoiceSaleList")
                                    }
                                    InvoiceType.PURCHASE -> {
                                        bundle.putString("print_name", "InvoicePurchaseList")
                                    }
                                    InvoiceType.RETURN_FROM_SALE -> {
                                        bundle.putString("print_name", "InvoiceReturnFromSaleList")
                                    }
                                    InvoiceType.RETURN_FROM_PURCHASE -> {
                                        bundle.putString("print_name", "InvoiceReturnFromPurchaseList")
                                    }
                                    else -> {
                                        bundle.putString("print_name", "InvoiceWasteList")
                                    }
                                }
                                bundle.putBoolean("page", true)
                                bundle.putInt("default_page", 1)
                                // Exceptions from navigation are caught and dropped, so a failed
                                // navigate leaves the progress hidden and no dialog shown.
                                NavigationHelper.findNavController(fragment)
                                    .navigate(R.id.action_invoiceFragment_to_dialogPrintFragment, bundle, null)
                            } catch (ignored: Exception) {
                            }
                        } else {
                            fragment.hideProgress()
                            // With no invoices nothing is printed. The progress is hidden and a
                            // snackbar shows the same text used for the empty list.
                            SnackbarUtils.make(fragment.snackbarView,"هیچ فاکتوری یافت نشد",0,500)?.show()
                        }
                    }
                }
            }
            resource.isFail -> {
                fragment.binding?.secondaryView?.isEnabled = true
                fragment.binding?.secondaryView?.isRefreshing = false
                // The error is handed to fragment.handleError together with its status and the
                // isRefresh flag of the failed load.
                fragment.handleError(resource.throwable, resource.status, fragment.viewModel.isRefresh)
            }
        }
    }
}
