/*
 * Applies one load result for the product report screen, branching on loading, success or failure
 * and on the fragment's pageIndex. Page 0 drives the on-screen list: loading disables
 * pull-to-refresh and may show the loading view, and success fills the report and footer adapters,
 * switches between the empty and table views, and shows the price total. Page 1 is a print
 * request: it shows progress while loading, then builds an HTML table from the list and navigates
 * to the print dialog, resetting pageIndex to 0. Failures re-enable refresh and pass the error to
 * handleError.
 */
package productreport

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.ui.SnackbarUtils
import com.garvatia.aino.databinding.FragmentProductReportBinding
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductReportMapListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.report.product.ProductReportFragment

class ProductReportLoadSuspendLambda(
    private val fragment: ProductReportFragment,
    private val resource: Resource<*>
) {
    fun invokeSuspend() {
        if (resource.isLoading) {
            when (fragment.pageIndex) {
                0 -> {
                    // During a pull-to-refresh nothing here changes. Otherwise pull is disabled,
                    // and on every load after the first, the loading view replaces the table and
                    // empty views.
                    if (!fragment.viewModel.isRefreshing) {
                        fragment.binding?.refreshLayout?.isEnabled = false
                        if (!fragment.isFirstLoad) {
                            fragment.binding?.rightContainer?.visibility = View.VISIBLE
                            fragment.binding?.filterBar?.visibility = View.GONE
                            fragment.binding?.leftContainer?.visibility = View.GONE
                        }
                    }
                }

                1 -> {
                    fragment.showProgress()
                }
            }
            // Cleared on every loading state, so only the very first load keeps the layout as
            // inflated.
            fragment.isFirstLoad = false
        } else if (resource.isSuccess) {
            fragment.binding?.refreshLayout?.isEnabled = true
            fragment.binding?.refreshLayout?.isRefreshing = false
            fragment.binding?.rightContainer?.visibility = View.GONE

            fragment.binding?.listView?.let {
                // Keeps the list's horizontal scroll in step with the header's, using 0 when the
                // header is missing.
                it.scrollX = fragment.binding?.rightScroll?.scrollX ?: 0
            }

            // Success data must be a Pair whose first element is the report rows and second the
            // footer items. Null or any other shape throws here.
            val data = resource.data!! as Pair<*, *>
            @Suppress("UNCHECKED_CAST")
            val allList = data.first as List<ProductReportMapListModel>
            val footerItems = data.second as List<*>

            when (fragment.pageIndex) {
                0 -> {
                    fragment.reportAdapter?.setList(allList)
                    if (allList.isEmpty()) {
                        fragment.binding?.leftContainer?.visibility = View.VISIBLE
                        fragment.binding?.filterBar?.visibility = View.GONE
                    } else {
                        fragment.binding?.filterBar?.visibility = View.VISIBLE
                        fragment.binding?.leftContainer?.visibility = View.GONE
                    }

                    fragment.footerAdapter?.setList(footerItems)

                    fragment.binding?.itemsRecycler?.visibility =
                        if (footerItems.size > 1) View.VISIBLE else View.GONE
                    fragment.binding?.valueText?.let {
                        // Sum of every row's price, e.g. rows priced 100 and 250 show 350 through
                        // the currency formatter.
                        it.text = fragment.currencyHelper.formatAmount(
                            allList.sumOf { n ->
                                n.price
                            }, true, false
                        )
                    }
                }

                // page 1 opens the print preview of the loaded list
                1 -> {
                    // Reset first so the next result, such as a refresh, goes back to updating the
                    // list page.
                    fragment.pageIndex = 0
                    // An empty list hides progress and shows a snackbar instead of opening an
                    // empty print preview.
                    if (allList.isEmpty()) {
                        fragment.hideProgress()
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "هیچ کالایی یافت نشد",
                            0,
                            500
                        )?.show()
                        return
                    }
                    fragment.hideProgress()
                    // Failures while building the HTML or navigating are swallowed; progress is
                    // already hidden by then.
                    try {
                        val bundle = Bundle()
                        val table = fragment.buildReportHtml(allList,)
                        bundle.putString(
                            "html",
                            ViewUtils.buildInvoiceHtml("موجودی کالا", table, false)
                        )
                        bundle.putString(
                            "print_name",
                            "ProductReport"
                        )
                        bundle.putBoolean("page", true)
                        bundle.putInt("default_page", 1)
                        NavHostFragment.findNavController(fragment)
                            .navigate(
                                R.id.action_productReportFragment_to_dialogPrintFragment,
                                bundle,
                                null
                            )
                    } catch (e: Exception) {
                    }
                }
            }
        } else if (resource.isFail) {
            fragment.binding?.refreshLayout?.isEnabled = true
            fragment.binding?.refreshLayout?.isRefreshing = false
            fragment.handleError(
                resource.throwable,
                resource.status,
                fragment.viewModel.isRefreshing
            )
        }
    }
}

// The screen's views under the names this handler gives them
private val FragmentProductReportBinding.refreshLayout get() = pullRefresh
private val FragmentProductReportBinding.rightContainer get() = linearLoadingView
private val FragmentProductReportBinding.filterBar get() = linearTable
private val FragmentProductReportBinding.leftContainer get() = linearEmptyView
/**
 * listView and rightScroll are the rows and header whose scrollX is kept in step on success.
 */
private val FragmentProductReportBinding.listView get() = diagonalRecyclerView
private val FragmentProductReportBinding.rightScroll get() = scrollHeader
private val FragmentProductReportBinding.itemsRecycler get() = recyclerViewGroup
private val FragmentProductReportBinding.valueText get() = tvSumPrice
