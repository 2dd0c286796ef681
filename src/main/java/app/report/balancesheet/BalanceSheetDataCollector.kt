/*
 * Collects balance sheet emissions and drives the fragment's screen from them. The fragment's
 * pageNumber picks the mode: 0 shows the three trees in their adapters along with the totals, and
 * 1 builds print HTML and opens the print dialog. Loading disables swipe refresh, and success or
 * failure re-enables it and stops the spinner. The collector reads and writes the fragment's
 * pageNumber and shouldReload, so those flags carry state between emissions.
 */
package app.report.balancesheet

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment
import com.chad.library.adapter.base.entity.node.BaseNode

class BalanceSheetDataCollector(
    private val fragment: BalanceSheetFragment
) : suspend (Resource<Pair<Triple<ArrayList<BaseNode>, ArrayList<BaseNode>, ArrayList<BaseNode>>, Triple<Long, Long, Long>>>) -> Unit {

    override suspend fun invoke(value: Resource<Pair<Triple<ArrayList<BaseNode>, ArrayList<BaseNode>, ArrayList<BaseNode>>, Triple<Long, Long, Long>>>) {
        with(fragment) {
            if (value.isLoading()) {
                // In list mode, loading placeholders appear only when viewModel.loading is false
                // and no reload was requested.
                if (pageNumber == 0) {
                    if (!viewModel.loading) {
                        binding?.apply {
                            // Swipe refresh is disabled while loading so the user cannot start a
                            // second load.
                            swipeRefresh.isEnabled = false
                        }
                        if (!shouldReload) {
                            assetsAdapter?.setEmptyView(R.layout.loading_view_padding)
                            capitalAdapter?.setEmptyView(R.layout.loading_view_padding)
                            debtsAdapter?.setEmptyView(R.layout.loading_view_padding)
                        }
                    }
                } else if (pageNumber == 1) {
                    // Print mode shows a progress indicator instead of placeholders.
                    showProgress()
                }
                // The flag is cleared on every Loading, so a reload request skips the placeholders
                // for one load only.
                shouldReload = false
            } else if (value.isSuccess()) {
                binding?.apply {
                    swipeRefresh.isEnabled = true
                    swipeRefresh.isRefreshing = false
                }

                // A success is expected to carry data, and the !! throws if it does not.
                val data = value.data!!
                // Both triples hold their values in the same order: assets, capital, debts.
                val (assetsItems, capitalItems, debtsItems) = data.first
                val (totalAssets, totalCapital, totalDebts) = data.second

                if (pageNumber == 0) {
                    assetsAdapter?.setList(assetsItems)
                    capitalAdapter?.setList(capitalItems)
                    debtsAdapter?.setList(debtsItems)

                    binding?.apply {
                        totalText.text =
                            currencyHelper.formatAmount(totalAssets, true, false)
                        // The right-hand total adds capital and debts. For example, capital 700
                        // and debts 300 show 1000 against assets of 1000.
                        totalDebtsText.text = currencyHelper.formatAmount(
                            totalCapital + totalDebts,
                            true,
                            false
                        )
                    }
                } else if (pageNumber == 1) {
                    // Resetting pageNumber first means later successes from the same flow refill
                    // the list instead of opening print again.
                    pageNumber = 0
                    hideProgress()
                    try {
                        val html = buildPrintHtml(
                            assetsItems,
                            capitalItems,
                            debtsItems,
                            totalAssets,
                            totalCapital,
                            totalDebts
                        )
                        val bundle = Bundle().apply {
                            // The print dialog receives the wrapped HTML, a print name, the page
                            // flag and the default page index 0 under these keys.
                            putString("html", ViewUtils.buildInvoiceHtml("", html, false))
                            putString("print_name", "BalanceSheet")
                            putBoolean("page", true)
                            putInt("default_page", 0)
                        }
                        findNavController().navigate(
                            R.id.action_balanceSheetFragment_to_dialogPrintFragment,
                            bundle,
                            null
                        )
                    } catch (e: Exception) {
                    }
                }
            } else if (value.isFail()) {
                binding?.apply {
                    swipeRefresh.isEnabled = true
                    swipeRefresh.isRefreshing = false
                }
                // Failure handling is delegated to the fragment, together with the view model's
                // loading flag.
                handleError(value.throwable, value.status, viewModel.loading)
            }
        }
    }
}
