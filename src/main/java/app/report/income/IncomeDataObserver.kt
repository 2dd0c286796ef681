/*
 * Reacts to each state of the income-statement load in the fragment, with pageIndex deciding what
 * a result is for. At 0 a success shows the nodes and a profit-or-loss summary on screen. At 1 it
 * builds print HTML from the nodes and total, then opens the print dialog. Success and failure
 * both re-enable the list and stop the refresh indicator, and a failure goes to showError.
 */
package app.report.income

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.report.income.IncomeStatementFragment
import app.ui.ViewUtils
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.ui.report.income.*
import kotlin.math.abs

internal fun IncomeStatementFragment.IncomeDataObserver(observer: Resource<Pair<ArrayList<BaseNode>, Long>>) {
    if (observer.isLoading()) {
        when (pageIndex) {
            0 -> {
                // The loading view appears only while the view model holds no data and this is not
                // the first load. firstLoad is cleared after any loading state.
                if (!viewModel.hasData) {
                    binding?.list?.also { it?.setEnabled(false) }
                    if (!firstLoad) {
                        adapter?.also { it?.showLoadingView(R.layout.loading_view) }
                    }
                }
            }

            1 -> hideProgress()
        }
        firstLoad = false

    } else if (observer.isSuccess()) {
        binding?.list?.also { it?.setEnabled(true) }
        binding?.printBox?.also { it?.setRefreshing(false) }

        // data is asserted non-null, so a successful Resource without data throws here.
        val data = observer.data!!
        val nodes = data.first
        val total = data.second
        when (pageIndex) {
            0 -> {
                adapter?.also { it?.submitItems(nodes) }
                viewModel.hasData = true
                // A total of zero takes the green branch. A negative total is shown in red from
                // its absolute value, so -250 is formatted from 250.
                if (total >= 0) {
                    binding?.resultLabel?.text = "سـود"
                    binding?.resultLayout?.also { it?.setBackgroundColor(Color.parseColor("#103fc87a")) }
                    context?.also {
                        binding?.resultLabel?.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.colorGreen
                            )
                        )
                    }
                    context?.also {
                        binding?.resultAmount?.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.colorGreen
                            )
                        )
                    }
                    binding?.resultAmount?.text = formatter().format(total, true, false)
                } else {
                    binding?.resultLabel?.text = "\u0632\u06cc\u0640\u0627\u0646"
                    binding?.resultLayout?.also { it?.setBackgroundColor(Color.parseColor("#10fc5255")) }
                    context?.also {
                        binding?.resultLabel?.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.colorRed
                            )
                        )
                    }
                    context?.also {
                        binding?.resultAmount?.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.colorRed
                            )
                        )
                    }
                    binding?.resultAmount?.text = formatter().format(abs(total), true, false)
                }

            }

            1 -> {
                // pageIndex is reset before the HTML is built, so later results go back to the
                // on-screen list even if building or navigation throws. Such exceptions are
                // dropped.
                pageIndex = 0
                try {
                    val args = Bundle()
                    val reportHtml = buildReportHtml(nodes, total)
                    // The print dialog gets the HTML in the bundle, together with a print name, a
                    // page flag and a default page of 0.
                    val html = ViewUtils.buildInvoiceHtml("", reportHtml, false)
                    args.putString("html", html)
                    args.putString("print_name", "IncomeStatement")
                    args.putBoolean("page", true)
                    args.putInt("default_page", 0)
                    findNavController().navigate(
                        R.id.action_incomeStatementFragment_to_dialogPrintFragment,
                        args,
                        null
                    )
                } catch (ex: Exception) {

                }
            }

        }

    } else if (observer.isFail()) {
        binding?.list?.also { it?.setEnabled(true) }
        binding?.printBox?.also { it?.setRefreshing(false) }
        showError(observer.throwable, observer.status, viewModel.hasData)
    }

}
