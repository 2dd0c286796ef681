/*
 * Shows a report of contacts with debtor, creditor and remain amounts, and turns the loaded rows
 * into printable HTML. A filter list held in the view model drives a load that runs in the
 * background. Its results go to a collector on the view's lifecycle scope. The list is built once
 * in onCreate. It is later replaced, in whole or in part, by fragment results sent under three
 * per-instance request keys, or edited by the search field. Each of these paths clears loading and
 * resets page before calling refreshData. The binding exists only between onCreateView and
 * onDestroyView, so every use goes through a null-safe call.
 */
package com.garvatia.aino.ui.report.contact

import app.adapter.transaction.GroupTopAdapter
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.NavigationBackFragment
import app.contact.sort.ContactReportCallbacks as FragmentCallbacks
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactReportMapListModel
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.contact.sort.ContactReportAdapter
import app.contact.sort.ContactReportClickListener
import app.contact.sort.ContactReportDataCollector
import app.contact.sort.ContactReportMenuListener as ContactReportRefreshListener
import app.contact.sort.ContactReportTableBuilder as ContactReportRow
import app.contact.sort.ContactReportDataLoader as FilterSource
import app.contact.sort.FilterViewModel
import app.ui.binding.ListPageBinding
import app.contact.sort.ContactReportTableListener as TouchConsumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import app.contact.sort.ContactReportClickListener as FragmentClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.contact.sort.ContactReportTableListener as ContactReportScrollListener
import app.contact.sort.ContactReportTableListener as ChooseTouchListener
import app.ui.ViewUtils
import app.ui.DateTimeJsonAdapter
import androidx.viewbinding.ViewBindings
import app.ui.binding.TitleDescriptionBinding
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.joda.time.DateTime

/**
 * Lifecycle order matters here. Adapters are made in onAttach, before any view exists. Filters and
 * result listeners are set up in onCreate, the binding in onCreateView and its listeners in
 * onViewCreated. onResume then starts a load each time the screen becomes active.
 */
class ContactReportFragment : NavigationBackFragment() {

    /**
     * Holds the filter list and loading flag that the loader, the result listeners, the search
     * field and the HTML builder all read or write. Supplied by Koin and scoped to this fragment.
     */
    val viewModel: FilterViewModel by viewModel()
    /**
     * Non-null only from onCreateView until onDestroyView. Every access uses a safe call, so a
     * callback that arrives while the view is gone skips its view updates.
     */
    @JvmField var binding: ListPageBinding? = null
    /**
     * Created in onAttach with the same navigationHelper that formats amounts. Attached to the
     * diagonal list's recycler view in onViewCreated.
     */
    var diagonalAdapter: ContactReportAdapter? = null
    /**
     * Group items shown in the horizontal recycler view. Its selectedPosition lives on the class,
     * so it is reset to 0 before each new instance.
     */
    var groupAdapter: GroupTopAdapter? = null

    /**
     * Paging index. Every result listener and the search field set it back to 0 before refreshing.
     */
    @JvmField var page = 0
    /**
     * Empty until onCreate fills it. A result only reaches its listener if the answering screen
     * uses exactly the same string.
     */
    @JvmField var listRequestKey = ""
    @JvmField var refreshRequestKey = ""
    @JvmField var dateRangeRequestKey = ""
    var firstLoad = true
    /** The amounts' formatter, under the name the rows and the totals use. */
    val currencyHelper get() = navigationHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Made here rather than in onCreateView, so one instance serves every view this fragment
        // creates while it stays attached.
        diagonalAdapter = ContactReportAdapter(navigationHelper)
        GroupTopAdapter.selectedPosition = 0
        groupAdapter = GroupTopAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key is the current time in milliseconds with a distinct digit appended, so the
        // three keys differ even when read in the same millisecond. For example, at 1000 ms they
        // are 10001, 10002 and 10003.
        refreshRequestKey = "${System.currentTimeMillis()}1"
        listRequestKey = "${System.currentTimeMillis()}2"
        dateRangeRequestKey = "${System.currentTimeMillis()}3"
        // Eleven entries: the date range, the choice rows contact_remain and contact_type, text
        // matches on accounting_code, alias, phone and mobile, equality on debtor, creditor and
        // remain, and group_id. Code below finds date, alias and contact_remain with single, so
        // those names must occur exactly once. The date bounds come from parsing
        // syncManager.findTitle and syncManager.findSymbol of userManager.now().
        viewModel.filters = arrayListOf(
            FilterListModel(
                type = 0,
                type2 = FilterCompare.BETWEEN,
                name = "date",
                title = ViewUtils.getStringOrEmpty(context, R.string.date),
                iconDrawable = R.drawable.ic_txt_calendar_20dp,
                deletable = false,
                clickable = true,
                date1 = ViewUtils.parseDbDateTime(syncManager.findTitle(userManager.now())),
                date2 = ViewUtils.parseDbDateTime(syncManager.findSymbol(userManager.now())),
            ), FilterListModel(
                type = 5,
                type2 = FilterCompare.NONE,
                name = "contact_remain",
                title = "",
                iconDrawable = 0,
                deletable = false,
                list = arrayListOf("همه", "بدهکاران", "بستانکاران", "مانده صفر")
            ), FilterListModel(
                type = 5,
                type2 = FilterCompare.NONE,
                name = "contact_type",
                title = "",
                iconDrawable = 0,
                deletable = false,
                list = arrayListOf("همه", "مشتریان", "تامین کنندگان", "سهامداران")
            ), FilterListModel(
                type = 1,
                type2 = FilterCompare.INCLUDE,
                name = "accounting_code",
                title = "کد",
                iconDrawable = R.drawable.ic_txt_hash_20dp,
                deletable = true
            ), FilterListModel(
                type = 1,
                type2 = FilterCompare.INCLUDE,
                name = "alias",
                title = ViewUtils.getStringOrEmpty(context, R.string.name),
                iconDrawable = R.drawable.ic_txt_contact_20dp,
                deletable = true
            ), FilterListModel(
                type = 1,
                type2 = FilterCompare.INCLUDE,
                name = "phone",
                title = "تلفن",
                iconDrawable = R.drawable.ic_txt_phone_20dp,
                deletable = true
            ), FilterListModel(
                type = 1,
                type2 = FilterCompare.INCLUDE,
                name = "mobile",
                title = "موبایل",
                iconDrawable = R.drawable.ic_txt_mobile_20dp,
                deletable = true
            ),
            FilterListModel(
                type = 3,
                type2 = FilterCompare.EQUAL,
                name = "debtor",
                title = ViewUtils.getStringOrEmpty(context, R.string.debtor),
                iconDrawable = R.drawable.ic_txt_money_20dp,
                deletable = true
            ),
            FilterListModel(
                type = 3,
                type2 = FilterCompare.EQUAL,
                name = "creditor",
                title = ViewUtils.getStringOrEmpty(context, R.string.creditor),
                iconDrawable = R.drawable.ic_txt_money_20dp,
                deletable = true
            ),
            FilterListModel(
                type = 3,
                type2 = FilterCompare.EQUAL,
                name = "remain",
                title = "تراز",
                iconDrawable = R.drawable.ic_txt_money_20dp,
                deletable = true
            ), FilterListModel(
                type = 0,
                type2 = FilterCompare.NONE,
                name = "group_id",
                title = "",
                iconDrawable = 0,
                deletable = false
            )
        )

        // Results on this key carry no data. The load simply restarts from page 0 with loading
        // cleared.
        setFragmentResultListener(refreshRequestKey) { _, _ ->
            viewModel.loading = false
            page = 0
            refreshData()
        }
        // Replaces the whole filter list with the JSON array sent under list. The answering screen
        // must send every entry, because later lookups with single throw if a name is missing.
        setFragmentResultListener(listRequestKey) { _, bundle ->
            val jsonText = bundle.getString("list", "")
            // Registers the DateTime adapter so the date entry's bounds can be read back from
            // JSON.
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // The anonymous TypeToken subclass keeps the generic List<FilterListModel> type that
            // erasure would drop. This lets Gson build FilterListModel objects instead of plain
            // maps.
            val listType = object : TypeToken<List<FilterListModel>>() {}.type
            viewModel.filters = gson.fromJson(jsonText, listType)
            viewModel.loading = false
            page = 0
            refreshData()
        }
        // Replaces only the date entry with the single FilterListModel sent under date_range. All
        // other filters keep their current values.
        setFragmentResultListener(dateRangeRequestKey) { _, bundle ->
            val start = bundle.getString("date_range", "")
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            val listType = object : TypeToken<FilterListModel>() {}
            // indexOfLast gives -1 when no entry is named date, so this path depends on the date
            // entry still being in the list.
            val position = viewModel.filters.indexOfLast {
                it.name == "date"
            }
            viewModel.filters[position] = gson.fromJson(start, listType.type)
            viewModel.loading = false
            page = 0
            refreshData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_contact_report, container, false)
        // Looks up each child by id and fails at once with the resource name when the layout lacks
        // it. A layout change therefore surfaces here instead of as a later null.
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Arguments are positional and must follow the ListPageBinding constructor order exactly.
        // The inflated root must be a CoordinatorLayout or the cast fails.
        val binding = ListPageBinding(
            view as CoordinatorLayout, find(R.id.toolbar_title), find(R.id.btn_navigate_back), find(R.id.btn_navigate_more),
            find(R.id.btn_navigate_filter), find(R.id.card_date_range), find(R.id.diagonal_recycler_view),
            TitleDescriptionBinding.bind(find(R.id.empty_view)), find(R.id.linear_empty_view), find(R.id.linear_loading_view),
            find(R.id.linear_table), find(R.id.pull_refresh), find(R.id.recycler_view_group), find(R.id.tv_end_date),
            find(R.id.scroll_footer), find(R.id.tv_start_date), find(R.id.tv_diagnosis), find(R.id.tv_sum_creditor),
            find(R.id.scroll_header), find(R.id.tv_sum_debtor), find(R.id.txt_search), find(R.id.tv_sum_remain)
        )
        // Stored for the other callbacks. The local val keeps a non-null reference for the return.
        this.binding = binding
        return binding.rootView
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, including the first, so the initial fetch happens here rather
        // than in onViewCreated.
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references while the fragment itself may live on, so no stale view is
        // touched after this point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.titleText?.text = "بدهکاران و بستانکاران"
        binding?.contentBinding?.titleText?.text = "هیچ شخصی یافت نشد"
        // The back button, add button and summary card each get ContactReportClickListener with
        // this fragment and a distinct number (0, 1 and 2). The filter button uses the same class
        // under another alias, with the number 19 passed first.
        binding?.backButton?.setOnClickListener(
            ContactReportClickListener(this, 0)
        )
        // Pull-to-refresh is handled by the menu listener class under its refresh alias, given
        // this fragment.
        binding?.pullRefresh?.setOnRefreshListener(ContactReportRefreshListener(this))
        binding?.addButton?.setOnClickListener(
            ContactReportClickListener(
                this,
                1
            )
        )
        binding?.filterButton?.setOnClickListener(FragmentClickListener(19, this))
        binding?.summaryCard?.setOnClickListener(ContactReportClickListener(this, 2))
        (binding?.searchField as TextView?)?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    value: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // single throws unless exactly one alias entry exists. The trimmed search text
                    // is written into that entry, and each text change restarts the load from page
                    // 0.
                    viewModel.filters.single {
                        it.name == "alias"
                    }.apply {
                        text = value!!.toString().trim()
                    }
                    viewModel.loading = false
                    page = 0
                    refreshData()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )
        // The scroll listener is built with this fragment and 1. The two separators get touch
        // listeners built with only the number 3, all under aliases of one table listener class.
        binding?.diagonalList?.setOnScrollChangeListener(ContactReportScrollListener(this, 1))
        binding?.separatorOne?.setOnTouchListener(ChooseTouchListener(3))
        binding?.separatorTwo?.setOnTouchListener(TouchConsumer(3))
        // The setup below runs only while an activity is present, because the dp conversion needs
        // it. If it is absent, the diagonal list gets no layout manager or adapter.
        activity?.let {
            // Sets a minimum width on the list's inner linear layout, converted from dp to pixels
            // for this device.
            binding?.diagonalList?.linearLayout?.minimumWidth = ViewUtils.dpToPxFromFragment(
                it, 1701.2f
            )
            binding?.diagonalList?.isVerticalScrollBarEnabled = false
            binding?.diagonalList?.isHorizontalScrollBarEnabled = false
            binding?.diagonalList?.recyclerView?.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding?.diagonalList?.recyclerView?.adapter = diagonalAdapter
            // Shows the left panel and hides the right panel and the navigation bar for this
            // screen.
            binding?.leftPanel?.visibility = View.VISIBLE
            binding?.rightPanel?.visibility = View.GONE
            binding?.navigationBar?.visibility = View.GONE
        }

        // Group items scroll sideways. Item clicks go to the callbacks class built with 2 and this
        // fragment.
        binding?.recyclerView?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.recyclerView?.adapter = groupAdapter
        groupAdapter?.setOnItemClickListener(
            FragmentCallbacks(
                2, this
            ))
    }

    /**
     * Shows the date bounds, then starts a load. Collection runs on the view lifecycle scope, so
     * it stops when the view is destroyed. Each call starts a new, separate collection.
     */
    fun refreshData() {
        // single throws unless exactly one date entry exists. That entry's date1 fills valueText
        // and its date2 fills labelText, in day-month-year form.
        val position = viewModel.filters.single {
            it.name == "date"
        }
        binding?.valueText?.text = ViewUtils.formatDateDayMonthYear(position.date1)
        binding?.labelText?.text = ViewUtils.formatDateDayMonthYear(position.date2)
        // FilterSource is invoked with the flow's own collector, so it decides which values to
        // emit. flowOn moves only that upstream part to the IO dispatcher, while onEach hands each
        // value to ContactReportDataCollector on the lifecycle scope's main dispatcher.
        flow { FilterSource(viewModel)(this) }
            .flowOn(Dispatchers.IO)
            .onEach { ContactReportDataCollector(this).collect(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        /**
         * Zero threshold that the HTML footer compares the remain total against to pick its label.
         */
        const val defaultValue = 0

        // Builds the printable HTML of the report: a fixed header block followed by the main table.
        fun buildReportHtml(
            fragment: ContactReportFragment,
            entries: List<ContactReportMapListModel>
        ): String = fragment.run {
            // creditTotal sums each entry's debtor field and debitTotal sums its creditor field.
            // remainTotal is their difference. For example, debtors 500 and 100 against creditors
            // 200 and 0 give 600 - 200 = 400.
            val creditTotal = entries.sumOf { it.debtor }
            val debitTotal = entries.sumOf { it.creditor }
            val remainTotal = creditTotal - debitTotal
            val builder = StringBuilder()
            // The header block is written first into the same builder. Its 100px height matches
            // the header-space spacer in the main table's thead.
            builder.appendHTML().header {
                style = "height:100px;"
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                colSpan = "3"
                                p("business-name") {
                                    // The first header row spans all three columns and holds the
                                    // text of syncManager.currentLocale().
                                    text(syncManager.currentLocale())
                                }
                            }
                        }
                        tr {
                            td {
                                colSpan = "3"
                                p("report-type") {
                                    +"بدهکاران و بستانکاران"
                                }
                            }
                        }
                        tr {
                            td {
                                style = "width: 40%;"
                                +"بازه زمانی : "
                                span {
                                    style = "font-weight: 500;"
                                    // Reads the date entry with single, so the printed range is
                                    // the same one refreshData shows. Here the dates use
                                    // formatDateYmd rather than the screen's day-month-year form.
                                    text(
                                        ViewUtils.formatDateYmd(viewModel.filters.single { it.name == "date" }.date1) +
                                            " تا " +
                                            ViewUtils.formatDateYmd(viewModel.filters.single { it.name == "date" }.date2)
                                    )
                                }
                            }
                            td {
                                style = "width: 30%;text-align: center;"
                                +"نمایش : "
                                span {
                                    style = "font-weight: 500;"
                                    +when (viewModel.filters.single { it.name == "contact_remain" }.type) {
                                        1 -> "بدهکاران"
                                        2 -> "بستانکاران"
                                        3 -> "مانده صفر"
                                        else -> "همه"
                                    }
                                }
                            }
                            td {
                                style = "width: 30%;text-align: left;"
                                +"پروژه : "
                                // The project cell always prints a dash.
                                span {
                                    style = "font-weight: 500;"
                                    +"-"
                                }
                            }
                        }
                    }
                }
            }
            // Main table. Its thead and tfoot hold only spacer divs, and the item table sits
            // inside tbody.
            builder.appendHTML().table("tbl-main") {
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
                                // The item table has 13 header cells, matching the 13 footer cells
                                // c0 to c12. A new column needs a matching cell in both places.
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th {
                                                +"#"
                                            }
                                            th {
                                                +"کد"
                                            }
                                            th {
                                                +"گروه"
                                            }
                                            th {
                                                +getString(R.string.name)
                                            }
                                            th {
                                                +"تلفن"
                                            }
                                            th {
                                                +"موبایل"
                                            }
                                            th {
                                                +"تامین کننده"
                                            }
                                            th {
                                                +"مشتری"
                                            }
                                            th {
                                                +getString(R.string.shareholder)
                                            }
                                            th {
                                                +getString(R.string.debtor)
                                            }
                                            th {
                                                +getString(R.string.creditor)
                                            }
                                            th {
                                                +"تراز"
                                            }
                                            th {
                                                +"تشخیص"
                                            }
                                        }
                                    }
                                    tbody {
                                        for (model in entries) {
                                            // Each entry's row markup comes from ContactReportRow,
                                            // given the shared builder, the entry and this
                                            // fragment. unsafe inserts that markup without
                                            // escaping.
                                            unsafe(ContactReportRow(builder, model, fragment))
                                        }
                                        // Totals row. Cells c0 to c8 stay empty. c9 and c10 carry
                                        // the two sums, c11 the remain total without its sign, and
                                        // c12 the sign label.
                                        tr("footer-total") {
                                            td("c0") { +"" }
                                            td("c1") { +"" }
                                            td("c2") { +"" }
                                            td("c3") { +"" }
                                            td("c4") { +"" }
                                            td("c5") { +"" }
                                            td("c6") { +"" }
                                            td("c7") { +"" }
                                            td("c8") { +"" }
                                            td("c9 bold") { text(navigationHelper.formatAmount(
                                                creditTotal,
                                                false,
                                                false).toString()) }
                                            td("c10 bold") { text(navigationHelper.formatAmount(debitTotal,
                                                false,
                                                false).toString()) }
                                            // abs drops the sign so that c12 can show it instead.
                                            // For example, a remainTotal of -150 prints as 150
                                            // here.
                                            td("c11 bold") { text(navigationHelper.formatAmount(
                                                kotlin.math.abs(remainTotal),
                                                false,
                                                false).toString()) }
                                            // A positive remain gets the first label, a negative
                                            // one the second, and zero a dash. With the 400
                                            // example above, the first label is used.
                                            td("c12 bold") { +(
                                                if (remainTotal > defaultValue) "بد" else if (remainTotal < defaultValue) "بس" else "-") }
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
            // Appends appConfig.buildFooterHtml() and a newline after the table, then returns
            // everything the builder holds.
            builder.append(appConfig.buildFooterHtml()).append('\n').toString()
        }

    }
}

/**
 * A filter entry in the names this screen gives its fields: the row's view type, its comparison, whether it is
 * offered for sorting (deletable) and whether it is the year's date range (clickable); a tab row's choices in list.
 */
private fun FilterListModel(
    type: Int, type2: FilterCompare, name: String, title: String, iconDrawable: Int, deletable: Boolean,
    clickable: Boolean = false, date1: DateTime? = null, date2: DateTime? = null, list: List<String> = mutableListOf(),
) = FilterListModel(type, type2, name, title, iconDrawable, deletable, clickable, date1 = date1, date2 = date2, values = list)
