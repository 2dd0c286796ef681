/*
 * Shows the transactions of one source as a list inside its parent SourceViewFragment, and builds
 * a printable HTML report of them. onAttach takes the parent and creates the adapter. onCreate
 * then seeds the view model's filters, with the date filter set to the financial year. It also
 * registers three result listeners on the parent under per-instance keys. Resume, swipe-refresh
 * and every filter or date result reset paging and call reloadData. reloadData copies the parent's
 * primaryFlow/secondaryFlow into the date filter before it loads. The companion's buildReportHtml
 * reads the same filters, preferences and helpers from a fragment instance to render the report.
 */
package app.report2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import source.SourceTransactionAdapter
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.SourceTransactionsListModel
import com.garvatia.aino.ui.source.fragment.SourceViewFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime as DateValue
import app.widget.sticky.ItemSpacingDecoration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.garvatia.aino.ui.source.fragment.*
import com.garvatia.aino.ui.report.income.getBusinessName
import kotlinx.html.div
import kotlinx.html.header
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.strong
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.tfoot
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.tr
import kotlinx.html.unsafe
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.source.SourceViewModel
import com.garvatia.aino.databinding.FragmentSourceReportBinding as RefreshListBinding
import app.source.operation.SourceViewClickListener as ClickDispatcher
import app.ui.DateTimeJsonAdapter
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController

class SourceReportFragment : BaseNetworkFragment() {

    companion object {

        /**
         * Builds the report as one HTML string with three parts: a header block, a main table
         * whose body holds the item table with a totals row, and the print template's footer. It
         * needs exactly one filter named "date" in fragment.viewModel.filters, because single
         * throws on zero or several. When that filter has no dates, historyList must not be empty,
         * because minOf and maxOf throw on an empty list.
         */
        internal fun buildReportHtml(
            fragment: SourceReportFragment,

            historyList: List<SourceTransactionsListModel>,

            description: String,
            personSubTitle: String
        ): String {
            return buildString {
                appendHTML().header {
                    // The same 100px height is given to the header-space div in the main table's
                    // thead below, so change the two together.
                    style = "height:${100}px;"
                    div("box-square") {
                        table("tbl-header") {
                            tr {
                                td {
                                    colSpan = "4"
                                    span("business-name") {
                                        +fragment.preferencesDao.getBusinessName()
                                    }
                                }
                            }
                            tr {
                                td {
                                    colSpan = "4"
                                    span("report-type") {
                                        +"\u06af\u0631\u062f\u0634 \u062d\u0633\u0627\u0628 $personSubTitle"
                                    }
                                }
                            }
                            tr {
                                td {
                                    style = "width: 25%;"
                                    +"\u0628\u0627\u0632\u0647 \u0632\u0645\u0627\u0646\u06cc : "
                                    strong {
                                        style = "font-weight: 500;"
                                        // date1 and date2 are read from the same "date" filter
                                        // that reloadData fills from the parent's primaryFlow and
                                        // secondaryFlow.
                                        val pureTime1: DateValue? =
                                            fragment.viewModel.filters.single { it.name == "date" }.date1
                                        val pureTime2: DateValue? =
                                            fragment.viewModel.filters.single { it.name == "date" }.date2
                                        // Without a chosen range, fall back to the earliest and latest transaction dates
                                        val timeTemp1 = if (pureTime1 != null) {
                                            ViewUtils.formatDate(pureTime1)
                                        } else {
                                            // A transaction with no date counts as the current
                                            // time. For example, dates of the 3rd and 10th plus
                                            // one null give the 3rd as the start, while maxOf
                                            // picks the null row's current time as the end.
                                            ViewUtils.formatDate(historyList.minOf { it.date ?: DateValue() })
                                        }
                                        val timeTemp2 = if (pureTime2 != null) {
                                            ViewUtils.formatDate(pureTime2)
                                        } else {
                                            ViewUtils.formatDate(historyList.maxOf { it.date ?: DateValue() })
                                        }
                                        +"$timeTemp1 \u062a\u0627 $timeTemp2"
                                    }
                                }
                                td {
                                    style = "width: 25%;text-align: center;"
                                    +"$personSubTitle : "
                                    strong {
                                        style = "font-weight: 500;"
                                        +description
                                    }
                                }
                                td {
                                    style = "width: 25%;text-align: left;"
                                    +"\u0648\u0627\u062d\u062f \u067e\u0648\u0644 : "
                                    strong {
                                        style = "font-weight: 500;"
                                        +fragment.navigationHelper.currencyName
                                    }
                                }
                                td {
                                    style = "width: 25%;text-align: left;"
                                    +"\u067e\u0631\u0648\u0698\u0647 : "
                                    strong {
                                        style = "font-weight: 500;"
                                        +"-"
                                    }
                                }
                            }
                        }
                    }
                }
                // The thead and tfoot hold only the header-space and footer-space rows; the report
                // rows sit inside the single tbody cell.
                appendHTML().table("tbl-main") {

                    thead {
                        tr {
                            td {
                                div("header-space") {
                                    style = "height:${100}px;"
                                }
                            }
                        }
                    }

                    tbody {
                        tr {
                            td {
                                div("content") {

                                    // The item table has eight columns: a row marker, date,
                                    // number, description, debtor, creditor and two more text
                                    // columns. The footer-total row below fills the same eight
                                    // cells, c0 to c7.
                                    table("tbl-item") {
                                        style = "border-bottom: 1pt solid #000;"
                                        thead {
                                            tr {
                                                th {
                                                    +"#"
                                                }
                                                th {
                                                    +fragment.getString(R.string.date)
                                                }
                                                th {
                                                    +fragment.getString(R.string.number)
                                                }
                                                th {
                                                    +fragment.getString(R.string.description_sh)
                                                }
                                                th {
                                                    +fragment.getString(R.string.debtor)
                                                }
                                                th {
                                                    +fragment.getString(R.string.creditor)
                                                }
                                                th {
                                                    +"\u062a\u0631\u0627\u0632"
                                                }
                                                th {
                                                    +"\u062a\u0634\u062e\u06cc\u0635"
                                                }
                                            }
                                        }
                                        // The totals are local Longs filled while the tbody lambda
                                        // runs. The footer row is built after that lambda, so it
                                        // sees the complete sums.
                                        var totalDebtor = 0L
                                        var totalCreditor = 0L
                                        tbody {
                                            // Only rows with itemType 1 are printed and summed;
                                            // other item types leave both the table and the
                                            // totals. A null debtor or creditor adds nothing. For
                                            // example, debtors 500, null and 200 give a total of
                                            // 700.
                                            historyList.filter { it.itemType == 1 }.forEach { model ->
                                                model.debtor?.let { totalDebtor += it }
                                                model.creditor?.let { totalCreditor += it }
                                                // TransactionRowWriter writes one row into a fresh
                                                // StringBuilder, and unsafe inserts that text as raw
                                                // HTML without escaping it.
                                                unsafe {
                                                    +StringBuilder().also { TransactionRowWriter(it, model, fragment)(this) }.toString()
                                                }
                                            }
                                        }

                                        tr("footer-total") {
                                            td("c0") {
                                                +""
                                            }
                                            td("c1") {
                                                +""
                                            }
                                            td("c2") {
                                                +""
                                            }
                                            // The total label sits in the description column, so
                                            // the two amounts line up under debtor (c4) and
                                            // creditor (c5).
                                            td("c3 bold") {
                                                style = "text-align: right;"
                                                +fragment.getString(R.string.total)
                                            }
                                            td("c4") {
                                                +fragment.navigationHelper.formatAmount(
                                                    totalDebtor,
                                                    true,
                                                    false
                                                ).toString()
                                            }
                                            td("c5") {
                                                +fragment.navigationHelper.formatAmount(
                                                    totalCreditor,
                                                    true,
                                                    false
                                                ).toString()
                                            }
                                            td("c6") {
                                                +""
                                            }
                                            td("c7") {
                                                +""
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
                // The footer template is appended after the closing main table, outside it.
                appendLine(fragment.printTemplate.getFooter())
            }
        }

        const val DEFAULT_FLAGS = 0
    }

    /**
     * The view model is obtained through Koin, and its filters list is the state shared by the
     * list, the filter result handlers and the report builder.
     */
    val viewModel: SourceViewModel by viewModel()
    var isFirstLoad = true
    var binding: RefreshListBinding? = null
    /**
     * The three result keys start empty and get their values in onCreate. The listeners and the
     * date button both depend on those values, so neither may be used before onCreate.
     */
    @JvmField
    var listResultKey = ""
    var resetResultKey = ""
    private var dateRangeKey = ""
    /**
     * pageIndex is set back to 0 before every reloadData call in this class.
     */
    var pageIndex = 0
    private var sourceFragment: SourceViewFragment? = null
    var adapter: SourceTransactionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is the creation time in milliseconds plus a distinct suffix digit. This keeps
        // the three keys apart from each other and from keys used by instances created at other
        // times.
        listResultKey = "${System.currentTimeMillis()}1"
        resetResultKey = "${System.currentTimeMillis()}2"
        dateRangeKey = "${System.currentTimeMillis()}3"

        // context is captured once and passed to ViewUtils.getResourceString for every filter
        // title below.
        val currentContext = context

        // The filter list is rebuilt on every onCreate. The "date" entry uses
        // FilterCompare.BETWEEN and starts at the current financial year's start and end from
        // preferencesDao. The last entry, "diagnosis", has no title or icon and carries a fixed
        // list of three choice values.
        viewModel.apply {
            filters = arrayListOf(
                FilterListModel(
                    0,
                    FilterCompare.BETWEEN,
                    "date",
                    ViewUtils.getResourceString(currentContext, R.string.date),
                    R.drawable.ic_txt_calendar_20dp,
                    true,
                    true,
                    date1 = ViewUtils.toDate(
                        preferencesDao.getFinancialYearStart(financialYearHelper.getCurrentYearId())
                    ),
                    date2 = ViewUtils.toDate(
                        preferencesDao.getFinancialYearEnd(financialYearHelper.getCurrentYearId())
                    )
                ),
                FilterListModel(
                    2,
                    FilterCompare.EQUAL,
                    "documentNumber",
                    ViewUtils.getResourceString(currentContext, R.string.number),
                    R.drawable.ic_txt_hash_20dp,
                    false
                ),
                FilterListModel(
                    1,
                    FilterCompare.INCLUDE,
                    "description",
                    ViewUtils.getResourceString(currentContext, R.string.description_sh),
                    R.drawable.ic_txt_description_22dp,
                    false
                ),
                FilterListModel(
                    3,
                    FilterCompare.EQUAL,
                    "debtor",
                    ViewUtils.getResourceString(currentContext, R.string.debtor),
                    R.drawable.ic_txt_money_20dp,
                    false
                ),
                FilterListModel(
                    3,
                    FilterCompare.EQUAL,
                    "creditor",
                    ViewUtils.getResourceString(currentContext, R.string.creditor),
                    R.drawable.ic_txt_money_20dp,
                    false
                ),
                FilterListModel(
                    3,
                    FilterCompare.EQUAL,
                    "remain",
                    "\u062a\u0631\u0627\u0632",
                    R.drawable.ic_txt_money_20dp,
                    false
                ),
                FilterListModel(
                    5,
                    FilterCompare.NONE,
                    "diagnosis",
                    "",
                    0,
                    false,
                    values = arrayListOf(
                        "\u0647\u0645\u0647",
                        "\u0645\u0627\u0646\u062f\u0647 \u0628\u062f\u0647\u06a9\u0627\u0631",
                        "\u0645\u0627\u0646\u062f\u0647 \u0628\u0633\u062a\u0627\u0646\u06a9\u0627\u0631",
                    )
                )
            )

            // A missing arguments bundle or a missing "source_id" both give pendingId 0.
            pendingId = arguments?.getLong("source_id", 0) ?: 0

            // The listeners are registered through the parent, which onAttach has already set
            // because onAttach runs before onCreate. A reset result keeps the current filters and
            // only restarts loading from the first page.
            sourceFragment?.setFragmentResultListener(resetResultKey) { _, _ ->
                isEmpty = false
                pageIndex = 0
                reloadData()
            }

            // A filter-list result replaces the whole filters list with the JSON under "list". The
            // Gson instance is given DateTimeJsonAdapter so that the DateTime fields in the
            // filters are parsed by that adapter.
            sourceFragment?.setFragmentResultListener(listResultKey) { _, bundle ->
                filters = GsonBuilder().registerTypeAdapter(DateValue::class.java, DateTimeJsonAdapter()).create().fromJson(
                    bundle.getString("list", ""),
                    object : TypeToken<List<FilterListModel>>() {}.type
                )
                isEmpty = false
                pageIndex = 0
                reloadData()
            }

            // The date dialog returns a single FilterListModel under "date_range", which replaces
            // only the date filter.
            sourceFragment?.setFragmentResultListener(dateRangeKey) { _, bundle ->
                val filterEnd = GsonBuilder().registerTypeAdapter(DateValue::class.java, DateTimeJsonAdapter()).create().fromJson<FilterListModel?>(
                    bundle.getString("date_range", ""),
                    object : TypeToken<FilterListModel>() {}.type
                )
                // The new dates must also go into the parent's primaryFlow and secondaryFlow.
                // reloadData overwrites the date filter from those two fields, so without this
                // step the chosen range would be replaced by the old one on the next load.
                filters[filters.indexOfLast { dateItem -> dateItem.name == "date" }] = filterEnd!!
                sourceFragment?.primaryFlow = filterEnd.date1
                sourceFragment?.secondaryFlow = filterEnd.date2
                isEmpty = false
                pageIndex = 0
                reloadData()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in a field so the listeners set in onViewCreated can reach the
        // views. onDestroyView clears it, which is why every later access uses ?.
        val newBinding = RefreshListBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Every return to the foreground reloads from the first page with the current filters.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = 0
        viewModel.isEmpty = false
        reloadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter was created in onAttach, so it already exists when it is given to the item
        // decoration and the RecyclerView here.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)

        val spacingDecoration = ItemSpacingDecoration(adapter)
        binding?.recyclerView?.addItemDecoration(spacingDecoration)

        binding?.recyclerView?.adapter = adapter

        // The loading layout is set on the adapter right after it is attached to the RecyclerView.
        adapter?.setLoadingLayout(R.layout.loading_view)

        // Pull-to-refresh uses the same reset sequence as the result listeners: the empty flag is
        // cleared, paging goes back to 0, and the data is reloaded.
        binding?.swipeRefresh?.setOnRefreshListener {
            pageIndex = 0
            viewModel.isEmpty = false
            reloadData()
        }

        // The listener receives this fragment, so actions on list rows can reach its view model
        // and navigation.
        adapter?.listener = SourceTransactionActionListener(this)

        // The parent's buttons are wired from this child fragment, so their handlers act on this
        // fragment's filters and result keys.
        sourceFragment?.binding?.btnDate?.setOnClickListener {
            // The date range dialog answers under dateRangeKey with the "date" filter's new range.
            try {
                // The dialog receives the result key and the current "date" filter as JSON. Any
                // exception thrown by navigate is caught and ignored, so a tap that cannot
                // navigate does nothing.
                findNavController().navigate(R.id.action_sourceViewFragment_to_dialogDateRangeFragment, bundleOf("request_key" to dateRangeKey,
                    "date_json" to GsonBuilder().registerTypeAdapter(DateValue::class.java, DateTimeJsonAdapter()).create()
                        .toJson(viewModel.filters.single { it.name == "date" })), null)
            } catch (_: Exception) {
            }
        }

        sourceFragment?.binding?.btnFilter?.setOnClickListener {
            ClickDispatcher(28, this).onClick(it)
        }

        sourceFragment?.binding?.cardReport?.setOnClickListener {
            // Tapping the report card only sets the parent's isReportMode to false.
            sourceFragment?.isReportMode = false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if this fragment is attached under any parent other than a
        // SourceViewFragment. A new adapter is created on each attach and takes the base class's
        // navigationHelper.
        sourceFragment = parentFragment as SourceViewFragment
        adapter = SourceTransactionAdapter(navigationHelper)
    }

    /**
     * Reloads the list with the current filters. The parent's date labels are refreshed first. The
     * parent's primaryFlow and secondaryFlow are then copied into the last "date" filter, so the
     * parent holds the active date range. Finally the view model's transaction flow is collected
     * in the view lifecycle scope, and each emission is passed to SourceTransactionDataCollector.
     * Each call starts another collection in that scope, and all of them stop when the view is
     * destroyed. The function needs a created view, because viewLifecycleOwner throws before
     * onCreateView or after onDestroyView.
     */
    fun reloadData() {
        sourceFragment?.updateDateLabels()
        viewModel.filters[viewModel.filters.indexOfLast { it.name == "date" }].apply {
            date1 = sourceFragment?.primaryFlow
            date2 = sourceFragment?.secondaryFlow
        }
        viewModel.loadTransactions()
            .onEach { SourceTransactionDataCollector(this)(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
