/*
 * Turns each Resource state from the account list flow into view changes on
 * ExplorerAccountsFragment, branching on fragment.pageIndex. Page 0 shows the accounts in the list
 * adapter. Page 1 turns the same result into HTML, opens the print dialog and sets pageIndex back
 * to 0. The binding is reached through safe calls, so with a null binding the view updates are
 * skipped.
 */
package app.report.accounts

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.AccountTitleListModel
import com.garvatia.aino.model.ExplorerAccountsListModel
import com.garvatia.aino.ui.report.exploreaccounts.*
import com.google.android.material.snackbar.Snackbar

class ExplorerAccountsDataCollector(
        private val fragment: ExplorerAccountsFragment,
) {

    fun collect(data: Resource<Pair<List<ExplorerAccountsListModel>, List<AccountTitleListModel>>?>) {
        when {
            // Checked first, so a Resource that reports loading is never also handled as a success
            // or a failure here.
            data.isLoading -> {
                when (fragment.pageIndex) {
                    0 -> {
                        // While filtering, the loading state leaves pull-to-refresh and the panels
                        // as they are.
                        if (!fragment.viewModel.isFiltering) {
                            fragment.binding?.pullRefresh?.isEnabled = false
                            // With autoLoad true, the panels stay put for this load; autoLoad is
                            // cleared below, so the next load shows rightPanel and hides the other
                            // two.
                            if (!fragment.autoLoad) {
                                fragment.binding?.rightPanel?.visibility = View.VISIBLE
                                fragment.binding?.navigationBar?.visibility = View.GONE
                                fragment.binding?.leftPanel?.visibility = View.GONE
                            }
                        }
                    }

                    1 -> fragment.showProgress()
                }

                fragment.autoLoad = false
            }

            data.isSuccess -> {
                fragment.binding?.pullRefresh?.isEnabled = true
                fragment.binding?.pullRefresh?.isRefreshing = false
                fragment.binding?.rightPanel?.visibility = View.GONE

                // Aligns the horizontal scroll of diagonalList with that of scrollView, using 0
                // when the binding is null.
                fragment.binding?.diagonalList?.scrollX = fragment.binding?.scrollView?.scrollX ?: 0

                // A success without data throws here, since the pair is asserted non-null.
                val result = data.data!!
                val list = result.first
                val title = result.second
                fragment.titleAdapter?.setList(title)
                // Move to the last title item
                fragment.binding?.recyclerView?.scrollToPosition((fragment.titleAdapter?.itemCount ?: 0) - 1)

                when (fragment.pageIndex) {
                    0 -> {
                        fragment.adapter?.setList(list)

                        // An empty list swaps the navigation bar for leftPanel; any accounts bring
                        // the bar back and hide leftPanel.
                        if (list.isEmpty()) {
                            fragment.binding?.leftPanel?.visibility = View.VISIBLE
                            fragment.binding?.navigationBar?.visibility = View.GONE
                        } else {
                            fragment.binding?.navigationBar?.visibility = View.VISIBLE
                            fragment.binding?.leftPanel?.visibility = View.GONE
                        }
                    }

                    1 -> {
                        // Reset first, so the next emission fills the list again even if
                        // navigation below fails.
                        fragment.pageIndex = 0

                        // With no accounts there is nothing to print, so progress is hidden and a
                        // long snackbar is shown instead of navigating.
                        if (list.isEmpty()) {
                            fragment.hideProgress()
                            val snackbar = SnackbarUtils.make(
                                    fragment.snackbarView,
                                    "هیچ حسابی یافت نشد",
                                    Snackbar.LENGTH_LONG,
                                    500,
                            )
                            snackbar?.show()
                        } else {
                            fragment.hideProgress()
                            // Any exception from building the HTML or navigating is caught and
                            // dropped, which leaves the list on screen with progress already
                            // hidden.
                            try {
                                val printBundle = Bundle().apply {
                                    putString(
                                            "html",
                                            ViewUtils.buildInvoiceHtml(
                                                    "مرور حساب ها",
                                                    ExplorerAccountsFragment.buildReportHtml(
                                                            fragment,
                                                            list,
                                                    ),
                                                    false,
                                            ),
                                    )
                                    putString("print_name", "ExplorerAccounts")
                                    putBoolean("page", true)
                                    putInt("default_page", 1)
                                }
                                fragment.findNavController()
                                        .navigate(
                                                R.id.action_explorerAccountsFragment_to_dialogPrintFragment,
                                                printBundle,
                                                null,
                                        )
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }

            // Pull-to-refresh is reenabled and stopped as on success, but rightPanel is left as
            // is, and the error goes to handleError with the current filtering flag.
            data.isFail -> {
                fragment.binding?.pullRefresh?.isEnabled = true
                fragment.binding?.pullRefresh?.isRefreshing = false

                fragment.handleError(
                        data.throwable,
                        data.status,
                        fragment.viewModel.isFiltering,
                )
            }
        }
    }
}
