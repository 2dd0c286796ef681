/*
 * Shows a contact's drafts as a list inside ContactViewFragment and builds the printable HTML of
 * that list. onAttach links the fragment to its parent. onCreate sets up the default filters and
 * three result listeners on the parent, and onViewCreated wires the list and the parent's buttons.
 * Every reload path (onResume, a reload request, a filter result or a date result) resets offset
 * and calls reloadReport. reloadReport copies the parent's dates into the date filter and starts a
 * fresh collection of the view model's drafts flow. The filters live in viewModel.statusFilters,
 * which both reloadReport and the HTML header read.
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
import app.contact.ContactViewModel
import ui.adapters.DraftsAdapter as ContactDraftAdapter
import org.joda.time.DateTime as DateValue
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentContactReportTabBinding as RefreshListBinding
import app.ui.ViewUtils as Utils
import app.util.decodeTo
import app.util.decodeToList
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactDraftsListModel
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.b
import kotlinx.html.div
import kotlinx.html.header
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

class ContactDraftReportFragment : BaseNetworkFragment() {

    /**
     * Assigned in onAttach from the parent fragment; exposed to Java code as a plain field.
     */
    @JvmField var contactFragment: ContactViewFragment? = null

    val viewModel: ContactViewModel by viewModel()
    var binding: RefreshListBinding? = null
    /**
     * Reset to INITIAL_INDEX before every reload.
     */
    var offset = 0
    var adapter: ContactDraftAdapter? = null

    /**
     * The three result keys are filled in onCreate; until then they are empty.
     */
    @JvmField var listKey: String = ""
    var contactKey: String = ""
    @JvmField var dateRangeKey: String = ""

    var isFirstLoad = true

    /**
     * The running drafts collector, kept so the next reloadReport can cancel it before starting
     * another.
     */
    private var draftsJob: Job? = null

    /**
     * Runs after onAttach, so contactFragment is already set here. The result listeners are
     * registered through the parent, so a sender must post to the parent's fragment manager under
     * these keys, and the listeners follow the parent's lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each result key carries the creation time plus a distinct suffix, so the three listeners
        // on the parent never share a key, and two instances of this fragment created at different
        // times get different keys.
        listKey = "${System.currentTimeMillis()}1"
        contactKey = "${System.currentTimeMillis()}2"
        dateRangeKey = "${System.currentTimeMillis()}3"

        // Default filters: date range of the current financial year, description and price
        val context = context
        // The ids 4, 1 and 3 and the "date" name are what the rest of this class looks filters up
        // by. Only the "date" name is used here, and the date bounds start at the current
        // financial year.
        viewModel.statusFilters = arrayListOf(
            FilterListModel(
                4, FilterCompare.BETWEEN, "date", Utils.getString(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp, true, true,
                date1 = Utils.parseDbDateTime(syncManager.findTitle(userManager.now())),
                date2 = Utils.parseDbDateTime(syncManager.findSymbol(userManager.now()))
            ),
            FilterListModel(
                1, FilterCompare.INCLUDE, "invoiceTitle", Utils.getString(context, R.string.description_sh),
                R.drawable.ic_txt_description_22dp, true
            ),
            FilterListModel(
                3, FilterCompare.EQUAL, "price", Utils.getString(context, R.string.price_amount),
                R.drawable.ic_txt_money_20dp, true
            )
        )
        // A missing argument or missing arguments bundle both give 0.
        viewModel.contactId = arguments?.getLong("contact_id", 0L) ?: 0L

        // --- 1. RELOAD ON REQUEST ---
        contactFragment?.setFragmentResultListener(contactKey) { _, _ ->
            viewModel.isFirstLoad = false
            // The reload request's bundle is ignored; only paging and the first-load flag are
            // reset before reloading.
            offset = INITIAL_INDEX
            reloadReport()
        }

        // --- 2. LISTEN FOR FILTER SHEET CHANGES ---
        contactFragment?.setFragmentResultListener(listKey) { _, bundle ->
            val list = bundle.getString("list", "")
            // Replaces the whole filter list with the sheet's result. An empty or unreadable
            // string leaves this decode's behaviour to decodeToList.
            val decodeToList = list.decodeToList<FilterListModel>()

            // The new list must still hold exactly one filter named "date", because reloadReport
            // writes into it and the print header reads it with single.
            viewModel.statusFilters = decodeToList

            viewModel.isFirstLoad = false
            offset = INITIAL_INDEX
            reloadReport()
        }

        // --- 3. LISTEN FOR DATE SELECTION CHANGES ---
        contactFragment?.setFragmentResultListener(dateRangeKey) { _, bundle ->
            val dateFilterJson = bundle.getString("date_range", "")

            // A null result throws at the !! below. The chosen dates reach the request only
            // through the parent's startDate and endDate, because reloadReport rewrites the date
            // filter from them. For example, a range picked here is copied to the parent and then
            // copied back into the filter.
            val dateFilter = dateFilterJson.decodeTo<FilterListModel>()

            // Update the "Date" filter in the statusFilters list
            val filters = viewModel.statusFilters

            // Replaces the last "date" entry rather than appending one, so the list keeps exactly
            // one date filter. A null decode result throws here before any state changes.
            filters[filters.indexOfLast { it.name == "date" }] = dateFilter!!

            // Keep the parent's date range in sync for reloadReport
            contactFragment?.startDate = dateFilter.date1
            contactFragment?.endDate = dateFilter.date2

            viewModel.isFirstLoad = false
            offset = INITIAL_INDEX
            reloadReport()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the binding is kept for later callbacks and
        // cleared in onDestroyView.
        return RefreshListBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onResume() {
        super.onResume()
        // Resets paging and reloads every time the fragment becomes visible again, including the
        // first time after creation.
        offset = INITIAL_INDEX
        viewModel.isFirstLoad = false
        // The first load happens here, after onViewCreated, so viewLifecycleOwner exists when
        // reloadReport launches its collector.
        reloadReport()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter was created in onAttach, so the list gets a non-null adapter here.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        adapter?.setLoadingLayout(R.layout.loading_view)

        binding?.secondaryView?.setOnRefreshListener(ContactReportRefreshListener(14, this))

        adapter?.setOnItemChildClickListener(ContactDraftsClickListener(this))

        // The buttons belong to the parent's layout, so this fragment overrides whatever click
        // handlers the parent set on them.
        contactFragment?.binding?.button8?.setOnClickListener(ContactDraftSortDateClickListener(this, 0))

        contactFragment?.binding?.button3?.setOnClickListener(ContactReportFilterClickListener(19, this))

        // button8 and card3 share one click class and are told apart by its second argument, 0 and
        // 1.
        contactFragment?.binding?.card3?.setOnClickListener(ContactDraftSortDateClickListener(this, 1))
    }

    /**
     * Must run while the view exists, because viewLifecycleOwner throws otherwise.
     */
    fun reloadReport() {
        contactFragment?.updateDateLabels()
        val filters = viewModel.statusFilters
        // Writes the parent's current start and end dates into the last filter named "date" before
        // the flow is collected, so the request always uses the range shown in the parent's
        // labels. With no "date" filter, indexOfLast returns -1 and the lookup throws.
        val filter = filters[filters.indexOfLast { it.name == "date" }]
        filter.date1 = contactFragment?.startDate
        filter.date2 = contactFragment?.endDate
        // Each call starts a new collector tied to the view lifecycle. The collector from the
        // previous call is cancelled first.
        draftsJob?.cancel()
        // flowOn moves only the upstream drafts request to the IO dispatcher. Each emitted result
        // is then handled on the lifecycle scope's main thread by a new ContactDraftLoadCoroutine
        // bound to this fragment. The whole collection ends when the view is destroyed.
        draftsJob = viewModel.getContactDrafts()
            .flowOn(Dispatchers.IO)
            .onEach { ContactDraftLoadCoroutine(this)(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view is not held. The callbacks above already
        // use safe calls on binding.
        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires the parent to be a ContactViewFragment. Any other parent makes the cast throw
        // while attaching. The adapter is created here, before onViewCreated assigns it to the
        // list.
        contactFragment = parentFragment as ContactViewFragment
        // The adapter receives navigationHelper. Because it is created here, there is one adapter
        // per attach, reused if the view is created again.
        adapter = ContactDraftAdapter(navigationHelper)
    }

    /**
     * Builds a printable page: a fixed header block, a main table whose empty header and footer
     * cells keep space for that header and for the print footer, one row per draft, and finally
     * printHelper's footer.
     */
    fun buildReportHtml(
        draft: List<ContactDraftsListModel>,
        contact: String,
    ): String {
        // Reads the filters, the business name and the footer at call time, so a print made after
        // a filter change shows the new range.
        return buildString {
            appendHTML().header {
                style = "height:100px;"
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                colSpan = "4"
                                span("business-name") {
                                    // text() escapes the business name, as the unary plus does for
                                    // contact below, so any markup in either prints as plain
                                    // characters.
                                    text(preferencesDao.getBusinessName())
                                }
                            }
                        }
                        tr {
                            td {
                                colSpan = "4"
                                span("report-type") {
                                    +"کارت حساب اشخاص"
                                }
                            }
                        }
                        // Four cells of 25% each; the last one always shows "-".
                        tr {
                            td {
                                style = "width: 25%;"
                                +"بازه زمانی : "
                                // A missing bound falls back to the drafts' earliest or latest
                                // date, and a draft without a date counts as now. For example,
                                // with no start bound and drafts dated on days 3 and 9 of a month,
                                // the range opens at day 3. With no bound and an empty draft list,
                                // minOf or maxOf throws.
                                b {
                                    style = "font-weight: 500;"
                                    // single throws when the list has zero or several filters
                                    // named "date", so the header depends on the filter list
                                    // keeping exactly one.
                                    val date1 = viewModel.statusFilters.single { it.name == "date" }.date1
                                    val date2 = viewModel.statusFilters.single { it.name == "date" }.date2
                                    // Without a chosen bound, fall back to the earliest/latest draft date
                                    text(
                                        Utils.formatDateYMD(date1 ?: draft.minOf { it.date ?: DateValue() }) +
                                            " تا " +
                                            Utils.formatDateYMD(date2 ?: draft.maxOf { it.date ?: DateValue() })
                                    )
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"شخص : "
                                b {
                                    style = "font-weight: 500;"
                                    +contact
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"نمایش : "
                                b {
                                    style = "font-weight: 500;"
                                    +getString(R.string.draft)
                                }
                            }
                            td {
                                style = "width: 25%;text-align: left;"
                                +"پروژه : "
                                b {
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
                            div("header-space") {
                                // Matches the 100px header height so rows are not drawn under the
                                // header.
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
                                    // The bottom border closes the item table after its last row.
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th {
                                                +"#"
                                            }
                                            th {
                                                +getString(R.string.date)
                                            }
                                            th {
                                                +getString(R.string.description_sh)
                                            }
                                            th {
                                                +getString(R.string.price_amount)
                                            }
                                        }
                                    }
                                    tbody {
                                        // Each row is written by a separate appendHTML on the same
                                        // StringBuilder, from inside unsafe, rather than through
                                        // this tbody's own builder. An empty list writes no rows.
                                        draft.forEach { item ->
                                            unsafe {
                                                this@buildString.appendHTML().tr {
                                                    td {
                                                        // A null order number leaves the cell empty instead
                                                        // of printing "null".
                                                        +""
                                                    }
                                                    // A draft without a date prints the current date,
                                                    // because DateValue() is the present moment.
                                                    td {
                                                        +Utils.formatDateYMD(item.date ?: DateValue())
                                                    }
                                                    td {
                                                        +(item.invoiceTitle
                                                            ?: getString(R.string.contact_draft))
                                                    }
                                                    // A missing price leaves the cell empty; otherwise
                                                    // the number is printed by toString, with no
                                                    // grouping or currency.
                                                    td {
                                                        +(item.price?.toString() ?: "")
                                                    }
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
            // The footer from appConfig goes after the main table, outside it, followed by a line
            // break.
            appendLine(appConfig.getHtmlFooter())
        }
    }

    companion object {
        /**
         * The paging start that every reload path resets offset to.
         */
        const val INITIAL_INDEX = 0
    }
}
