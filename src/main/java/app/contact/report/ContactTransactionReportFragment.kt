/*
 * Shows a contact's transactions as a paged list in a tab of ContactViewFragment and builds the
 * printable HTML statement for them. onAttach fixes the parent and creates the adapter. onCreate
 * builds the filter list and registers three fragment-result listeners on the parent.
 * onViewCreated binds the list and takes over the parent's filter and sort controls. Every trigger
 * (a resume, a dialog result or a pull to refresh) sets the page back to DEFAULT_INDEX; reloadData
 * then copies the parent's start and end dates into the "date" filter and collects
 * getContactTransactions in the view's lifecycle scope, handing each emission to
 * TransactionDataCollector.
 */
package app.contact.report

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import ui.adapters.ContactTransactionsAdapter
import app.contact.ContactViewModel
import com.garvatia.aino.databinding.FragmentContactReportTabBinding as RefreshListBinding
import app.widget.sticky.ItemSpacingDecoration
import app.filter.FilterRules
import app.ui.base.BaseNetworkFragment
import app.ui.ViewUtils as DateFormatter
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactTransactionsListModel
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList
import kotlin.math.abs

/**
 * Needs a ContactViewFragment parent. contactView and adapter are set in onAttach and last for the
 * fragment's life, while binding follows the view.
 */
class ContactTransactionReportFragment : BaseNetworkFragment() {

    @JvmField var contactView: ContactViewFragment? = null
    var binding: RefreshListBinding? = null
    /**
     * Page counter reset to DEFAULT_INDEX by every reload trigger; ContactReportRefreshListener
     * reaches it through the page extension.
     */
    var currentPage = DEFAULT_INDEX
    var adapter: ContactTransactionsAdapter? = null
    val viewModel: ContactViewModel by viewModel()

    /**
     * Empty until onCreate builds them from the current time.
     */
    @JvmField var listRequestKey: String = ""
    @JvmField var resetRequestKey: String = ""
    @JvmField var dateRangeRequestKey: String = ""

    /**
     * This fragment field is separate from the view model's needsRefresh, which is the flag that
     * ContactReportRefreshListener sets.
     */
    var needsRefresh = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Suffixes 1, 2 and 3 keep the three keys distinct even when all are read within the same
        // millisecond; a timestamp per instance keeps them apart from keys registered by other
        // fragments on the same parent.
        listRequestKey = "${System.currentTimeMillis()}1"
        resetRequestKey = "${System.currentTimeMillis()}2"
        dateRangeRequestKey = "${System.currentTimeMillis()}3"

        // A missing "contact_id" argument and a missing arguments bundle both give contact id 0.
        viewModel.contactId = arguments?.getLong("contact_id", 0) ?: 0
        // filters is the view model's accountFilters. The date-range listener, reloadData and
        // buildReportHtml all look up its "date" entry.
        viewModel.filters = FilterRules.createDocumentFilters(
            syncManager,
            userManager,
            requireContext()
        )
        // contactView is set in onAttach, which runs before onCreate, so these listeners register
        // on the parent fragment; the parent opens its dialogs with these keys and delivers
        // results to it.
        contactView?.let { fragment ->
            fragment.setFragmentResultListener(resetRequestKey) { _, _ ->
                viewModel.isFirstLoad = false
                // The reset result carries nothing used here; it only restarts at the first page
                // and reloads.
                currentPage = DEFAULT_INDEX
                reloadData()
            }
        }
        // The bundle's "list" string is parsed with Gson as a list of FilterListModel and replaces
        // the whole filter list, so it must keep an entry named "date" for reloadData.
        contactView?.let { fragment ->
            fragment.setFragmentResultListener(listRequestKey) { _, bundle ->
                val list = dateGson()
                    .fromJson<MutableList<FilterListModel>>(
                        bundle.getString(
                            "list",
                            ""
                        ),
                        object :
                            TypeToken<MutableList<FilterListModel>>() {}.type
                    )
                viewModel.filters = list
                // All three listeners clear isFirstLoad and reset the page before reloading, the
                // same steps that onResume takes.
                viewModel.isFirstLoad = false
                currentPage = DEFAULT_INDEX
                reloadData()
            }
        }
        // The date-range result replaces only the date entry and keeps the other filters as they
        // are.
        contactView?.let { fragment ->
            fragment.setFragmentResultListener(dateRangeRequestKey) { _, bundle ->
                val dateRange = dateGson()
                    .fromJson<FilterListModel>(
                        bundle.getString(
                            "date_range",
                            ""
                        ), object : TypeToken<FilterListModel>() {}.type
                    )
                val index = viewModel.filters.indexOfLast { it.name == "date" }
                // indexOfLast yields -1 when no filter is named "date", and assigning at -1
                // throws; the incoming date_range must also parse to non-null or the !! throws
                // before the filter list is touched.
                viewModel.filters[index] = dateRange!!
                // The parent's dates are updated as well because reloadData copies them back into
                // the date filter; skipping this would overwrite the new range with the old one.
                contactView?.startDate = dateRange.date1
                contactView?.endDate = dateRange.date2
                viewModel.isFirstLoad = false
                currentPage = DEFAULT_INDEX
                reloadData()
            }
        }
    }

    /**
     * Creates the binding for the view. onDestroyView clears it, so it is null between the two.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with container but not attached; the fragment manager attaches the returned
        // root.
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed keeps the old view hierarchy from being
        // retained by this fragment.
        binding = null
    }

    /**
     * Every resume restarts from the first page and reloads, so returning from the edit screen
     * shows fresh data.
     */
    override fun onResume() {
        super.onResume()
        currentPage = DEFAULT_INDEX
        viewModel.isFirstLoad = false
        // onResume also runs when the tab first appears, so this call is the tab's first load too;
        // onViewCreated starts none.
        reloadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // adapter already exists because onAttach ran first, so the decoration and the list get
        // the same instance. The ?. calls do nothing if the binding is gone.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(
            requireContext()
        )
        binding?.recyclerView?.addItemDecoration(
            ItemSpacingDecoration(adapter)
        )
        binding?.recyclerView?.adapter = adapter
        adapter?.setLoadingView(R.layout.loading_view)
        // Kind 16 makes the listener reset currentPage through page, set the view model's
        // needsRefresh and call reloadData.
        binding?.refreshLayout?.setOnRefreshListener(ContactReportRefreshListener(16, this))
        adapter?.setOnItemChildClickListener(TransactionItemClickListener(this))
        // The filter control lives in the parent's layout, and setting its listener here replaces
        // any listener it held. Kind 21 is passed to ContactReportFilterClickListener together
        // with this fragment.
        contactView?.binding?.button5?.setOnClickListener(ContactReportFilterClickListener(21, this))
        // button10 and card5 share one listener type and are told apart by the 0 and 1 passed
        // along with this fragment.
        contactView?.binding?.button10?.setOnClickListener(ContactTransactionSortDateClickListener(this, 0))
        contactView?.binding?.card5?.setOnClickListener(ContactTransactionSortDateClickListener(this, 1))
    }

    /**
     * A pull-to-refresh only resets the page; no reload starts here, and the spinner is cleared
     * only by a later reload's emissions.
     */
    private fun onRefresh() {
        currentPage = DEFAULT_INDEX
    }

    /**
     * Each call launches another collection job in the view's lifecycle scope, and those jobs end
     * when the view is destroyed.
     */
    fun reloadData() {
        // The parent's date labels are refreshed before its dates are copied, so the screen and
        // the filter show the same range.
        contactView?.updateDateLabels()
        // Same precondition as the date-range listener: filters must hold an entry named "date",
        // otherwise index is -1 and the assignment throws. Only the last such entry receives the
        // current start and end dates.
        val index = viewModel.filters.indexOfLast { it.name == "date" }
        viewModel.filters[index].date1 = contactView?.startDate
        viewModel.filters[index].date2 = contactView?.endDate
        // The flow is collected in the view lifecycle scope, so it is cancelled when the view is
        // destroyed; a reload before onCreateView would fail on viewLifecycleOwner.
        viewModel.getContactTransactions()
            .flowOn(Dispatchers.IO)
            .onEach { TransactionDataCollector(this, it)() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws unless this fragment is hosted as a child of ContactViewFragment.
        contactView = parentFragment as ContactViewFragment
        // The adapter is created on attach, so it outlives the view and is rebound to each new
        // RecyclerView in onViewCreated.
        adapter = ContactTransactionsAdapter(
            currencyFormatter
        )
    }

    /**
     * The companion is named Builder. It holds the page constant and the report builder, which
     * takes the fragment explicitly.
     */
    companion object Builder {
        /**
         * The first page, used by every reset.
         */
        const val DEFAULT_INDEX = 0

        /**
         * Produces the whole HTML document as one string: a fixed header with the business name,
         * date range and contact; a main table whose empty thead and tfoot rows repeat on each
         * printed page; the itemType 1 rows followed by a totals row; a balance box; and the
         * configured footer. header is the contact text shown in the second cell of the header's
         * third row.
         */
        fun buildReportHtml(
            view: ContactTransactionReportFragment,
            list: ArrayList<ContactTransactionsListModel>,
            header: String
        ): String {
            // buildString gathers every appendHTML call into one StringBuilder, so the header, the
            // table and the footer follow each other in that order.
            return buildString {
                appendHTML().header {
                    style = "height:100px;"
                    div("box-square") {
                        table("tbl-header") {
                            tr {
                                td {
                                    colSpan = "4"
                                    span("business-name") {
                                        // getBusinessName blocks the calling thread until the
                                        // settings return the name.
                                        text(view.preferencesDao.getBusinessName())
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
                            // Each of this row's four cells takes 25% of the width: the range, the
                            // contact, the report kind and a fixed dash.
                            tr {
                                td {
                                    style = "width: 25%;"
                                    +"بازه زمانی : "
                                    b {
                                        style = "font-weight: 500;"
                                        // single throws unless exactly one filter is named "date",
                                        // a stricter rule than the indexOfLast lookups in the
                                        // listeners, which tolerate duplicates.
                                        val date1 = view.viewModel.filters.single { it.name == "date" }.date1
                                        val date2 = view.viewModel.filters.single { it.name == "date" }.date2
                                        // Each end of the range prints the chosen filter date when
                                        // one is set; otherwise it falls back to the transactions'
                                        // own earliest or latest date.
                                        val formattedDate1: String = if (date1 != null) {
                                            DateFormatter.format(date1)
                                        } else {
                                            // With no start date set, the earliest transaction
                                            // date is shown instead. list.first() throws on an
                                            // empty list, so this branch needs at least one
                                            // transaction. A transaction without a date counts as
                                            // now, e.g. dates [2020-03-01, null] give 2020-03-01
                                            // as the minimum.
                                            val minDate = list
                                                .drop(1)
                                                .fold(list.first().date ?: DateTime()) { minDate, tran ->
                                                    val date = tran.date ?: DateTime()
                                                    when {
                                                        minDate > date -> date
                                                        else -> minDate
                                                    }
                                                }
                                            // minDate is the smallest date from the fold over the
                                            // whole list, first entry included, and it is
                                            // formatted the same way as a chosen date.
                                            DateFormatter.format(minDate)
                                        }
                                        // Like the start, the end relies on list.first() and needs
                                        // at least one transaction when date2 is null.
                                        val formattedDate2: String = if (date2 != null) {
                                            DateFormatter.format(date2)
                                        } else {
                                            // Mirror of the minimum: a missing end date falls back
                                            // to the latest transaction date, with undated entries
                                            // counted as now, so one undated row pushes the
                                            // maximum to the present.
                                            val maxDate = list
                                                .drop(1)
                                                .fold(list.first().date ?: DateTime()) { maxDate, tran ->
                                                    val date = tran.date ?: DateTime()
                                                    when {
                                                        maxDate < date -> date
                                                        else -> maxDate
                                                    }
                                                }
                                            DateFormatter.format(maxDate)
                                        }
                                        text("$formattedDate1 تا $formattedDate2")
                                    }
                                }
                                td {
                                    style = "width: 25%;text-align: center;"
                                    +"شخص : "
                                    b {
                                        style = "font-weight: 500;"
                                        +header
                                    }
                                }
                                td {
                                    style = "width: 25%;text-align: center;"
                                    +"نمایش : "
                                    b {
                                        style = "font-weight: 500;"
                                        +"تراکنش ها"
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

                // The empty thead and tfoot rows repeat on every printed page, leaving room for
                // the fixed header and footer; the header-space height matches the 100px header
                // above.
                appendHTML().table("tbl-main") {
                    // Header of each page
                    thead {
                        tr {
                            td {
                                div("header-space") {
                                    style = "height:100px;"
                                }
                            }
                        }
                    }
                    // The body holds a single cell whose content block contains the item table and
                    // the balance box.
                    tbody {
                        tr {
                            td {
                                div("content") {
                                    // Both totals start at 0 and stay 0 when no row has itemType
                                    // 1, which gives a zero balance with no suffix word.
                                    var totalCreditors = 0L
                                    var totalDebtors = 0L
                                    // The item table has eight columns, and the totals row below
                                    // fills the same eight positions with cells c0 to c7.
                                    table("tbl-item") {
                                        style = "border-bottom: 1pt solid #000;"
                                        thead {
                                            tr {
                                                th { +"#" }
                                                th { +view.getString(R.string.date) }
                                                th { +view.getString(R.string.number) }
                                                th { +view.getString(R.string.description_sh) }
                                                th { +view.getString(R.string.debtor) }
                                                th { +view.getString(R.string.creditor) }
                                                th { +"تراز" }
                                                th { +"تشخیص" }
                                            }
                                        }
                                        tbody {
                                            // Only rows with itemType 1 are printed and summed;
                                            // every other row is left out of both the table and
                                            // the totals.
                                            val ll = list.filter { it.itemType == 1 }

                                            for (transaction in ll) {
                                                // Null amounts are skipped. For example, rows
                                                // (debtor 100, creditor null) and (debtor null,
                                                // creditor 40) give totalDebtors 100 and
                                                // totalCreditors 40, and so a balance of 60 with the
                                                // debtor word.
                                                transaction.debtor?.let { d ->
                                                    totalDebtors += d
                                                }
                                                transaction.creditor?.let { c ->
                                                    totalCreditors += c
                                                }
                                                // Each row's markup is written raw through unsafe,
                                                // so the row builder is responsible for any escaping
                                                // of transaction text.
                                                unsafe(TransactionRowBuilder(this@buildString, transaction, view))
                                            }
                                            // The totals row comes after the last transaction in
                                            // the same tbody, which puts the sums under the debtor
                                            // and creditor columns (c4 and c5).
                                            tr("footer-total") {
                                                td("c0") { +"" }
                                                td("c1") { +"" }
                                                td("c2") { +"" }
                                                td("c3 bold") {
                                                    style = "text-align: right;"
                                                    +view.getString(R.string.total)
                                                }
                                                // Totals are formatted with the currency flag on and
                                                // the tag flag off, the same flags the balance uses
                                                // below.
                                                td("c4 bold") {
                                                    text(view.currencyFormatter.format(totalDebtors, true, false).toString())
                                                }
                                                td("c5 bold") {
                                                    text(view.currencyFormatter.format(totalCreditors, true, false).toString())
                                                }
                                                td("c6") { +"" }
                                                td("c7") { +"" }
                                            }
                                        }
                                    }
                                    // The balance box sits below the item table and outside it,
                                    // within the same content cell.
                                    div("box-flat") {
                                        style = "padding: 10px;margin-top:20px"
                                        span {
                                            // Positive means debits exceed credits. For example,
                                            // debits 500 and credits 800 give -300, formatted from
                                            // its absolute value 300 and labelled with the
                                            // creditor word.
                                            val balance: Long = totalDebtors - totalCreditors
                                            val balanceFormat = view.currencyFormatter.format(abs(balance), true, false)
                                            // A zero balance gets an empty word, so only the
                                            // formatted amount follows the label.
                                            val category = when {
                                                balance > 0 -> " بدهکار"
                                                balance < 0 -> " بستانکار"
                                                else -> ""
                                            }
                                            text("تراز : $balanceFormat$category")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Footer of each page
                    tfoot {
                        // The footer-space cell repeats on each printed page like the header-space
                        // cell, which keeps rows off the page footer.
                        tr {
                            td {
                                div("footer-space") {
                                }
                            }
                        }
                    }
                }
                // The footer markup from appConfig is appended verbatim after the main table.
                appendLine(view.appConfig.getReportFooter())
            }
        }
    }

}
