/*
 * Shows and prints the balance sheet report. onAttach creates the three tree adapters, and
 * onViewCreated attaches them to the assets, debts and capital lists. loadData collects the view
 * model's balance-sheet flow into BalanceSheetDataCollector on the view lifecycle scope. The date
 * range lives in the view model's filter list as the one entry named date. The range dialog
 * answers with a fragment result under resultKey, and the listener replaces that entry and
 * reloads. buildNodesHtml and buildPrintHtml turn the trees into HTML for printing.
 */
package com.garvatia.aino.ui.report.balancesheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.report.balancesheet.BalanceSheetClickListener
import app.filter.FilterRules
import app.report.balancesheet.BalanceSheetAssetsUnsafeBlock
import app.report.balancesheet.BalanceSheetCapitalUnsafeBlock
import app.report.balancesheet.BalanceSheetDataCollector
import app.report.balancesheet.BalanceSheetDebtsUnsafeBlock
import app.report.balancesheet.BalanceSheetViewModel
import app.report.balancesheet2.BalanceSheetAdapter
import app.report.balancesheet2.BalanceSheetNode
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentBalanceSheetBinding
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.report.income.dateGson
import com.garvatia.aino.ui.report.income.getBusinessName
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.abs

/**
 * The balance sheet (ترازنامه): the assets, debts and capital accounts as trees with their balances at the
 * end of the date range, the total of the assets set against the debts and capital. The more button
 * prints it; the date range card changes the range.
 */
class BalanceSheetFragment : NavigationBackFragment() {

    /**
     * Given a per-instance value in onCreate. The range dialog's answer is routed back to this
     * fragment by this key.
     */
    var resultKey = ""
    /**
     * Set in onCreateView and cleared in onDestroyView, so the safe calls elsewhere do nothing
     * while there is no view.
     */
    var binding: FragmentBalanceSheetBinding? = null
    val viewModel by viewModel<BalanceSheetViewModel>()
    /**
     * The adapters are created in onAttach, before onViewCreated hands them to the lists. They are
     * not cleared when the view is destroyed.
     */
    var assetsAdapter: BalanceSheetAdapter? = null
    var capitalAdapter: BalanceSheetAdapter? = null
    var debtsAdapter: BalanceSheetAdapter? = null

    /** True until the first load has begun: that load keeps the lists as they are. */
    var shouldReload = true

    /** 0 shows the sheet, 1 prints it (BalanceSheetDataCollector). */
    var pageNumber = INITIAL_PAGE

    /** The print menu's name for pageNumber. */
    var actionType by ::pageNumber

    /**
     * Another name for navigationHelper, the same object the adapters receive. Both HTML builders
     * format amounts through it.
     */
    val currencyHelper get() = navigationHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current time in milliseconds with a 1 appended. For example, a time of 123 gives the
        // key "1231".
        resultKey = "${System.currentTimeMillis()}1"
        // Starts from the default filters. The entry named date in this list is what loadData, the
        // range dialog and the print header all read.
        viewModel.filterList = FilterRules.createDateFilter(syncManager, userManager, context)

        // The date-range dialog answers under this fragment's key with the whole date filter.
        setFragmentResultListener(resultKey) { _, bundle ->
            val dateRange = bundle.getString("date_range", "")
            (viewModel.filterList as MutableList)[viewModel.filterList.indexOfLast { it.name == "date" }] =
                dateGson().fromJson(dateRange, object : TypeToken<FilterListModel>() {}.type)
            // The answer replaces the last entry named date. If there is none, indexOfLast gives
            // -1 and the assignment throws. Setting loading to false makes this a full reload, as
            // onResume does, while a pull sets it to true.
            viewModel.loading = false
            pageNumber = INITIAL_PAGE
            loadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBalanceSheetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a new collection through loadData. Earlier collections keep running
        // only as long as the view lifecycle scope they were launched in.
        pageNumber = INITIAL_PAGE
        viewModel.loading = false
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the same text the print header uses as the report type.
        binding?.toolbarTitle?.text = "ترازنامه"
        binding?.btnNavigateBack?.setOnClickListener {
            findNavController().navigateUp()
        }
        // The more button is handled by the shared BalanceSheetClickListener, with selector 18.
        binding?.btnNavigateMore?.setOnClickListener(BalanceSheetClickListener(18, this))
        binding?.cardDateRange?.setOnClickListener {
            try {
                // The dialog gets the key to answer under and the current date entry as JSON.
                // single throws unless exactly one entry is named date, and the catch drops that
                // error along with navigation errors.
                findNavController().navigate(
                    R.id.action_balanceSheetFragment_to_dialogDateRangeFragment, bundleOf(
                        "request_key" to resultKey,
                        "date_json" to dateGson().toJson(viewModel.filterList.single { it.name == "date" })
                    )
                )
            } catch (e: Exception) {
            }
        }
        // A pull reloads with the lists kept on screen.
        binding?.swipeRefresh?.setOnRefreshListener {
            viewModel.loading = true
            pageNumber = INITIAL_PAGE
            loadData()
        }
        // Pairs each list with its adapter. The adapters already exist here, because onAttach runs
        // before the view is created.
        for ((list, adapter) in listOf(binding?.recyclerViewAssets to assetsAdapter, binding?.recyclerViewDebts to debtsAdapter,
                binding?.recyclerViewCapital to capitalAdapter)) {
            list?.layoutManager = LinearLayoutManager(requireContext())
            list?.adapter = adapter
            // Until the collector fills it, an empty adapter shows the padded loading layout as
            // its empty view.
            adapter?.setEmptyView(R.layout.loading_view_padding)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // One adapter per list, each given this fragment and the same navigationHelper.
        assetsAdapter = BalanceSheetAdapter(this, navigationHelper)
        capitalAdapter = BalanceSheetAdapter(this, navigationHelper)
        debtsAdapter = BalanceSheetAdapter(this, navigationHelper)
    }

    /** Shows the date range and loads the sheet; each result goes to BalanceSheetDataCollector. */
    fun loadData() {
        // single throws if the filter list has no date entry or more than one. The start and end
        // texts come from date1 and date2.
        val date = viewModel.filterList.single { it.name == "date" }
        binding?.tvStartDate?.text = ViewUtils.formatDateDayMonthYear(date.date1)
        binding?.tvEndDate?.text = ViewUtils.formatDateDayMonthYear(date.date2)
        // Each call launches another collection on the view's scope. Whether earlier ones finish
        // first depends on the view model's flow.
        viewModel.getBalanceSheet()
            .onEach(BalanceSheetDataCollector(this))
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /** The rows of the open part of a tree, as the lists show them: each node, then its children if it is open. */
    fun buildNodesHtml(nodes: List<BaseNode>?): String {
        val builder = StringBuilder()
        // Every node must be a BalanceSheetNode. A null list gives an empty string.
        for (node in nodes.orEmpty().map { it as BalanceSheetNode }) {
            builder.appendHTML().tr {
                td("sno") { +"" }
                td {
                    style = "text-align: right;"
                    // The indent grows with depth: a node at level 2 gets two em-space and
                    // en-space pairs before its name. Only level-0 names are bold.
                    unsafe { +"&emsp;&ensp;".repeat(node.level) }
                    if (node.level == 0) b { text(node.name) } else span { text(node.name) }
                }
                // For a balance of -1500, the cell holds the formatted 1500 in parentheses. Zero
                // counts as non-negative and prints plainly.
                td {
                    style = "font-weight: 500;"
                    // A negative balance is written as its amount in parentheses.
                    text(if (node.price >= 0) currencyHelper.format(node.price, false, false).toString()
                        else "(" + currencyHelper.format(abs(node.price), false, false) + ")")
                }
            }
            // Recursion follows only expanded nodes, so the printed rows match what the lists
            // show. A collapsed parent's children are left out.
            if (node.isExpanded) builder.append(buildNodesHtml(node.childNode))
        }
        return builder.toString()
    }

    /** The printed sheet: the header with the business and the range, then the assets, debts and capital with their totals. */
    fun buildPrintHtml(
        assets: ArrayList<BaseNode>, capital: ArrayList<BaseNode>, debts: ArrayList<BaseNode>,
        totalAssets: Long, totalCapital: Long, totalDebts: Long,
    ): String = buildString {
        // The print header reads the same date entry, and single throws unless there is exactly
        // one.
        val date = viewModel.filterList.single { it.name == "date" }
        appendHTML().header {
            style = "height:100px;"
            div("box-square") {
                table("tbl-header") {
                    tr { td { colSpan = "2"; span("business-name") { text(syncManager.getBusinessName()) } } }
                    tr { td { colSpan = "2"; span("report-type") { +"ترازنامه" } } }
                    tr {
                        td {
                            style = "width: 50%;"
                            +"بازه زمانی : "
                            // The printed range uses year/month/day, unlike the day-month-year
                            // text on screen.
                            b { text(ViewUtils.formatDateYmd(date.date1) + " تا " + ViewUtils.formatDateYmd(date.date2)) }
                        }
                        td {
                            style = "width: 50%;text-align: left;"
                            +"پروژه : "
                            // The project cell is always a dash.
                            b { +"-" }
                        }
                    }
                }
            }
        }
        appendHTML().table("tbl-main") {
            // The 100px spacer in thead matches the header's height, so the table rows start below
            // the printed header.
            thead { tr { td { div("header-space") { style = "height:100px;" } } } }
            tbody {
                tr {
                    td {
                        div("content") {
                            // The sections print in the order assets, debts, capital. Each has its
                            // rows from the matching block and its total beneath. The capital
                            // block comes last, although capital is the second parameter.
                            for ((rows, total) in listOf(BalanceSheetAssetsUnsafeBlock(this@BalanceSheetFragment, assets) to totalAssets,
                                    BalanceSheetDebtsUnsafeBlock(this@BalanceSheetFragment, debts) to totalDebts,
                                    BalanceSheetCapitalUnsafeBlock(this@BalanceSheetFragment, capital) to totalCapital)) {
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th { style = "width: 5%;"; +"#" }
                                            th { style = "width: 75%;"; +getString(R.string.account) }
                                            th { style = "width: 20%;"; +"تراز" }
                                        }
                                    }
                                    // The block writes its rows straight into this tbody as raw
                                    // markup.
                                    tbody { unsafe(rows) }
                                }
                                // Totals are formatted with the first flag set to true, while the
                                // row balances pass false for both flags.
                                div("box-result") { b { text(currencyHelper.format(total, true, false).toString()) } }
                            }
                        }
                    }
                }
            }
            tfoot { tr { td { div("footer-space") {} } } }
        }
        // The shared footer markup goes after the main table, as the last part of the string.
        appendLine(appConfig.buildFooterHtml())
    }

    companion object {
        const val INITIAL_PAGE = 0
    }
}
