/*
 * Shows an income statement as an expandable tree in a RecyclerView, and builds a printable HTML
 * version of the same tree. Setup runs in lifecycle order: onAttach creates the adapter, onCreate
 * restores the result key, loads the filters and registers the date-range result listener,
 * onCreateView binds the views, and onViewCreated wires the click and refresh handlers. onResume,
 * pull-to-refresh and a returned date range all go through updateDateRange, which shows the
 * current "date" filter and collects the view model's income statement flow. The single "date"
 * entry in viewModel.filters is shared by the date card, the result listener and the HTML header.
 * buildReportHtml puts a header, the rows from the recursive buildNodesHtml, a profit or loss
 * total and the configured footer into one HTML string.
 */
package com.garvatia.aino.ui.report.income

import app.report.income.IncomeStatementMoreListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import incomestatement.IncomeStatementAdapter
import incomestatement.IncomeStatementNode
import app.report.income.IncomeDataObserver
import app.report.income.IncomeViewModel
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.ui.binding.FabListBinding
import app.filter.FilterRules
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import kotlin.math.abs

class IncomeStatementFragment : NavigationBackFragment() {

    /**
     * Empty until onCreate assigns it. It is both the key this fragment listens on and the
     * "request_key" passed to the date-range dialog, so the two must stay equal.
     */
    var resultKey = ""
    /**
     * Non-null only between onCreateView and onDestroyView. Every later access uses a safe call,
     * so a callback that arrives after the view is gone does nothing.
     */
    internal var binding: FabListBinding? = null
    /**
     * Resolved lazily through Koin's viewModel delegate on first access. In this class that first
     * access is in onCreate, when the filters are assigned.
     */
    internal val viewModel by viewModel<IncomeViewModel>()
    /**
     * Created in onAttach, which runs before onViewCreated, so it is already set when it is
     * attached to the RecyclerView.
     */
    internal var adapter: IncomeStatementAdapter? = null
    internal var firstLoad: Boolean = true

    /**
     * Reset to DEFAULT_INDEX whenever a new date range arrives, so loading starts again from the
     * first page.
     */
    internal var pageIndex: Int = DEFAULT_INDEX

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The current time in milliseconds with "1" appended gives this fragment its own
        // fragment-result key, kept across recreation. The date-filter screen gets this key and
        // must send its result back under it.
        resultKey = savedInstanceState?.getString("result_key") ?: "${(System.currentTimeMillis())}${1}"

        // The filters must hold exactly one entry named "date". Later code reads it with single,
        // which throws when there are none or several.
        viewModel.filters = FilterRules.getFilters(
            syncManager = syncManager,
            userManager = userManager,
            context = requireContext()
        )

        // Registered in onCreate, before the dialog can return a result, so a result sent under
        // resultKey is always received, including after recreation, because the key was restored
        // above.
        setFragmentResultListener(resultKey) { _, bundle ->
            val dateRange = bundle.getString("date_range", "")
            (viewModel.filters as MutableList)[viewModel.filters.indexOfLast { it.name == "date" }] =
                dateGson().fromJson(
                    dateRange, object : TypeToken<FilterListModel>() {}.type
                )
            // The fetching flag and the page index are cleared before updateDateRange starts a new
            // load for the new range.
            viewModel.isFetching = false
            pageIndex = DEFAULT_INDEX
            updateDateRange()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the generated key so that onCreate reuses it after recreation instead of making a
        // new one that the dialog would not know.
        outState.putString("result_key", resultKey)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Each lookup below fails fast with a NullPointerException that carries the resource name
        // of the missing view, rather than leaving a null in the binding.
        val root = inflater.inflate(R.layout.fragment_income_statement, container, false)
        val appBar = root.findViewById<AppBarLayout>(R.id.appbar_toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.appbar_toolbar
                    )
                )
            )
        val backButton = root.findViewById<MaterialButton>(R.id.btn_navigate_back)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.btn_navigate_back
                    )
                )
            )
        val backNavigate = root.findViewById<MaterialButton>(R.id.btn_navigate_more)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.btn_navigate_more
                    )
                )
            )
        val filterDateLayout = root.findViewById<MaterialCardView>(R.id.card_date_range)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.card_date_range
                    )
                )
            )
        val backCardView = root.findViewById<LinearLayoutCompat>(R.id.linear_navigation)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.linear_navigation
                    )
                )
            )
        val nextCardView = root.findViewById<LinearLayoutCompat>(R.id.linear_remain)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.linear_remain
                    )
                )
            )
        val printBox = root.findViewById<SwipeRefreshLayout>(R.id.pull_refresh)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.pull_refresh
                    )
                )
            )
        val incomeRecycle = root.findViewById<RecyclerView>(R.id.recycler_view_assets)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.recycler_view_assets
                    )
                )
            )
        val appBarTitle = root.findViewById<MaterialTextView>(R.id.toolbar_title)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.toolbar_title
                    )
                )
            )
        val endDate = root.findViewById<MaterialTextView>(R.id.tv_end_date)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.tv_end_date
                    )
                )
            )
        val remindAmount = root.findViewById<MaterialTextView>(R.id.tv_remain)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.tv_remain
                    )
                )
            )
        val remindText = root.findViewById<MaterialTextView>(R.id.tv_remain_title)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.tv_remain_title
                    )
                )
            )
        val startDate = root.findViewById<MaterialTextView>(R.id.tv_start_date)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(
                        R.id.tv_start_date
                    )
                )
            )

        // The root is cast to CoordinatorLayout, so the root element of fragment_income_statement
        // must be one, or this throws ClassCastException. The views are passed in the
        // constructor's positional order.
        binding = FabListBinding(
            root as CoordinatorLayout,
            appBar,
            backButton,
            backNavigate,
            filterDateLayout,
            backCardView,
            nextCardView,
            printBox,
            incomeRecycle,
            appBarTitle,
            endDate,
            remindAmount,
            remindText,
            startDate
        )

        // Safe to force here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment holds no destroyed views. Flows launched in
        // viewLifecycleOwner.lifecycleScope are cancelled along with the view lifecycle.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment becomes visible again, for example after the date dialog
        // or another screen closes.
        updateDateRange()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets a fixed Persian toolbar title, and the remaining amount starts at zero formatted
        // through navigationHelper until data arrives.
        binding?.appBarTitle?.text = "صورت سود و زیان"
        binding?.remainAmount?.text =
            navigationHelper.format(0, true, true).toString()

        binding?.backButton?.setOnClickListener {
            findNavController().navigateUp()
        }

        // A pull-to-refresh reloads with the current date filter. The spinner is stopped in
        // updateDateRange when the flow emits.
        binding?.printBox?.setOnRefreshListener {
            updateDateRange()
        }

        binding?.filterDateLayout?.setOnClickListener {
            // Sends the result key and the current "date" filter as JSON. The dialog must send its
            // answer under "request_key" with a "date_range" string, which the listener in
            // onCreate parses.
            findNavController().navigate(
                R.id.action_incomeStatementFragment_to_dialogDateRangeFragment, bundleOf(
                    "request_key" to resultKey,
                    "date_json" to dateGson().toJson(viewModel.filters.single { it.name == "date" })
                )
            )
        }

        // The "more" button gets its own listener object, built with this fragment and the value
        // 13.
        binding?.backNavigate?.setOnClickListener(IncomeStatementMoreListener(13, this))

        binding?.incomeRecycle?.layoutManager = LinearLayoutManager(requireContext())
        binding?.incomeRecycle?.adapter = adapter

        // The loading layout is shown as the adapter's empty view until data fills the list.
        adapter?.setEmptyView(R.layout.loading_view)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new adapter is made on each attach. It keeps a reference to this fragment and to
        // navigationHelper.
        adapter = IncomeStatementAdapter(
            incomeStatementFragment = this,
            navigationHelper = navigationHelper
        )
    }

    /**
     * Refreshes the date labels and starts a new collection of the income statement each time it
     * is called. It requires exactly one "date" filter, or single throws.
     */
    fun updateDateRange() {

        val filterModel = viewModel.filters.single { it -> it.name == "date" }

        binding?.startDate?.text = ViewUtils.formatDateDayMonthYear(filterModel.date1)
        binding?.endDate?.text = ViewUtils.formatDateDayMonthYear(filterModel.date2)

        // Collection is tied to viewLifecycleOwner, so it must only run while a view exists. Each
        // emission stops the refresh spinner and passes the value to IncomeDataObserver.
        viewModel.getIncomeStatement()
            .onEach {
                binding?.printBox?.isRefreshing = false
                IncomeDataObserver(it)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Renders one table row per node and, for expanded nodes only, recurses into childNode right
     * after the parent's row, which gives depth-first pre-order. A null list gives an empty
     * string. Each element must be an IncomeStatementNode, or the cast throws ClassCastException.
     */
    fun buildNodesHtml(nodes: List<BaseNode>?): String {
        val builder = StringBuilder()

        nodes?.let {

            for (baseNode in nodes) {
                val node = baseNode as IncomeStatementNode
                // Each row has three cells: an empty "sno" cell, the indented name, and the price.
                builder.appendHTML().tr {
                    // Left empty here, so the "#" column in the report has no row numbers.
                    td("sno") {
                        +""
                    }

                    td {
                        style = "text-align: right;"

                        // Indentation and emphasis depend on the node's depth in the tree
                        when (node.level) {
                            // Level 0 is bold at 14px, level 1 is bold, level 2 is plain, level 3
                            // is dark gray, and every deeper level is light gray.
                            0 -> b {
                                style = "font-size: 14px;"
                                // The indent is inserted unescaped so the entities stay intact,
                                // while the name goes through text(), which escapes it.
                                unsafe {
                                    +buildIndent(this@IncomeStatementFragment, node.level)
                                }
                                text(node.name.toString())
                            }

                            1 -> b {
                                unsafe {
                                    +buildIndent(this@IncomeStatementFragment, node.level)
                                }
                                text(node.name.toString())
                            }

                            2 -> span {
                                unsafe {
                                    +buildIndent(this@IncomeStatementFragment, node.level)
                                }
                                text(node.name.toString())
                            }

                            3 -> span {
                                style = "color: #444;"
                                unsafe {
                                    +buildIndent(this@IncomeStatementFragment, node.level)
                                }
                                text(node.name.toString())
                            }

                            else -> span {
                                style = "color: #888;"
                                unsafe {
                                    +buildIndent(this@IncomeStatementFragment, node.level)
                                }
                                text(node.name.toString())
                            }
                        }
                    }

                    // Negative prices are shown as the formatted absolute value in parentheses.
                    // For example, -1500 becomes "(" + format(1500) + ")", and 0 takes the
                    // non-negative branch.
                    td {
                        style = "font-weight: 500; line-height: 0px;"

                        text(
                            if (node.price >= 0) navigationHelper.format(
                                node.price,
                                showRial = false,
                                showImage = false
                            ).toString() else "(" + navigationHelper.format(
                                abs(node.price),
                                showRial = false,
                                showImage = false
                            ) + ")"
                        )
                    }
                }

                // Collapsed nodes contribute only their own row, so the HTML mirrors what the tree
                // currently shows.
                if (node.isExpanded) {
                    builder.append(
                        buildNodesHtml(node.childNode)
                    )
                    // Adds a newline after the children's rows. Rows built with appendHTML go
                    // straight into builder.
                    builder.appendLine()
                }
            }
        }

        return builder.toString()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Assembles the full printable page: a header with the business name, a fixed title, the
         * date range and a project cell, then the item table, then the profit or loss box, then
         * the footer from appConfig. It reads the same single "date" filter as updateDateRange and
         * throws under the same condition.
         */
        internal fun buildReportHtml(
            incomeStatementFragment: IncomeStatementFragment, incomeNodes: ArrayList<IncomeStatementNode>, totalAmount: Long
        ): String {
            return buildString {
                appendHTML().header {
                    // The header is 100px tall, matching the 100px header-space spacer in the main
                    // table's thead.
                    style = "height:100px;"

                    div("box-square") {

                        table("tbl-header") {

                            tr {

                                td {
                                    colSpan = "4"

                                    span("business-name") {
                                        text(
                                            incomeStatementFragment.syncManager.getBusinessName()
                                        )
                                    }
                                }
                            }

                            tr {

                                td {
                                    colSpan = "4"

                                    span("report-type") {
                                        +"صورت سود و زیان"
                                    }
                                }
                            }

                            tr {

                                td {
                                    colSpan = "3"

                                    style = "width: 25%;"
                                    +"بازه زمانی : "

                                    b {
                                        style = "font-weight: 500;"

                                        // Both ends of the range are formatted with
                                        // ViewUtils.formatDateYmd and joined by a fixed Persian
                                        // connector word.
                                        text(
                                            ViewUtils.formatDateYmd(
                                                incomeStatementFragment.viewModel.filters.single { it.name == "date" }.date1) + " تا " + ViewUtils.formatDateYmd(
                                                incomeStatementFragment.viewModel.filters.single { it.name == "date" }.date2
                                            )
                                        )
                                    }
                                }

                                td {
                                    style = "width: 25%;text-align: left;"
                                    +"پروژه : "

                                    // The project value is always the fixed text "-".
                                    b {
                                        style = "font-weight: 500;"

                                        +"-"
                                    }
                                }
                            }
                        }
                    }
                }


                // The main table wraps the content in thead and tfoot spacer rows around a single
                // body cell.
                appendHTML().table("tbl-main") {

                    thead {

                        tr {

                            td {

                                div("header-space") {

                                    style = "height:100px;"
                                }
                            }
                        }
                    }


                    tbody {

                        tr {

                            td {

                                div("content") {

                                    table("tbl-item") {

                                        style = "border-bottom: 1pt solid #000;"

                                        thead {

                                            tr {
                                                // The three column widths are 5%, 75% and 20%, which
                                                // add up to 100%.
                                                th {
                                                    style = "width: 5%;"

                                                    +"#"
                                                }

                                                th {
                                                    style = "width: 75%;"
                                                    +incomeStatementFragment.getString(R.string.account)
                                                }

                                                th {
                                                    style = "width: 20%;"
                                                    +"تراز"
                                                }
                                            }
                                        }

                                        tbody {
                                            // buildNodesHtml returns finished row markup, so it is
                                            // inserted unescaped to avoid escaping it a second
                                            // time.
                                            unsafe {
                                                +incomeStatementFragment.buildNodesHtml(incomeNodes)
                                            }
                                        }
                                    }

                                    div("box-result") {

                                        table {
                                            style = "width: 100%;"

                                            tr {
                                                // The label depends on the total's sign. Zero counts
                                                // as the non-negative case.
                                                td {
                                                    style = "width: 50%;padding-right: 10px;padding-left: 10px;"

                                                    +(if (totalAmount >= 0) "سـود" else "زیـان")
                                                }

                                                td {
                                                    style = "width: 50%;padding-right: 10px;padding-left: 10px;"

                                                    b {
                                                        style = "float: left;"

                                                        // A non-negative total is formatted with showRial
                                                        // set to true. A negative total is formatted from
                                                        // its absolute value without it, put in parentheses
                                                        // and followed by navigationHelper.currency. For
                                                        // example, -2000 becomes "(" + format(2000) + ") " +
                                                        // currency.
                                                        text(
                                                            if (totalAmount >= 0) incomeStatementFragment.navigationHelper.format(
                                                                totalAmount,
                                                                showRial = true,
                                                                showImage = false
                                                            )
                                                                .toString() else "(" + incomeStatementFragment.navigationHelper.format(
                                                                abs(totalAmount),
                                                                showRial = false,
                                                                showImage = false
                                                            ) + ") " + incomeStatementFragment.navigationHelper.currency
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    tfoot {

                        tr {
                            td {

                                div("footer-space") {

                                }
                            }
                        }
                    }
                }

                // The footer string from appConfig is appended as-is after the table, with a
                // trailing newline.
                appendLine(incomeStatementFragment.appConfig.getHtmlFooter())
            }
        }

        /**
         * Returns level copies of one em space and one en space as HTML entities. The fragment
         * argument is not read.
         */
        private fun buildIndent(
            incomeStatementFragment: IncomeStatementFragment, level: Int
        ): String {
            var temp = ""

            // A level of zero or below skips the loop and returns an empty string.
            for (i in 0 until level) {
                // Each level adds one em space and one en space. Level 0 gives an empty string,
                // and level 2 gives "&emsp;&ensp;&emsp;&ensp;".
                temp = "$temp&emsp;&ensp;"
            }

            return temp
        }
    }
}
