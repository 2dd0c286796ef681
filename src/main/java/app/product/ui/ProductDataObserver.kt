/*
 * Updates ProductFragment's views for each state of a product-list load, and what it does depends
 * on fragment.currentPage. Page 0 refreshes the list, its empty view and the filter header. Page 1
 * turns the loaded products into an HTML report and opens the print dialog. Loading turns off
 * swipe-to-refresh and shows a placeholder or a progress overlay, while success and failure turn
 * it back on and stop the spinner. Callers choose the branch by setting currentPage before they
 * start a load, because this class reads and writes the fragment's currentPage, isFirstLoad and
 * viewModel.isFilterLoaded.
 */
package app.product.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.contact.Group
import com.garvatia.aino.model.ProductListModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.product.fragment.ProductFragment
import androidx.navigation.fragment.NavHostFragment as NavigationHelper

class ProductDataObserver(
    private val fragment: ProductFragment
) {

    /**
     * The branches are checked in the order loading, success, fail, and a resource that matches
     * none of them changes nothing.
     */
    suspend fun onResource(resource: Resource<Pair<List<ProductListModel>, List<Group>>>) {
        when {
            resource.isLoading -> {
                when (fragment.currentPage) {
                    0 -> {
                        // On page 0, if the filters are already loaded, a loading state leaves the
                        // list and the refresh control as they are.
                        if (!fragment.viewModel.isFilterLoaded) {
                            (fragment.binding?.fieldThree as SwipeRefreshLayout?)?.isEnabled = false
                            // Only the very first load skips the loading placeholder, because
                            // isFirstLoad is cleared after every loading state.
                            if (!fragment.isFirstLoad)
                                fragment.productAdapter?.setEmptyView(R.layout.loading_view)
                        }
                    }
                    // On page 1 only the progress overlay is shown, and the list is not touched.
                    1 -> fragment.showProgress()
                }
                fragment.isFirstLoad = false
            }
            resource.isSuccess -> {
                (fragment.binding?.fieldThree as SwipeRefreshLayout?)?.isEnabled = true
                (fragment.binding?.fieldThree as SwipeRefreshLayout?)?.isRefreshing = false
                // The !! assumes a successful resource always carries data; a null here throws.
                val data = resource.data!!
                val productList = data.first
                val visibleFilters = data.second
                when (fragment.currentPage) {
                    0 -> {
                        fragment.productAdapter?.setList(productList)
                        // The view is inflated with the RecyclerView as parent for its layout
                        // params but is not attached. The adapter shows it only while the list is
                        // empty, and a new one is inflated on every success.
                        fragment.productAdapter?.let { adapter ->
                            val view = fragment.layoutInflater.inflate(
                                R.layout.empty_view,
                                fragment.binding?.fieldFour as RecyclerView?, false
                            )
                            val viewBinding = TitleDescriptionBinding.bind(view)
                            viewBinding.titleText.text = "هیچ کالا / خدمتی یافت نشد"
                            viewBinding.descriptionText.text =
                                "برای اضافه کردن کالا / خدمت دکمه + را لمس کنید"
                            adapter.setEmptyView(view)
                        }
                        fragment.headerAdapter?.setList(visibleFilters)
                        // The filter header is shown only with two or more filters, so a single
                        // filter (size 1) hides it.
                        if (visibleFilters.size > 1)
                            fragment.binding?.fieldFive?.visibility = View.VISIBLE
                        else
                            fragment.binding?.fieldFive?.visibility = View.GONE
                    }
                    1 -> {
                        // The page is reset first so the next load goes back to normal list
                        // handling, even if opening the print dialog fails below.
                        fragment.currentPage = 0
                        if (productList.isNotEmpty()) {
                            fragment.hideProgress()
                            try {
                                val bundle = Bundle()
                                // The fragment builds the table HTML, and
                                // ViewUtils.buildInvoiceHtml wraps it with a title before it is
                                // put in the bundle.
                                val html = fragment.buildReportHtml(productList)
                                bundle.putString(
                                    "html",
                                    ViewUtils.buildInvoiceHtml(
                                        "لیست کالاها",
                                        html,
                                        false
                                    )
                                )
                                // These bundle keys are the arguments the print dialog destination
                                // receives.
                                bundle.putString("print_name", "ProductList")
                                bundle.putBoolean("page", true)
                                bundle.putInt("default_page", 1)
                                // Any exception here, including one from building the HTML, is
                                // swallowed, and the progress is already hidden.
                                NavigationHelper.findNavController(fragment).navigate(
                                    R.id.action_productFragment_to_dialogPrintFragment,
                                    bundle,
                                    null
                                )
                            } catch (e: Exception) {
                                // Failures while opening the print dialog are ignored
                            }
                        } else {
                            fragment.hideProgress()
                            // When page 1 returns no products, a snackbar is shown instead of the
                            // print dialog.
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "هیچ کالا / خدمتی یافت نشد",
                                0,
                                500
                            )?.show()
                        }
                    }
                }
            }
            resource.isFail -> {
                (fragment.binding?.fieldThree as SwipeRefreshLayout?)?.isEnabled = true
                (fragment.binding?.fieldThree as SwipeRefreshLayout?)?.isRefreshing = false
                // The throwable, the status and the current isFilterLoaded flag are passed on to
                // the fragment's error handler.
                fragment.handleError(
                    resource.throwable, resource.status, fragment.viewModel.isFilterLoaded
                )
            }
        }
    }

}
