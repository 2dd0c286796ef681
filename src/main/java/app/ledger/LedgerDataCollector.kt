/*
 * Reacts to each Resource state of a ledger load, which carries the rows plus debtor and creditor
 * totals. The fragment's pendingAction decides the mode. In mode 0 a load shows a loading overlay,
 * then fills the table or the empty view and the totals. In mode 1 a load shows a progress
 * indicator, then either shows a snackbar or builds print HTML and navigates to the print dialog.
 * suppressLoading is a one-shot flag read during loading, and mode 1 falls back to 0 once data
 * arrives.
 */
package app.ledger

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.report.ledger.LedgerFragment
import com.garvatia.aino.ui.report.ledger.buildTableHtml
import com.garvatia.aino.ui.report.ledger.currencyHelper
import com.garvatia.aino.ui.report.ledger.formatAmount
import com.garvatia.aino.ui.report.ledger.pendingAction
import com.garvatia.aino.ui.report.ledger.suppressLoading

class LedgerDataCollector(val fragment: LedgerFragment) {
    /**
     * The Triple holds the row list, the debtor total and the creditor total, in that order.
     */
    suspend operator fun invoke(it: Resource<Triple<List<LedgerListModel>, Long, Long>>) {
        val binding = fragment.binding

        // pendingAction: 0 shows the data in the table, 1 sends it to printing
        if (it.isLoading) {
            when (fragment.pendingAction) {
                0 -> {
                    // The overlay is only shown when viewModel.isLoading is false. Pull refresh
                    // stays disabled until the success or fail branch re-enables it.
                    if (!fragment.viewModel.isLoading) {
                        binding?.pullRefresh?.isEnabled = false
                        // suppressLoading skips the overlay for this load only, because it is
                        // cleared just after this when block.
                        if (!fragment.suppressLoading) {
                            binding?.loadingContainer?.visibility = View.VISIBLE
                            binding?.tableLayout?.visibility = View.GONE
                            binding?.emptyContainer?.visibility = View.GONE
                        }
                    }
                }

                // Print mode shows a progress indicator instead of the table overlay; the success
                // branch hides it again.
                1 -> fragment.showProgress()
            }
            // Cleared on every loading state, so a suppress request never carries over to a later
            // load.
            fragment.suppressLoading = false
        } else if (it.isSuccess) {
            binding?.pullRefresh?.isEnabled = true
            binding?.pullRefresh?.isRefreshing = false
            binding?.loadingContainer?.visibility = View.GONE

            // Copies the header's horizontal scroll onto the row list so the columns line up with
            // their headings.
            binding?.diagonalRecyclerView?.scrollX = binding?.headerScroll?.scrollX ?: 0

            val (list, debtor, creditor) = it.data as Triple<List<LedgerListModel>, Long, Long>

            when (fragment.pendingAction) {
                0 -> {
                    fragment.adapter?.setList(list)
                    if (list.isEmpty()) {
                        binding?.emptyContainer?.visibility = View.VISIBLE
                        binding?.tableLayout?.visibility = View.GONE
                    } else {
                        binding?.tableLayout?.visibility = View.VISIBLE
                        binding?.emptyContainer?.visibility = View.GONE
                    }
                    // Totals include the currency symbol, while row cells are formatted without
                    // it.
                    binding?.debtorTotalText?.text = fragment.currencyHelper.formatAmount(debtor, includeSymbol = true, addSpaceAfterSymbol = false)
                    binding?.creditorTotalText?.text = fragment.currencyHelper.formatAmount(creditor, includeSymbol = true, addSpaceAfterSymbol = false)
                }

                1 -> {
                    // Reset before anything else, so later loads return to table mode whether the
                    // list is empty or navigation is attempted.
                    fragment.pendingAction = 0
                    if (list.isEmpty()) {
                        fragment.hideProgress()
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "هیچ آیتمی یافت نشد",
                            0,
                            500
                        )?.show()
                        // Returns without touching the table, so the table keeps its previous
                        // rows.
                        return
                    } else {
                        fragment.hideProgress()
                        try {
                            val bundle = Bundle()
                            // The row HTML is wrapped in an invoice page, and the bundle keys
                            // html, print_name, page and default_page are passed to the print
                            // dialog destination.
                            val tableContent = LedgerFragment.buildTableHtml(fragment, list)
                            bundle.putString(
                                "html",
                                ViewUtils.buildInvoiceHtml("دفتر حساب ها", tableContent, false)
                            )
                            bundle.putString("print_name", "Ledge")
                            bundle.putBoolean("page", true)
                            bundle.putInt("default_page", 1)
                            fragment.findNavController().navigate(R.id.action_ledgerFragment_to_dialogPrintFragment, bundle, null)
                        } catch (e: Exception) {
                        }
                    }
                }
            }

        } else if (it.isFail) {
            binding?.pullRefresh?.isEnabled = true
            binding?.pullRefresh?.isRefreshing = false
            // Hands the throwable, the status and the view model's current loading flag to the
            // fragment's handleError.
            fragment.handleError(it.throwable, it.status, fragment.viewModel.isLoading)
        }
    }
}
