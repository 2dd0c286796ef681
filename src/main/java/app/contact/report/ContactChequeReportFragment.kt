/*
 * Shows a contact's received cheques as a refreshable list and can also render them as a printable
 * HTML report. onCreate puts the default filter list into the view model and registers three
 * fragment-result listeners through the parent contact screen. A filter-list result, a reset
 * result or a date-range result each go back to the first page and call refreshReport.
 * refreshReport copies the parent's start and end dates into the last "date" filter, then collects
 * the view model's cheque flow and passes each state to a handler. buildReportHtml reads that same
 * date filter to print the report period.
 */
package app.contact.report

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ui.adapters.ReceivedChequeAdapter
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garvatia.aino.databinding.FragmentContactReportTabBinding as RefreshListBinding
import org.joda.time.DateTime as CalendarDate
import app.ui.ViewUtils as Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.contact.ContactViewModel

/**
 * فرگمنت گزارش چکهای دریافتی یک طرف حساب.
 */
class ContactChequeReportFragment : BaseNetworkFragment() {

    /**
     * Page index that every reload in this class starts from.
     */
    companion object { const val DEFAULT_PAGE: Int = 0 }

    var binding: RefreshListBinding? = null

    val viewModel: ContactViewModel by viewModel()

    var autoRefresh = true
    /**
     * Set back to DEFAULT_PAGE (0) before every reload this class triggers.
     */
    var pageNumber = DEFAULT_PAGE
    /**
     * Public so the key can be read from outside the class; results must be sent under exactly
     * this key to reach the listener registered in onCreate.
     */
    @JvmField var listRequestKey = ""
    var resetRequestKey = ""
    @JvmField var dateRangeRequestKey = ""

    @JvmField var contactViewFragment: ContactViewFragment? = null
    var adapter: ReceivedChequeAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is a precondition: this fragment must be hosted as a child of
        // ContactViewFragment.
        contactViewFragment = parentFragment as ContactViewFragment
        adapter = ReceivedChequeAdapter(navigationHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // کلیدهای یکتای نتیجه برای این نمونه از فرگمنت
        listRequestKey = "${System.currentTimeMillis()}1"
        resetRequestKey = "${System.currentTimeMillis()}2"
        dateRangeRequestKey = "${System.currentTimeMillis()}3"
        // Falls back to 0 when there are no arguments or no "contact_id" entry.
        viewModel.contactId = arguments?.getLong("contact_id", 0L) ?: 0L
        val context = context
        // بازه پیش‌فرض: ابتدا تا انتهای سال مالی جاری
        val dateFilter = FilterListModel(0, FilterCompare.BETWEEN, "date", Utils.getString(context, R.string.date), R.drawable.ic_txt_calendar_20dp, false, true,
            date1 = Utils.parseDbDateTime(syncManager.findTitle(userManager.now())),
            date2 = Utils.parseDbDateTime(syncManager.findSymbol(userManager.now())))
        // فیلتر وضعیت چک
        val statusFilter = FilterListModel(5, FilterCompare.NONE, "status", "", 0, false,
            values = arrayListOf("همه", "عادی", "در جریان وصول", "وصول شده", "عودت شده", "خرج شده"))
        val priorityFilter = FilterListModel(0, FilterCompare.EQUAL, "priority", "اولویت", 0, true)
        val chequeNumberFilter = FilterListModel(1, FilterCompare.INCLUDE, "cheque_no", Utils.getString(context, R.string.number), R.drawable.ic_txt_hash_20dp, true)
        val chequeDateFilter = FilterListModel(4, FilterCompare.EQUAL, "cheque_date", Utils.getString(context, R.string.due_date), R.drawable.ic_txt_calendar_20dp, true)
        val priceFilter = FilterListModel(3, FilterCompare.EQUAL, "price", Utils.getString(context, R.string.price_amount), R.drawable.ic_txt_money_20dp, true)
        val bankFilter = FilterListModel(1, FilterCompare.INCLUDE, "cheque_bank_name", Utils.getString(context, R.string.bank), R.drawable.ic_txt_bank_20dp, true)
        val branchFilter = FilterListModel(1, FilterCompare.INCLUDE, "cheque_bank_branch", Utils.getString(context, R.string.branch), R.drawable.ic_txt_subset_20dp, true)
        // refreshReport and the date-range listener both find the date filter by name, so this
        // list, and any list that later replaces it, must hold an entry named "date".
        viewModel.categoryFilters = arrayListOf(dateFilter, statusFilter, priorityFilter, chequeNumberFilter, chequeDateFilter, priceFilter, bankFilter, branchFilter)
        // Registering through the parent ties these listeners to the parent's lifecycle, so
        // results are delivered only while it is started.
        contactViewFragment?.setFragmentResultListener(resetRequestKey) { _, _ ->
            viewModel.autoRefresh = false
            pageNumber = DEFAULT_PAGE
            refreshReport()
        }
        contactViewFragment?.setFragmentResultListener(listRequestKey) { _, bundle ->
            val json = bundle.getString("list", "")
            // Both listeners decode with dateGson, so whole filter lists and the single date
            // filter are parsed the same way.
            val gson = dateGson()
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // FilterListModel objects instead of generic maps.
            val typeRef = object : TypeToken<MutableList<FilterListModel>>() {}
            val newFilterList: MutableList<FilterListModel> = gson.fromJson(json, typeRef.type)
            // Replaces the whole filter list; the incoming JSON must still contain a "date" filter
            // for refreshReport to find.
            viewModel.categoryFilters = newFilterList
            viewModel.autoRefresh = false
            pageNumber = DEFAULT_PAGE
            refreshReport()
        }
        contactViewFragment?.setFragmentResultListener(dateRangeRequestKey) { _, bundle ->
            val json = bundle.getString("date_range", "")
            val updatedModel = dateGson().fromJson<FilterListModel>(json, object : TypeToken<FilterListModel>() {}.type)
            val filterList = viewModel.categoryFilters
            // Replaces only the last "date" entry, matching the lookup in refreshReport and
            // buildReportHtml.
            val index = filterList.indexOfLast { it.name == "date" }
            filterList[index] = updatedModel!!
            // The parent's dates must be updated too, because refreshReport overwrites the date
            // filter from startDate and endDate; without this the new range would be lost on
            // reload.
            contactViewFragment?.startDate = updatedModel.date1
            contactViewFragment?.endDate = updatedModel.date2
            viewModel.autoRefresh = false
            pageNumber = DEFAULT_PAGE
            refreshReport()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = RefreshListBinding.inflate(inflater, container, false)
        // The binding is held only between onCreateView and onDestroyView; every use elsewhere
        // goes through a null-safe call.
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from the first page, so coming back to this screen shows fresh data.
        pageNumber = DEFAULT_PAGE
        viewModel.autoRefresh = false
        refreshReport()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // Until the adapter receives data, its empty view is the loading layout.
        adapter?.setEmptyView(R.layout.loading_view)

        binding?.refreshLayout?.setOnRefreshListener(ContactReportRefreshListener(15, this))

        adapter?.setOnItemClickListener(ReceivedChequeClickListener(this))
        // These controls belong to the parent's binding, so they are rewired to this fragment each
        // time its view is created.
        contactViewFragment?.binding?.button9?.setOnClickListener(ContactChequeSortDateClickListener(this, 0))
        contactViewFragment?.binding?.button4?.setOnClickListener(ContactReportFilterClickListener(20, this))
        contactViewFragment?.binding?.card4?.setOnClickListener(ContactChequeSortDateClickListener(this, 1))
    }

    /**
     * Builds a header block with the business name, report type, period and contact, then a main
     * table of cheque rows, then the configured footer, all as one string.
     */
    fun buildReportHtml(list: List<ReceivedChequeListModel>, contactName: String): String = buildString {
        appendHTML().header {
            // This height matches the 100px header-space row in the main table's thead, which
            // keeps the rows from sitting under the header.
            style = "height:100px;"
            div("box-square") {
                table("tbl-header") {
                    tr {
                        td {
                            colSpan = "4"
                            p("business-name") { text(preferencesDao.getBusinessName()) }
                        }
                    }
                    tr {
                        td {
                            colSpan = "4"
                            p("report-type") { +"کارت حساب اشخاص" }
                        }
                    }
                    tr {
                        td {
                            style = "width: 25%;"
                            +"بازه زمانی : "
                            span {
                                style = "font-weight: 500;"
                                // Both ends of the period come from the last "date" filter, the
                                // same one refreshReport fills before loading the report.
                                val date1 = viewModel.categoryFilters.last { it.name == "date" }.date1
                                val date2 = viewModel.categoryFilters.last { it.name == "date" }.date2
                                // بدون فیلتر تاریخ، بازه از کمترین تا بیشترین تاریخ چک‌ها گرفته می‌شود
                                val from = if (date1 != null) {
                                    Utils.formatDate(date1)
                                } else {
                                    // With no start date the list must not be empty, because minOf
                                    // throws on an empty list; a cheque with no date counts as the
                                    // current time.
                                    Utils.formatDate(list.minOf { it.cheque_date ?: CalendarDate() })
                                }
                                val to = if (date2 != null) {
                                    Utils.formatDate(date2)
                                } else {
                                    // Because an undated cheque counts as now, a single undated
                                    // cheque pushes the period's end to today.
                                    Utils.formatDate(list.maxOf { it.cheque_date ?: CalendarDate() })
                                }
                                text("$from تا $to")
                            }
                        }
                        td {
                            style = "width: 25%;text-align: center;"
                            +"شخص : "
                            span {
                                style = "font-weight: 500;"
                                +contactName
                            }
                        }
                        td {
                            style = "width: 25%;text-align: center;"
                            +"نمایش : "
                            span {
                                style = "font-weight: 500;"
                                +"چک های دریافتی"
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
        appendHTML().table("tbl-main") {
            thead {
                tr {
                    td {
                        div("header-space") { style = "height:100px;" }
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
                                        th { +"#" }
                                        th { +getString(R.string.number) }
                                        th { +getString(R.string.date) }
                                        th { +getString(R.string.price_amount) }
                                        th { +getString(R.string.bank) }
                                        th { +getString(R.string.branch) }
                                        th { +"وضعیت" }
                                    }
                                }
                                tbody {
                                    // Only items with itemType 1 become rows; ChequeTableBuilder's
                                    // output is inserted without escaping.
                                    list.filter { it.itemType == 1 }.forEach { item ->
                                        unsafe(ChequeTableBuilder(this@buildString, item, this@ContactChequeReportFragment))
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
                        div("footer-space") {}
                    }
                }
            }
        }
        // Appended as a raw line after both HTML fragments.
        appendLine(appConfig.getHtmlFooter())
    }

    /**
     * Must run while the fragment has a view, since the collection is launched in
     * viewLifecycleOwner's scope and stops when the view is destroyed.
     */
    fun refreshReport() {
        // همگام‌سازی تاریخ فیلتر با تاریخ‌های نمای کلی
        contactViewFragment?.updateDateLabels()
        // اعمال تاریخ‌های جدید به فیلتر تاریخ
        val filterList = viewModel.categoryFilters
        // Assumes the list holds a "date" entry; with duplicates, the last one is the one updated.
        val index = filterList.indexOfLast { it.name == "date" }
        val dateFilter = filterList[index]
        // If there is no parent, both dates become null and buildReportHtml falls back to the
        // range of the cheque dates.
        dateFilter.date1 = contactViewFragment?.startDate
        dateFilter.date2 = contactViewFragment?.endDate
        // flowOn moves the upstream work to the IO dispatcher, while onEach runs in the lifecycle
        // scope and creates a new ReceivedChequeStateHandler for each emitted state.
        viewModel.getContactCheques()
            .flowOn(Dispatchers.IO)
            .onEach { ReceivedChequeStateHandler(this)(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

}
