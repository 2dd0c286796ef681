/*
 * Shows the journal report as a paged table of entries, filtered by date range, status, number,
 * account, detail, description, debtor and creditor, and builds an HTML form of the same rows for
 * printing. onCreate seeds the view model's filters and registers three fragment-result listeners
 * under per-instance request keys; each result updates the filters, turns filterEnabled off,
 * resets pageIndex and calls refreshData. onCreateView binds the layout by hand into
 * FormPageBinding, onAttach builds the adapter, and onViewCreated wires the listeners and puts the
 * adapter on the table. refreshData shows the date range and starts a flow that loads rows on the
 * IO dispatcher and hands them to JournalDataCollector; onResume always reloads from the first
 * page.
 */
package com.garvatia.aino.ui.report.quatevio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import app.quatevio.JournalAdapter
import app.quatevio.JournalClickListener
import app.quatevio.JournalDataCollector
import app.quatevio.JournalDataSource
import app.quatevio.JournalRefreshListener
import app.quatevio.JournalRowHtmlBuilder
import app.quatevio.ReportFilterViewModel
import app.ui.binding.FormPageBinding
import app.ui.binding.RefreshListBinding
import app.ui.binding.TitleDescriptionBinding
import app.choose.TouchListener
import org.joda.time.DateTime as DateValue
import app.quatevio.JournalClickListener as FragmentClickListener
import app.scroll.ScrollListener
import com.garvatia.aino.R
import com.garvatia.aino.model.JournalListModel
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.utils.VerticalDiagonalRV
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.div
import kotlinx.html.header
import kotlinx.html.p
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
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
import app.ui.DateTimeJsonAdapter
import org.joda.time.DateTime

/**
 * syncManager, userManager, navigationHelper and appConfig are used throughout without being
 * declared in this class.
 */
class JournalFragment : NavigationBackFragment() {
    companion object {
        /**
         * This is the page every reload starts from: a reset, a filter-list result, a date-range
         * result and onResume all set pageIndex back to it before calling refreshData.
         */
        const val DEFAULT_PAGE = 0

        @JvmStatic
        fun buildHtml(fragment: JournalFragment, list: List<JournalListModel>): String {
            val sb = StringBuilder()
            // The header and the main table are written into the same builder one after the other,
            // so the page header comes before the table in the output.
            sb.appendHTML().header {
                // This 100px height matches the header-space row in the main table's thead, which
                // keeps the first rows clear of the header area.
                style = "height:100px;"
                // box-square, tbl-header and the other class names only mark elements; buildHtml
                // writes no stylesheet of its own for them.
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                // A span of 4 matches the four cells of the third header row, so
                                // the business line and the report title each take the full width.
                                colSpan = "4"
                                p("business-name") {
                                    +fragment.syncManager.currentLocale()
                                }
                            }
                        }
                        tr {
                            td {
                                colSpan = "4"
                                p("report-type") {
                                    +"دفتر روزنامه"
                                }
                            }
                        }
                        tr {
                            td {
                                // The four cells are 25% wide each, so together they fill the row
                                // exactly.
                                style = "width: 25%;"
                                +"بازه زمانی : "
                                span {
                                    style = "font-weight: 500;"
                                    // single() throws unless exactly one filter is named "date";
                                    // the list built in onCreate holds one, and a list restored
                                    // from JSON must keep exactly one too.
                                    val date1 = fragment.viewModel.filters.single { it.name == "date" }.date1
                                    // The same single() lookup runs a second time and returns the
                                    // same filter as the line above.
                                    val date2 = fragment.viewModel.filters.single { it.name == "date" }.date2
                                    // For example, with date1 null and rows dated the 3rd and the
                                    // 17th, startDate is the 3rd; with date1 set, the rows play no
                                    // part.
                                    val startDate = if (date1 != null) {
                                        ViewUtils.formatDateYmd(date1)
                                    } else {
                                        // With no start date set, the earliest row date is used,
                                        // and a row without a date counts as an empty DateValue.
                                        // minOf throws on an empty list, so this branch needs at
                                        // least one row.
                                        ViewUtils.formatDateYmd(list.minOf { it.date ?: DateValue() })
                                    }
                                    // Joda's no-argument DateTime is the current instant. With
                                    // date2 null, an undated row therefore makes the end date
                                    // today. With date1 null, the same row makes the start date
                                    // today only when no dated row is earlier.
                                    val endDate = if (date2 != null) {
                                        ViewUtils.formatDateYmd(date2)
                                    } else {
                                        // Same rule for the end date: the latest row date, and it
                                        // throws when the list is empty and date2 is null.
                                        ViewUtils.formatDateYmd(list.maxOf { it.date ?: DateValue() })
                                    }
                                    +"$startDate تا $endDate"
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"وضعیت : "
                                span {
                                    style = "font-weight: 500;"
                                    // Like the date filter, this must be the only filter named
                                    // "type", or single() throws.
                                    val quateVioTypeFilters = fragment.viewModel.filters.single { it.name == "type" }
                                    // The codes follow the order of the options in val1 of the
                                    // "type" filter: 0 all, 1 automatic, 2 manual. Any other value
                                    // falls back to "all".
                                    val quateVioFilter = when (quateVioTypeFilters.type) {
                                        0 -> "همه"
                                        1 -> "اتوماتیک"
                                        2 -> "دستی"
                                        else -> "همه"
                                    }
                                    +quateVioFilter
                                }
                            }
                            // This cell and the project cell print fixed text, a localized label
                            // and a dash; no filter value reaches either of them.
                            td {
                                style = "width: 25%;text-align: center;"
                                +"نوع : "
                                span {
                                    style = "font-weight: 500;"
                                    +fragment.getString(R.string.detail)
                                }
                            }
                            td {
                                style = "width: 25%;text-align: left;"
                                +"پروژه : "
                                span {
                                    style = "font-weight: 500;"
                                    +"-"
                                }
                            }
                        }
                    }
                }
            }

            // The main table wraps its content in a thead spacer row and a tfoot spacer row.
            sb.appendHTML().table("tbl-main") {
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
                                    // The 1pt bottom border is set inline on the item table
                                    // itself, so it does not depend on a stylesheet.
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            // There are eight columns: "#" and then seven
                                            // localized labels. Each row written by
                                            // JournalRowHtmlBuilder must give its cells in this
                                            // same order, or the values land under the wrong
                                            // headings.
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
                                                +fragment.getString(R.string.account)
                                            }
                                            th {
                                                +fragment.getString(R.string.detail)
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
                                        }
                                    }
                                    tbody {
                                        // Each row builder gets the shared StringBuilder along
                                        // with the item, so rows render in list order inside
                                        // tbody.
                                        list.forEach { item ->
                                            unsafe(JournalRowHtmlBuilder(sb, item, fragment))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // No height is set here for footer-space, unlike header-space in the thead.
                tfoot {
                    tr {
                        td {
                            div("footer-space") {
                            }
                        }
                    }
                }
            }
            // The rendered config text is appended after both tables, followed by a trailing
            // newline.
            return sb.append(fragment.appConfig.buildFooterHtml()).append('\n').toString()
        }
    }

    /**
     * Koin creates this view model lazily on first access and scopes it to this fragment. The
     * filter list is still reassigned in every onCreate, so a recreated fragment starts again from
     * the default filters.
     */
    val viewModel by viewModel<ReportFilterViewModel>()
    /**
     * This is non-null only between onCreateView and onDestroyView.
     */
    var binding: FormPageBinding? = null
    /**
     * Within this class it is only ever set back to DEFAULT_PAGE, and always just before
     * refreshData.
     */
    var pageIndex = DEFAULT_PAGE
    /**
     * Reading this before onAttach has run throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: JournalAdapter
    @JvmField var listRequestKey = ""
    var resetRequestKey = ""
    var dateRangeRequestKey = ""
    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The three request keys share one timestamp base and differ only in their last digit, so
        // the results for this instance never collide with each other.
        listRequestKey = "${System.currentTimeMillis()}1"
        resetRequestKey = "${System.currentTimeMillis()}2"
        dateRangeRequestKey = "${System.currentTimeMillis()}3"

        // The filters are rebuilt on every onCreate. refreshData and buildHtml look up "date" and
        // "type" by name, so both entries must stay in this list.
        viewModel.filters = arrayListOf(
            FilterListModel(
                viewType = 0,
                compare = FilterCompare.BETWEEN,
                name = "date",
                hint = ViewUtils.getStringOrEmpty(context, R.string.date),
                res = R.drawable.ic_txt_calendar_20dp,
                select = true,
                clear = true,
                date1 = ViewUtils.parseDbDateTime(syncManager.findTitle(userManager.now())),
                date2 = ViewUtils.parseDbDateTime(syncManager.findSymbol(userManager.now()))
            ),
            FilterListModel(
                viewType = 5,
                compare = FilterCompare.NONE,
                name = "type",
                hint = "وضعیت",
                res = 0,
                select = false,
                val1 = arrayListOf("همه", "اتوماتیک", "دستی")
            ),
            FilterListModel(
                viewType = 2,
                compare = FilterCompare.EQUAL,
                name = "document_number",
                hint = ViewUtils.getStringOrEmpty(context, R.string.number),
                res = R.drawable.ic_txt_hash_20dp,
                select = true
            ),
            FilterListModel(
                viewType = 1,
                compare = FilterCompare.INCLUDE,
                name = "account_name",
                hint = ViewUtils.getStringOrEmpty(context, R.string.account),
                res = R.drawable.ic_txt_account_20dp,
                select = true
            ),
            FilterListModel(
                viewType = 1,
                compare = FilterCompare.INCLUDE,
                name = "detail_name",
                hint = ViewUtils.getStringOrEmpty(context, R.string.detail),
                res = R.drawable.ic_txt_more_20dp,
                select = true
            ),
            FilterListModel(
                viewType = 1,
                compare = FilterCompare.INCLUDE,
                name = "description",
                hint = ViewUtils.getStringOrEmpty(context, R.string.description_sh),
                res = R.drawable.ic_txt_description_22dp,
                select = true
            ),
            FilterListModel(
                viewType = 3,
                compare = FilterCompare.EQUAL,
                name = "debtor",
                hint = ViewUtils.getStringOrEmpty(context, R.string.debtor),
                res = R.drawable.ic_txt_money_20dp,
                select = true
            ),
            FilterListModel(
                viewType = 3,
                compare = FilterCompare.EQUAL,
                name = "creditor",
                hint = ViewUtils.getStringOrEmpty(context, R.string.creditor),
                res = R.drawable.ic_txt_money_20dp,
                select = true
            )
        )

        // A reset keeps the current filters and only turns filterEnabled off, then reloads from
        // page 0.
        setFragmentResultListener(resetRequestKey) { _, _ ->
            viewModel.filterEnabled = false
            pageIndex = DEFAULT_PAGE
            refreshData()
        }
        // The list result arrives as JSON under "list", and a missing key yields an empty string.
        // It is read with DateTimeJsonAdapter, so the sender's dates must be in the form that
        // adapter reads.
        setFragmentResultListener(listRequestKey) { _, bundle ->
            val list = bundle.getString("list", "")
            // Each result builds its own Gson configured like dateGson in the income screen.
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // The whole filter list is replaced by the deserialized one. It must still hold a
            // "date" entry, because refreshData calls single() on it.
            viewModel.filters = gson.fromJson<MutableList<FilterListModel>>(
                list,
                object : TypeToken<List<FilterListModel>>() {}.type
            )
            viewModel.filterEnabled = false
            pageIndex = DEFAULT_PAGE
            // The filters are replaced before refreshData runs, so both the reload and the date
            // card already use the new list.
            refreshData()
        }
        // The date-range result carries a single FilterListModel as JSON under "date_range".
        setFragmentResultListener(dateRangeRequestKey) { _, bundle ->
            val bundleValue = bundle.getString("date_range", "")
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // indexOfLast returns -1 when no "date" filter exists, and the assignment below would
            // then throw.
            val index = viewModel.filters.indexOfLast { it.name == "date" }
            // For example, with filters [date, type, document_number, …], index is 0, so the new
            // entry goes back to position 0.
            val dateRange = gson.fromJson<FilterListModel>(
                bundleValue,
                object : TypeToken<FilterListModel>() {}.type
            )
            // The date entry is replaced in place, so its position among the filters stays the
            // same.
            viewModel.filters[index] = dateRange
            viewModel.filterEnabled = false
            pageIndex = DEFAULT_PAGE
            // This follows the same order as the other listeners: update the filters, turn
            // filterEnabled off, reset the page, then reload.
            refreshData()
        }
    }

    /**
     * Binds fragment_daily_office by hand. Each required child is looked up by id, and the first
     * one missing throws with its resource name. The views are then passed to FormPageBinding in
     * the order its constructor expects.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_daily_office, container, false)

        // Every listed view is required; a missing one fails with its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Only checked for presence; the appbar is not passed on to the binding.
        ViewBindings.findChildViewById<AppBarLayout>(view, R.id.appbar_toolbar)
            ?: missingView(R.id.appbar_toolbar)
        val btnNavigateBack = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_navigate_back)
            ?: missingView(R.id.btn_navigate_back)
        val btnNavigateFilter = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_navigate_filter)
            ?: missingView(R.id.btn_navigate_filter)
        val btnNavigateMore = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_navigate_more)
            ?: missingView(R.id.btn_navigate_more)
        val cardDateRange = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.card_date_range)
            ?: missingView(R.id.card_date_range)
        val diagonalRecyclerView = ViewBindings.findChildViewById<VerticalDiagonalRV>(view, R.id.diagonal_recycler_view)
            ?: missingView(R.id.diagonal_recycler_view)
        val emptyView = ViewBindings.findChildViewById<View>(view, R.id.empty_view)
            ?: missingView(R.id.empty_view)
        // The empty_view include is wrapped in its own TitleDescriptionBinding, which later comes
        // back as the binding's contentBinding.
        val emptyViewBinding = TitleDescriptionBinding.bind(emptyView)
        val linearEmptyView = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linear_empty_view)
            ?: missingView(R.id.linear_empty_view)
        val linearLoadingView = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linear_loading_view)
            ?: missingView(R.id.linear_loading_view)
        val linearNavigation = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.linear_navigation)
            ?: missingView(R.id.linear_navigation)
        val linearTable = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.linear_table)
            ?: missingView(R.id.linear_table)
        val loading = ViewBindings.findChildViewById<View>(view, R.id.loading)
            ?: missingView(R.id.loading)
        // The loading include is wrapped in a RefreshListBinding in the same way.
        val loadingBinding = RefreshListBinding.bind(loading)
        val pullRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.pull_refresh)
            ?: missingView(R.id.pull_refresh)
        val scrollHeader = ViewBindings.findChildViewById<HorizontalScrollView>(view, R.id.scroll_header)
            ?: missingView(R.id.scroll_header)
        val toolbarTitle = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.toolbar_title)
            ?: missingView(R.id.toolbar_title)
        val tvEndDate = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.tv_end_date)
            ?: missingView(R.id.tv_end_date)
        val tvStartDate = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.tv_start_date)
            ?: missingView(R.id.tv_start_date)

        // The cast assumes fragment_daily_office has a CoordinatorLayout as its root; any other
        // root throws ClassCastException.
        val root = view as CoordinatorLayout
        // The arguments are positional, and FormPageBinding's properties (label, button1, pager,
        // tabLayout and the rest) carry names other than these ids. onViewCreated and refreshData
        // reach views only through those names, so moving an argument changes which view each name
        // refers to.
        binding = FormPageBinding(
            root,
            btnNavigateBack,
            btnNavigateFilter,
            btnNavigateMore,
            cardDateRange,
            diagonalRecyclerView,
            emptyViewBinding,
            linearEmptyView,
            linearLoadingView,
            linearNavigation,
            linearTable,
            loadingBinding,
            pullRefresh,
            scrollHeader,
            toolbarTitle,
            tvEndDate,
            tvStartDate
        )

        // The root returned is the same view that was inflated above, now typed as a
        // CoordinatorLayout.
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is released here while the fragment lives on, so every later use goes through
        // binding?. and does nothing once the view is gone.
        binding = null
    }

    /**
     * Each attach replaces the adapter with a new one, dropping any rows the old adapter held.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is created once per attach, before any view exists, and onViewCreated then
        // attaches it to the recycler view.
        adapter = JournalAdapter(
            currencyHelper = navigationHelper
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both texts are fixed strings: the screen title and the empty-state message.
        binding?.label?.text = "دفتر روزانه"
        (binding?.contentBinding as TitleDescriptionBinding?)?.titleText?.text = "هیچ آیتمی یافت نشد"
        // The int argument tells apart the actions that share one click listener class.
        binding?.button1?.setOnClickListener(JournalClickListener(this, 0))
        (binding?.container1 as SwipeRefreshLayout?)?.setOnRefreshListener(JournalRefreshListener(this))
        binding?.button3?.setOnClickListener(JournalClickListener(this, 1))
        // FragmentClickListener is an import alias of JournalClickListener. Here the number comes
        // first, so this call uses the constructor that takes (Int, fragment).
        binding?.button2?.setOnClickListener(FragmentClickListener(20, this))
        binding?.button4?.setOnClickListener(JournalClickListener(this, 2))
        // The scroll listener is attached to the same view that receives the adapter below, with
        // this fragment and 2 as its arguments.
        binding?.button5?.setOnScrollChangeListener(ScrollListener(this, 2))
        binding?.container2?.setOnTouchListener(TouchListener(4))

        // The whole block runs only while an activity is present; without one, the recycler view
        // gets neither a layout manager nor the adapter.
        activity?.let {
            // This gives the horizontally scrolled table a fixed minimum width, converted from dp
            // to pixels for the current activity.
            (binding?.button5 as VerticalDiagonalRV?)?.linearLayout?.setMinimumWidth(ViewUtils.dpToPxFromFragment(it, 1360.7f))
            // A fade duration of 0 makes the scroll bar fade out at once.
            binding?.button5?.scrollBarFadeDuration = 0
            (binding?.button5 as VerticalDiagonalRV?)?.recyclerView?.layoutManager = LinearLayoutManager(context)
            (binding?.button5 as VerticalDiagonalRV?)?.recyclerView?.adapter = adapter
            // Only button7 is shown. row2 and button6 are set to GONE, which also frees the space
            // they would take.
            binding?.button7?.visibility = View.VISIBLE
            binding?.row2?.visibility = View.GONE
            binding?.button6?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // The bar colours are applied again on every resume, so they are set each time this screen
        // comes back to the front.
        ViewUtils.applySystemBarColors(
            context = context,
            window = activity?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorWhite,
            navigationBarDark = true
        )

        // Every resume goes back to page 0 and reloads with filterEnabled off, so results reload
        // after returning from the filter screens.
        pageIndex = DEFAULT_PAGE
        viewModel.filterEnabled = false
        refreshData()
    }

    /**
     * Must be called while the fragment has a view, because viewLifecycleOwner throws
     * IllegalStateException when there is none. Every caller in this class runs in onResume or in
     * a result listener.
     */
    fun refreshData() {
        val filterList = viewModel.filters
        // single() throws unless exactly one "date" filter exists.
        val dateRangeList = filterList.single { it.name == "date" }

        // The start and end dates of the date filter are shown in the date range card.
        (binding?.pager as MaterialTextView?)?.text = ViewUtils.formatDateDayMonthYear(dateRangeList.date1)
        (binding?.tabLayout as MaterialTextView?)?.text = ViewUtils.formatDateDayMonthYear(dateRangeList.date2)

        // The data source runs on the IO dispatcher and results are collected on the view
        // lifecycle scope. Collection stops when the view is destroyed, and each call starts a new
        // collection.
        flow { JournalDataSource(viewModel).getJournalData(this) }
            .flowOn(Dispatchers.IO)
            .onEach { JournalDataCollector(this).emit(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}

/**
 * A filter entry in the names this screen gives its fields: the row's view type, its comparison, its hint and icon,
 * whether it is offered for sorting (select) and whether it is the year's date range (clear); a tab row's choices
 * in val1.
 */
private fun FilterListModel(
    viewType: Int, compare: FilterCompare, name: String, hint: String, res: Int, select: Boolean,
    clear: Boolean = false, date1: DateTime? = null, date2: DateTime? = null, val1: List<String> = mutableListOf(),
) = FilterListModel(viewType, compare, name, hint, res, select, clear, date1 = date1, date2 = date2, values = val1)
