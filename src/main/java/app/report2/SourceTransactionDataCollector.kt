/*
 * Consumes each Resource emitted by the source transaction query and updates the fragment's views
 * to match. The fragment's pageIndex selects the mode, so it must be set before the load starts,
 * as SourceTransactionActionListener does before calling reloadData. Loading states toggle the
 * swipe view or a progress indicator. Success either fills the list or builds and opens the HTML
 * report. Failure re-enables the swipe view and delegates to handleError.
 */
package app.report2

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceTransactionsListModel
import com.garvatia.aino.model.SourceType
import com.google.android.material.snackbar.Snackbar
import app.ui.binding.TitleDescriptionBinding as EmptyViewBinding
import app.report2.SourceReportFragment as SourceTransactionFragment
import com.garvatia.aino.ui.source.fragment.buildReportHtml
import com.garvatia.aino.ui.source.fragment.secondaryView
import com.garvatia.aino.ui.source.fragment.setEmptyLayout
import com.garvatia.aino.ui.source.fragment.setNewList

/**
 * Handles the transaction list result: page index 0 fills the list, 1 opens the print dialog.
 */
class SourceTransactionDataCollector(private val fragment: SourceTransactionFragment) {

    /**
     * The payload is ((rows, subtitle), (source type, sort order)). The rows and subtitle feed the
     * list or report, the type picks the report title and the sort string picks the scroll
     * position.
     */
    suspend operator fun invoke(it: Resource<Pair<Pair<List<SourceTransactionsListModel>, String>, Pair<SourceType, String?>>>) {
        if (it.isLoading) {
            when (fragment.pageIndex) {
                0 -> {
                    // During a pull-to-refresh the swipe view keeps its own indicator. Only
                    // non-refresh loads disable it, and only loads after the first one show the
                    // loading empty layout.
                    if (!fragment.viewModel.isRefresh) {
                        fragment.binding?.secondaryView?.isEnabled = false

                        if (!fragment.isFirstLoad) {
                            fragment.adapter?.setEmptyLayout(R.layout.loading_view)
                        }
                    }
                }
                1 -> {
                    fragment.showProgress()
                }
            }
            // This flag is cleared on every loading emission, so only the very first load skips
            // the loading layout.
            fragment.isFirstLoad = false

            return
        }

        if (it.isSuccess) {
            fragment.binding?.secondaryView?.isEnabled = true
            fragment.binding?.secondaryView?.isRefreshing = false

            // A successful Resource is assumed to carry data, and a null here throws.
            val data = it.data!!
            val list = data.first.first
            val subtitle = data.first.second
            val type = data.second.first
            val sort = data.second.second

            when (fragment.pageIndex) {
                0 -> {
                    fragment.adapter?.setNewList(list)

                    fragment.adapter?.setEmptyView(
                        fragment.layoutInflater.inflate(
                            R.layout.empty_view,
                            fragment.binding?.recyclerView, false
                        ).also { view ->
                            val bind = EmptyViewBinding.bind(view)
                            bind.titleText.text = "هیچ صورتحسابی یافت نشد"
                        }
                    )

                    // The value "asc" scrolls to the last position, so an itemCount of 3 gives
                    // position 2. Any other value, including null, scrolls to the top.
                    if (sort == "asc") {
                        fragment.binding?.recyclerView?.scrollToPosition(
                            (fragment.binding?.recyclerView?.adapter?.itemCount ?: 0) - 1
                        )
                    } else {
                        fragment.binding?.recyclerView?.scrollToPosition(0)
                    }
                }
                1 -> {
                    // pageIndex is reset before building the report, so later emissions fall back
                    // to list mode even when the list is empty or navigation fails.
                    fragment.pageIndex = 0

                    if (list.isEmpty()) {
                        fragment.hideProgress()
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "هیچ صورتحسابی یافت نشد",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                        return
                    } else {
                        fragment.hideProgress()

                        // The when is exhaustive over BANK, CASH and WALLET, so a new SourceType
                        // constant needs a branch here.
                        val sourceType = when (type) {
                            SourceType.BANK -> fragment.getString(R.string.bank)
                            SourceType.CASH -> fragment.getString(R.string.cash)
                            SourceType.WALLET -> fragment.getString(R.string.wallet)
                        }

                        try {
                            val bundle = Bundle()
                            bundle.putString(
                                "html",
                                ViewUtils.buildInvoiceHtmlBasic(
                                    "گردش حساب ${sourceType}",
                                    fragment.buildReportHtml(
                                        list,
                                        subtitle,
                                        sourceType,
                                    )
                                )
                            )
                            bundle.putString("print_name", "SourceTransaction")
                            bundle.putBoolean("page", true)
                            bundle.putInt("default_page", 1)
                            fragment.findNavController().navigate(
                                R.id.action_sourceViewFragment_to_dialogPrintFragment,
                                bundle,
                                null
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            return
        }

        if (it.isFail) {
            fragment.binding?.secondaryView?.isEnabled = true
            fragment.binding?.secondaryView?.isRefreshing = false
            // The fragment's current isRefresh flag is passed as the third argument, unlike the
            // delete listener's fixed true.
            fragment.handleError(
                it.throwable,
                it.status,
                fragment.viewModel.isRefresh
            )

            return
        }
    }
}
