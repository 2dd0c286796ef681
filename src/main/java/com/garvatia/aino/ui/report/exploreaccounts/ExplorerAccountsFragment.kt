/*
 * Shows a scrollable table of accounts for the filters held in the view model, and builds a
 * printable HTML report of the same data. onCreate seeds the filter list with a date filter
 * spanning the current financial year, plus account and amount filters, and registers three
 * fragment-result listeners under keys stored in fields. onResume, each result listener and a
 * title-row click all reset pageIndex and the filtering flag, then call loadData, which shows the
 * date range and collects the view model's account flow. onAttach builds both adapters before
 * onViewCreated wires them into the views, and the fragment lifecycle guarantees that order.
 */
package com.garvatia.aino.ui.report.exploreaccounts

import app.report.accounts.AccountTitleAdapter
import app.report.accounts.ExplorerAccountsAdapter
import app.report.accounts.ExplorerAccountsClickListener
import app.report.accounts.ExplorerAccountsHtmlBuilder
import app.report.accounts.ExplorerAccountsViewModel
import app.report.accounts.ExplorerAccountsClickListener2 as NavigationClickListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ExplorerAccountsListModel
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.report.accounts.ExplorerAccountsClickListener2 as ClickDispatcher
import app.report.accounts.ExplorerAccountsDataCollector
import app.report.accounts.ExplorerAccountsScrollListener as SyncScrollListener
import app.report.accounts.ExplorerAccountsScrollListener as TouchConsumer
import com.garvatia.aino.databinding.FragmentExplorerAccountsBinding as ListPageBinding
import com.garvatia.aino.ui.report.dpToPx
import com.garvatia.aino.ui.report.formatDate
import com.garvatia.aino.ui.report.formatDisplayDate
import com.garvatia.aino.ui.report.setSystemBarColors
import com.garvatia.aino.ui.report.income.dateGson
import com.garvatia.aino.ui.report.income.getBusinessName
import com.garvatia.aino.ui.report.income.getHtmlFooter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils

/**
 * Everything that reloads the table follows the same three steps in the same order: clear
 * viewModel.isFiltering, return pageIndex to initialPageIndex, then call loadData.
 */
class ExplorerAccountsFragment : NavigationBackFragment() {
    /**
     * Set in onCreate; a result under this key carries a JSON filter list in "list" that replaces
     * viewModel.filterList wholesale. The key is empty until onCreate runs.
     */
    @JvmField var requestKeyList = ""
    /**
     * A result under this key only triggers a reload; its bundle is never read.
     */
    internal var requestKeyRefresh = ""
    /**
     * A result under this key carries a single JSON FilterListModel in "date_range", which
     * replaces the last filter named "date".
     */
    @JvmField var requestKeyDateRange = ""
    /**
     * Every reload in this class sets this back to initialPageIndex; no code here ever advances
     * it.
     */
    internal var pageIndex = initialPageIndex
    internal var autoLoad = true
    /**
     * Non-null only between onCreateView and onDestroyView, so every access goes through ?. and
     * does nothing while the view is gone.
     */
    @JvmField var binding: ListPageBinding? = null
    internal var adapter: ExplorerAccountsAdapter? = null
    internal var titleAdapter: AccountTitleAdapter? = null

    val viewModel: ExplorerAccountsViewModel by viewModel()

    /**
     * single needs exactly one filter named "date": it throws NoSuchElementException when there is
     * none and IllegalArgumentException when there are two or more.
     */
    private val date1Filter get() =
        viewModel.filterList.single { it.name == "date" }.date1

    private val date2Filter get() =
        viewModel.filterList.single { it.name == "date" }.date2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unique request keys for the fragment results of this screen
        requestKeyList = "${System.currentTimeMillis()}1"
        requestKeyRefresh = "${System.currentTimeMillis()}2"
        requestKeyDateRange = "${System.currentTimeMillis()}3"

        // Default filters: financial year date range, account and amounts
        val preferencesDao = preferencesDao()
        val financialYearHelper = financialYearHelper()
        val context = context
        // Only the date filter starts with values, bounded by the stored start and end of the
        // current financial year; the four amount filters all share id 3 and differ only by name.
        viewModel.filterList = arrayListOf(
            FilterListModel(
                0, FilterCompare.BETWEEN, "date", ViewUtils.getString(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp, false, true,
                date1 = ViewUtils.toDate(
                    preferencesDao.getFinancialYearStart(financialYearHelper.getCurrentYear())
                ),
                date2 = ViewUtils.toDate(
                    preferencesDao.getFinancialYearEnd(financialYearHelper.getCurrentYear())
                )
            ),
            FilterListModel(
                1, FilterCompare.INCLUDE, "name", ViewUtils.getString(context, R.string.account),
                R.drawable.ic_txt_account_20dp, true
            ),
            FilterListModel(
                3, FilterCompare.EQUAL, "circulation_debtor", "بدهکار (گردش حساب)",
                R.drawable.ic_txt_money_20dp, true
            ),
            FilterListModel(
                3, FilterCompare.EQUAL, "circulation_creditor", "بستانکار (گردش حساب)",
                R.drawable.ic_txt_money_20dp, true
            ),
            FilterListModel(
                3, FilterCompare.EQUAL, "balance_debtor", "بدهکار (تراز)",
                R.drawable.ic_txt_money_20dp, true
            ),
            FilterListModel(
                3, FilterCompare.EQUAL, "balance_creditor", "بستانکار (تراز)",
                R.drawable.ic_txt_money_20dp, true
            )
        )

        // Ignores the bundle and reloads with the current filters.
        setFragmentResultListener(requestKeyRefresh) { _, _ ->
            viewModel.isFiltering = false
            pageIndex = initialPageIndex
            loadData()
        }
        // A missing "list" entry falls back to "". The JSON is decoded with dateGson into
        // ArrayList<FilterListModel>, replacing every filter, including the date filter that
        // loadData needs.
        setFragmentResultListener(requestKeyList) { _, bundle ->
            val listResult = bundle.getString("list", "")

            val gson = dateGson()
            viewModel.filterList = gson.fromJson(
                listResult, object : TypeToken<ArrayList<FilterListModel>>() {}.type
            )

            viewModel.isFiltering = false
            pageIndex = initialPageIndex
            loadData()
        }
        setFragmentResultListener(requestKeyDateRange) { _, bundle ->
            val dateResult = bundle.getString("date_range", "")

            val gson = dateGson()
            // indexOfLast picks the last filter named "date", so a date filter must already be
            // present. The cast to MutableList works because both onCreate and the Gson ArrayList
            // type token yield an ArrayList.
            val filterIndex = viewModel.filterList.indexOfLast {
                it.name == "date"
            }
            (viewModel.filterList as MutableList)[filterIndex] =
                gson.fromJson(dateResult, object : TypeToken<FilterListModel>() {}.type)

            viewModel.isFiltering = false
            pageIndex = initialPageIndex
            loadData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        val binding = ListPageBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding on to a destroyed view
        // hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        ViewUtils.setSystemBarColors(
            context, activity?.window,
            R.color.colorBackground, true,
            R.color.colorWhite, true
        )

        // Reloading on every resume refreshes the table whenever the screen comes back into view,
        // even when no fragment result has arrived.
        pageIndex = initialPageIndex
        viewModel.isFiltering = false
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Title
        binding?.toolbarTitle?.text = "مرور حساب ها"
        binding?.emptyView?.titleText?.text = "هیچ حسابی یافت نشد"

        // Navigation back button
        binding?.btnNavigateBack?.setOnClickListener(NavigationClickListener(this, 0))

        // Pull to refresh
        binding?.pullRefresh?.setOnRefreshListener(ExplorerAccountsClickListener(this))

        // More button
        binding?.btnNavigateMore?.setOnClickListener(NavigationClickListener(this, 1))

        // Filter button
        binding?.btnNavigateFilter?.setOnClickListener(ClickDispatcher(12, this))

        // Date range card
        binding?.cardDateRange?.setOnClickListener(NavigationClickListener(this, 2))

        // adapter and titleAdapter are created in onAttach, which runs before onViewCreated, so
        // these calls find them non-null.
        adapter?.setOnItemChildClickListener(ExplorerAccountsClickListener(this))
        // Any child click on a title row reloads the first page with the current filters.
        titleAdapter?.setOnItemChildClickListener { _, _, _ ->
            viewModel.isFiltering = false
            pageIndex = initialPageIndex
            loadData()
        }
        // SyncScrollListener and TouchConsumer both alias ExplorerAccountsScrollListener; the
        // table gets an instance built with (2, this) and the header one built with (4).
        binding?.diagonalRecyclerView?.setOnScrollChangeListener(SyncScrollListener(2, this))
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false means the layout is not
        // reversed.
        binding?.recyclerViewTitle?.layoutManager = LinearLayoutManager(context, 0, false)
        binding?.recyclerViewTitle?.adapter = titleAdapter
        binding?.scrollHeader?.setOnTouchListener(TouchConsumer(4))

        // Copying activity into a local value lets the null check smart-cast it for dpToPx.
        val activity = activity
        if (activity != null) {
            // Converts 980.5dp to pixels for the current display, so the table's inner layout
            // stays at least that wide on any screen.
            binding?.diagonalRecyclerView?.linearLayout?.minimumWidth =
                ViewUtils.dpToPx(activity, 980.5F)

            binding?.diagonalRecyclerView?.scrollBarFadeDuration = 0
            binding?.diagonalRecyclerView?.recyclerView?.layoutManager =
                LinearLayoutManager(context)

            binding?.diagonalRecyclerView?.recyclerView?.adapter = adapter
            // The view starts with only the loading view shown; the table and the empty view stay
            // hidden until data is collected.
            binding?.linearLoadingView?.visibility = View.VISIBLE
            binding?.linearTable?.visibility = View.GONE
            binding?.linearEmptyView?.visibility = View.GONE
        }
    }

    /**
     * Shows the date filter's bounds, then collects the view model's flow in
     * viewLifecycleOwner.lifecycleScope, so collection ends when the view is destroyed. Each call
     * launches a new collection, and each emitted value gets a fresh
     * ExplorerAccountsDataCollector.
     */
    fun loadData() {
        val dateFilter = viewModel.filterList.single { it.name == "date" }
        binding?.tvStartDate?.text = ViewUtils.formatDisplayDate(dateFilter.date1)
        binding?.tvEndDate?.text = ViewUtils.formatDisplayDate(dateFilter.date2)

        viewModel.getAccountList()
            .onEach { data ->
                // The table, the empty view or the print dialog, as the page asks.
                ExplorerAccountsDataCollector(this).collect(data)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    // Builds the printable HTML report of the given accounts
    fun createHtml(list: List<ExplorerAccountsListModel>): String = buildString {
        // Both appendHTML calls and the footer append write into the same StringBuilder in order:
        // first a header block with the business name, report type, date range and account title,
        // then the main table, then the configured footer.
        appendHTML().header {
            style = "height:100px;"

            div(classes = "box-square") {
                table(classes = "tbl-header") {
                    tr {
                        td {
                            colSpan = "3"
                            span(classes = "business-name") {
                                +preferencesDao().getBusinessName()
                            }
                        }
                    }
                    tr {
                        td {
                            colSpan = "4"
                            span(classes = "report-type") {
                                +"مرور حساب ها"
                            }
                        }
                    }
                    // The date range reads both bounds through date1Filter and date2Filter, so it
                    // depends on exactly one date filter being present. The account cell shows
                    // viewModel.defaultTitle, and the project cell is always "-".
                    tr {
                        td {
                            style = "width: 40%;"
                            +"بازه زمانی : "
                            strong {
                                style = "font-weight: 500;"
                                +("${ViewUtils.formatDate(date1Filter)} تا ${ViewUtils.formatDate(date2Filter)}")
                            }
                        }
                        td {
                            style = "width: 30%;text-align: center;"
                            +"حساب : "
                            strong {
                                style = "font-weight: 500;"
                                +viewModel.defaultTitle
                            }
                        }
                        td {
                            style = "width: 30%;text-align: left;"
                            +"پروژه : "
                            strong {
                                style = "font-weight: 500;"
                                +"-"
                            }
                        }
                    }
                }
            }
        }

        // The thead holds an empty 100px spacer, the same height as the header block above, and
        // the tfoot holds a second, empty spacer.
        appendHTML().table(classes = "tbl-main") {
            thead {
                tr {
                    td {
                        div(classes = "header-space") {
                            style = "height:100px;"
                        }
                    }
                }
            }

            tbody {
                tr {
                    td {
                        div(classes = "content") {
                            // The column header row has four cells. The first body row leaves its
                            // first two cells empty and puts a debtor/creditor sub-table under
                            // each of the last two.
                            table(classes = "tbl-item tbl-reverse") {
                                style = "border-bottom: 1pt solid #000;"

                                thead {
                                    tr {
                                        th {
                                            +"#"
                                        }
                                        th {
                                            +getString(R.string.account)
                                        }
                                        th {
                                            +"گردش حساب"
                                        }
                                        th {
                                            +"تراز"
                                        }
                                    }
                                }

                                tbody {
                                    tr {
                                        td {
                                            style = ("background: #dcdcdc;"
                                                    + "border-bottom: 1pt solid #000;")
                                            +""
                                        }
                                        td {
                                            style = ("background: #dcdcdc;"
                                                    + "border-bottom: 1pt solid #000;")
                                            +""
                                        }
                                        td {
                                            style = ("padding: 0;background: #dcdcdc;"
                                                    + "border-bottom: 1pt solid #000;")
                                            table(classes = "tbl-inside") {
                                                tr {
                                                    td {
                                                        +getString(R.string.debtor)
                                                    }
                                                    td {
                                                        +getString(R.string.creditor)
                                                    }
                                                }
                                            }
                                        }
                                        td {
                                            style = ("padding: 0;background: #dcdcdc;"
                                                    + "border-bottom: 1pt solid #000;")
                                            table(classes = "tbl-inside") {
                                                tr {
                                                    td {
                                                        +getString(R.string.debtor)
                                                    }
                                                    td {
                                                        +getString(R.string.creditor)
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // One row per account, written as raw HTML
                                    for (model in list) {
                                        // unsafe takes a block run against its Unsafe receiver,
                                        // and the builder object itself serves as that block. It
                                        // receives the outer StringBuilder, the row model and this
                                        // fragment, and its output is inserted without escaping.
                                        unsafe(
                                            ExplorerAccountsHtmlBuilder(
                                                this@buildString, model, this@ExplorerAccountsFragment
                                            )
                                        )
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
                        div(classes = "footer-space") {}
                    }
                }
            }
        }

        // The footer comes from appConfig and goes in after all generated HTML, followed by a
        // newline.
        append(appConfig().getHtmlFooter()).append('\n')
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The adapter is built here rather than in onViewCreated so the same instance lasts across
        // view recreation; it receives this fragment and the navigation helper.
        adapter = ExplorerAccountsAdapter(
            this, getNavigationHelper()
        )
        // The title list's rows are clicked through their card; AccountTitleAdapter has a layout for
        // each of its item types.
        titleAdapter = AccountTitleAdapter(null).apply {
            // Registering card_index means the child click listener set in onViewCreated fires
            // only for clicks on that card.
            addChildClickViewIds(R.id.card_index)
        }
    }

    companion object {
        /**
         * The first page index; every reload starts from it.
         */
        const val initialPageIndex = 0
    }
}
