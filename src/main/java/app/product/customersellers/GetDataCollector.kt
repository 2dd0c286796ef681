/*
 * Reacts to each Resource state from the customers and sellers load and updates the owning
 * fragment's views. What it does depends on fragment.pageNumber. In mode 0, results go into the
 * adapter along with an empty view. In mode 1, it builds report HTML and navigates to the print
 * dialog, then drops back to mode 0. Every success or failure re-enables the swipe view and stops
 * its spinner, and failures go to fragment.handleError.
 */
package app.product.customersellers

import android.os.Bundle
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import com.garvatia.aino.model.Resource
import androidx.navigation.fragment.NavHostFragment as NavigationHelper

internal class GetDataCollector(
    private val fragment: ProductCustomersSellersFragment
) {
    suspend fun emit(value: Resource<Pair<List<ProductCustomersSellersListModelMain>, String>>) {
        when {
            value.isLoading -> {
                // pageNumber 0 fills the list, 1 prepares the print preview
                when (fragment.pageNumber) {
                    0 -> {
                        // The placeholder applies only before the first successful load, and the
                        // swipe is disabled so no second refresh starts meanwhile; autoLoad
                        // suppresses the adapter's loading view.
                        if (!fragment.viewModel.loaded) {
                            val swipe = fragment.binding?.secondaryView
                            if (swipe != null) {
                                swipe.isEnabled = false
                            }
                            if (fragment.autoLoad.not()) {
                                fragment.adapter?.setLoadingView(R.layout.loading_view)
                            }
                        }
                    }
                    1 -> fragment.showProgress()
                    else -> {}
                }
                // autoLoad is cleared on every loading state, so it can only affect the first
                // loading emission after it was set.
                fragment.autoLoad = false
            }
            value.isSuccess -> {
                fragment.binding?.secondaryView?.isEnabled = true
                fragment.binding?.secondaryView?.isRefreshing = false
                // A success is assumed to carry data; a null here throws from the !! operator.
                val resources = value.data!! as Pair<List<ProductCustomersSellersListModelMain>, String>
                val filtered = resources.first
                val contributionSum = resources.second
                when (fragment.pageNumber) {
                    0 -> {
                        fragment.adapter?.setItems(filtered)
                        val adp = fragment.adapter
                        if (adp != null) {
                            val emptyItem =
                                fragment.layoutInflater.inflate(
                                    R.layout.empty_view, fragment.binding?.recyclerView, false
                                )
                            val emptyBinding = TitleDescriptionBinding.bind(emptyItem)
                            emptyBinding.titleText.text = "هیچ مشتری یا تامین کننده ای یافت نشد"
                            adp.setEmptyView(emptyItem)
                        }
                    }
                    1 -> {
                        // Resetting before the emptiness check means the next load fills the list
                        // again, whether the preview is shown, skipped or fails.
                        fragment.pageNumber = 0
                        if (filtered.isEmpty()){
                            fragment.hideProgress()
                            val message = "هیچ مشتری یا تامین کننده ای یافت نشد"
                            val snackBar = SnackbarUtils.make(fragment.snackbarView, message, 0, 500)
                            snackBar?.show()
                        }else{
                            fragment.hideProgress()
                            // Any exception from building the HTML or from navigation is
                            // swallowed, so the user then sees nothing beyond the hidden progress.
                            try {
                                val args = Bundle().apply {
                                    val html = fragment.buildReportHtml(filtered, contributionSum)
                                    val htmlKeys = ViewUtils.buildInvoiceHtml(
                                        "کارت حساب کالا", html, false
                                    )
                                    putString("html", htmlKeys)
                                    putString("print_name", "ProductCustomerSeller")
                                    putBoolean("page", true)
                                    putInt("default_page", 1)
                                }
                                NavigationHelper.findNavController(fragment).navigate(
                                    R.id.action_productViewFragment_to_dialogPrintFragment,
                                    args, null
                                )
                            } catch (_: Exception) {}
                        }
                    }
                }
            }
            value.isFail -> {
                fragment.binding?.secondaryView?.isEnabled = true
                fragment.binding?.secondaryView?.isRefreshing = false
                // Passing loaded lets the handler know whether list data was already on screen.
                fragment.handleError(
                    value.throwable, value.status,
                    fragment.viewModel.loaded
                )
            }
        }
    }
}
