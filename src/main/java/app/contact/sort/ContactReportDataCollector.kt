/*
 * Applies each loading, success or failure Resource of the contact report to a
 * ContactReportFragment's views, reading and writing the fragment's shared state. The fragment's
 * page value picks the mode: 0 fills the on-screen lists and totals, and 1 prints the result
 * instead. A print result resets page to 0 and opens the print dialog with an HTML report.
 * Failures go to the fragment's own error handling.
 */
package app.contact.sort

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactReportMapListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.report.contact.ContactReportFragment
import kotlin.math.abs

class ContactReportDataCollector(private val fragment: ContactReportFragment) {

    fun collect(resource: Resource<*>) {
        val binding = fragment.binding
        when {
            resource.isLoading -> {
                when (fragment.page) {
                    0 -> {
                        // Loading blocks pull-to-refresh only while nothing is shown yet. On every
                        // load after the first, it also shows the right panel and hides the
                        // navigation bar and left panel.
                        if (!fragment.viewModel.hasData) {
                            binding?.pullRefresh?.isEnabled = false
                            if (!fragment.firstLoad) {
                                binding?.rightPanel?.visibility = View.VISIBLE
                                binding?.navigationBar?.visibility = View.GONE
                                binding?.leftPanel?.visibility = View.GONE
                            }
                        }
                    }

                    1 -> fragment.showProgress()
                }
                // Cleared after any loading state, so the panel switch above is skipped only on
                // the very first load.
                fragment.firstLoad = false
            }

            resource.isSuccess -> {
                binding?.pullRefresh?.isEnabled = true
                binding?.pullRefresh?.isRefreshing = false
                binding?.rightPanel?.visibility = View.GONE
                // Copies separatorOne's horizontal scroll onto diagonalList, or 0 when that view
                // is absent.
                binding?.diagonalList?.scrollX = binding?.separatorOne?.scrollX ?: 0
                // Success data must be a Pair of two model lists. Null data throws at the not-null
                // assertion, and another type fails the cast. The first list feeds the table and
                // totals, the second the group list.
                val result = resource.data!! as Pair<*, *>
                val data = result.first as List<ContactReportMapListModel>
                val data2 = result.second as List<ContactReportMapListModel>
                when (fragment.page) {

                    0 -> {
                        fragment.diagonalAdapter?.setList(data)
                        if (data.isEmpty()) {
                            binding?.leftPanel?.visibility = View.VISIBLE
                            binding?.navigationBar?.visibility = View.GONE
                        } else {
                            binding?.navigationBar?.visibility = View.VISIBLE
                            binding?.leftPanel?.visibility = View.GONE
                        }
                        fragment.groupAdapter?.setList(data2)
                        // Totals use Long. With debtors 500 and 300 and one creditor of 1000,
                        // sumDebt is 800 and sumCre is 1000, so sumRem is -200. The total then
                        // shows 200 with the negative-side label, the same rule the adapter
                        // applies per row.
                        var sumDebt: Long = 0
                        var sumCre: Long = 0
                        var sumRem: Long
                        for (item in data.listIterator()) {
                            sumDebt += item.debtor
                        }
                        for (item in data.listIterator()) {
                            sumCre += item.creditor
                        }
                        (binding?.separatorTwo as TextView?)?.text =
                            fragment.currencyHelper.formatAmount(sumDebt, true, false)
                        binding?.emptyText?.text =
                            fragment.currencyHelper.formatAmount(sumCre, true, false)
                        sumRem = sumDebt - sumCre
                        (binding?.separatorThree as TextView?)?.text =
                            fragment.currencyHelper.formatAmount(abs(sumRem), true, false)
                        binding?.countText?.text =
                            if (sumRem > 0) "بد" else if (sumRem < 0) "بس" else "-"
                        // The group list is shown only when the second list has at least two
                        // entries.
                        if (data2.size > 1) {
                            binding?.recyclerView?.visibility = View.VISIBLE
                        } else {
                            binding?.recyclerView?.visibility = View.GONE
                        }
                    }

                    1 -> {
                        // Reset first, so later results fill the on-screen list again instead of
                        // printing.
                        fragment.page = 0
                        if (data.isEmpty()) {
                            fragment.hideProgress()
                            val snackBar = SnackbarUtils.make(
                                fragment.snackbarView,
                                "هیچ شخصی یافت نشد", 0, 500
                            )
                            snackBar?.show()
                        } else {
                            fragment.hideProgress()
                            try {
                                val bundle = Bundle()
                                // Builds the rows from the first list and wraps them in a titled
                                // page. That HTML goes to the print dialog with a print name and
                                // page settings.
                                val table = ContactReportFragment.buildReportHtml(fragment, data)
                                bundle.putString(
                                    "html", ViewUtils.buildInvoiceHtml(
                                        "دفتر روزنامه",
                                        table,
                                        false
                                    )
                                )
                                bundle.putString("print_name", "ContactReport")
                                bundle.putBoolean("page", true)
                                bundle.putInt("default_page", 1)
                                fragment.findNavController().navigate(
                                    R.id.action_contactReportFragment_to_dialogPrintFragment, bundle
                                )
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

            }

            resource.isFail -> {
                binding?.pullRefresh?.isEnabled = true
                binding?.pullRefresh?.isRefreshing = false
                // The fragment decides how to show the error, given whether data is already on
                // screen.
                fragment.handleError(
                    resource.throwable, resource.status, fragment.viewModel.hasData
                )
            }
        }
    }

}
