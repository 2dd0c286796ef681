/*
 * Shows a contact's transactions together with their detail lines as a paged list inside
 * ContactViewFragment, and can render them as a printable HTML report. onAttach fixes the parent
 * and creates the adapter. onCreate sets up the filter list and the result listeners that the
 * parent's filter, sort and date dialogs answer through. onViewCreated wires the list and the
 * parent's buttons. Every trigger (a resume, a dialog result or a pull) resets the page to 0, and
 * reloadData copies the parent's dates into the "date" filter and starts a new collection of the
 * view model's report.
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
import app.filter.FilterRules
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentContactReportTabBinding as RefreshListBinding
import app.widget.sticky.ItemSpacingDecoration
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactTransactionsWithDetailsListModel
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.adapters.ContactTransactionsWithDetailsAdapter
import java.util.ArrayList
import kotlin.math.absoluteValue
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

/**
 * Needs a ContactViewFragment parent. The lifecycle order onAttach, onCreate, onCreateView,
 * onViewCreated, onResume is what makes contactFragment and adapter non-null by the time they are
 * used.
 */
class ContactTransactionDetailsReportFragment : BaseNetworkFragment() {

    /**
     * binding is null outside the view's lifetime: it is set in onCreateView and cleared in
     * onDestroyView.
     */
    var binding: RefreshListBinding? = null
    var adapter: ContactTransactionsWithDetailsAdapter? = null
    val viewModel: ContactViewModel by viewModel()
    @JvmField var contactFragment: ContactViewFragment? = null
    /**
     * Page counter that the refresh listener resets through the page extension; every reload path
     * here also sets it back to 0.
     */
    var pageNumber = 0
    var autoRefresh = true

    /**
     * Request keys for the parent's fragment results. They are filled in onCreate and stay empty
     * until then.
     */
    @JvmField var listRequestKey = ""
    var refreshRequestKey  =""
    @JvmField var dateRangeRequestKey  = ""



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RefreshListBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // adapter already exists here because onAttach created it, so the decoration and the
        // RecyclerView receive the same instance.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.addItemDecoration(ItemSpacingDecoration(adapter))
        binding?.recyclerView?.adapter = adapter

        // The loading layout stays as the empty view until the adapter receives data.
        adapter?.setEmptyView(R.layout.loading_view)



        // Kind 17 makes the listener reset pageNumber, set needsRefresh and call reloadData.
        binding?.secondaryView?.setOnRefreshListener(ContactReportRefreshListener(17, this))


        adapter?.setOnItemChildClickListener(TransactionItemListener(this))


        // These controls live in the parent's layout, and setting their click listeners here
        // replaces any listener they held before.
        contactFragment?.binding?.button6?.setOnClickListener(ContactReportFilterClickListener(22, this))

        // The parent's button11 and card6 share ReportClickListener and are told apart only by the
        // 0 and 1 passed along with this fragment.
        contactFragment?.binding?.button11?.setOnClickListener(ReportClickListener(this, 0))

        contactFragment?.binding?.card6?.setOnClickListener(ReportClickListener(this, 1))



    }

    /**
     * Pull-to-refresh restarts paging from page 0 and marks the load as not the first.
     */
    private fun onRefresh() {
        pageNumber = 0
        viewModel.isFirstLoad = false
        reloadData()
    }








    /**
     * This runs after onAttach, so contactFragment is already set when the listeners below
     * register. If it were null, the ?. calls would register none.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The three keys share one timestamp, so the trailing digit is what keeps them distinct.
        // The timestamp separates them from the keys of other instances of this fragment listening
        // on the same parent.
        listRequestKey = "${System.currentTimeMillis()}1"
        refreshRequestKey = "${System.currentTimeMillis()}2"
        dateRangeRequestKey = "${System.currentTimeMillis()}3"


        // A missing "contact_id" argument falls back to 0L.
        viewModel.contactId = arguments?.getLong("contact_id", 0L) ?: 0L

        // filterList is the view model's sortFilters list, built from the sync and user managers.
        // reloadData and the report both require it to hold an entry named "date".
        viewModel.filterList = FilterRules.createDocumentFilters(syncManager, userManager, context)

        // Result listeners are registered on the parent fragment, not on this one. Every result
        // resets paging and reloads from the first page.
        contactFragment?.setFragmentResultListener(refreshRequestKey) { _, _ ->
            viewModel.isFirstLoad = false
            // The result bundle's contents are ignored here; only the page reset and the reload
            // matter.
            pageNumber = 0
            reloadData()

        }

        // The chooser returns the whole filter list as JSON, and it replaces the current list
        // entirely rather than being merged into it.
        contactFragment?.setFragmentResultListener(listRequestKey) { _, bundle ->

            viewModel.filterList = dateGson().fromJson(bundle.getString("list", ""), object : TypeToken<MutableList<FilterListModel>>() {}.type)
            // The parsed list must still include a "date" entry, because reloadData indexes that
            // entry right after.
            viewModel.isFirstLoad = false
            pageNumber = 0
            reloadData()

        }

        // The bundle's "date_range" parses into one FilterListModel, which replaces the last
        // "date" entry. A missing entry gives index -1 and the assignment throws. A missing or
        // empty string makes Gson return null, so f!! throws.
        contactFragment?.setFragmentResultListener(dateRangeRequestKey) { _, bundle ->
            val f = dateGson().fromJson<FilterListModel>(bundle.getString("date_range", ""), object : TypeToken<FilterListModel>() {}.type)

            // The new range is also copied into the parent's date fields because reloadData
            // rewrites the "date" entry from those fields. Without these two assignments, the
            // chosen range would be overwritten on reload.
            viewModel.filterList[viewModel.filterList.indexOfLast { it.name == "date" }] = f!!
            contactFragment?.startDate = f.date1
            contactFragment?.endDate = f.date2
            viewModel.isFirstLoad = false
            pageNumber = 0
            reloadData()

        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view so the fragment does not hold destroyed views. This
        // is why every access uses ?. instead of !!.
        binding = null
    }




    /**
     * A reload runs on every resume, including the first display, so returning from another screen
     * always shows fresh data from page 0.
     */
    override fun onResume() {
        // onResume also runs on the first display, so this reload is the initial load as well;
        // onViewCreated starts none.
        super.onResume()
        pageNumber = 0
        viewModel.isFirstLoad = false
        reloadData()
    }



    /**
     * Parent labels are updated first, then the "date" filter is synced from the parent's dates,
     * so any reload uses the range shown on screen.
     */
    fun reloadData() {
        contactFragment?.updateDateLabels()
        // indexOfLast returns -1 when no filter is named "date", and indexing with -1 throws. With
        // duplicate entries only the last one is updated, and the single lookups in
        // buildReportHtml then throw.
        viewModel.filterList[viewModel.filterList.indexOfLast { it.name == "date" }].apply {
            date1 = contactFragment?.startDate
            date2 = contactFragment?.endDate
        }
        // The refresh spinner is cleared on every emission. Collection is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel.loadReport()
            .onEach { collectTransactions(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

    }




    private fun onItemClick() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

      // Throws ClassCastException if this fragment is hosted by anything other than
      // ContactViewFragment. Every filter button and result listener goes through this reference.
      contactFragment =  parentFragment as ContactViewFragment

        // The adapter is created here rather than in onViewCreated so that it exists before the
        // RecyclerView and the item decoration are given it.
        adapter = ContactTransactionsWithDetailsAdapter(getFormatter())

        }

    /**
     * Builds one HTML string in this order: a fixed header with the business name, date range and
     * contact; a main table whose empty thead and tfoot rows reserve space on each printed page;
     * the item rows written by TransactionHtmlBuilder; a balance box; and the configured footer.
     * Rows appear in the order of data, with detail rows (itemType 2) indented under their parent.
     */
    fun buildReportHtml(
        data: List<ContactTransactionsWithDetailsListModel>,
        contactName: String
    ): String {
        return buildString {
            // Header
            appendHTML().header {
                // This 100px height matches the "header-space" cell in the main table's thead.
                // When printed, the repeated thead reserves room so rows do not run under the
                // header.
                style = "height:100px;"
                // The header table spans four columns. Its first two rows fill all four, and the
                // third row splits them at 25% each.
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                colSpan = "4"
                                span("business-name") {
                                    // getBusinessName blocks while the settings are read, so the
                                    // whole string is built synchronously.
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
                        tr {
                            td {
                                style = "width: 25%;"
                                +"بازه زمانی : "
                                strong {
                                    style = "font-weight: 500;"
                                    // The date range is read from the filter list, so the report
                                    // header matches the range used to load the data.
                                    val date1 = viewModel.filterList.single { it.name == "date" }.date1
                                    // single throws unless exactly one filter is named "date", so
                                    // the report needs the same unique entry that reloadData
                                    // updates.
                                    val date2 = viewModel.filterList.single { it.name == "date" }.date2
                                    // Without a chosen range, the earliest and latest transaction dates are shown
                                    val fromDate = if (date1 != null) ViewUtils.formatDateYmd(date1) else ViewUtils.formatDateYmd(data.minOf { it.date ?: DateTime() })
                                    // minOf and maxOf throw on an empty data list, so an empty
                                    // report needs both dates set. An undated row counts as the
                                    // current time, so one undated row pulls the end date to now.
                                    val toDate = if (date2 != null) ViewUtils.formatDateYmd(date2) else ViewUtils.formatDateYmd(data.maxOf { it.date ?: DateTime() })
                                    text("$fromDate تا $toDate")
                                }
                            }
                            // The remaining three header cells show the contact name passed in,
                            // the report kind and a fixed dash for the project.
                            td {
                                style = "width: 25%;text-align: center;"
                                +"شخص : "
                                strong {
                                    style = "font-weight: 500;"
                                    +contactName
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"نمایش : "
                                strong {
                                    style = "font-weight: 500;"
                                    +"تراکنش ها با جزئیات"
                                }
                            }
                            td {
                                style = "width: 25%;text-align: left;"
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

            // Main content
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
                                // The totals are computed while the rows are emitted and are read
                                // by the balance box below the table.
                                var debtorTotal=0L
                                var creditorTotal=0L

                                // The item table has ten headings, localized column names plus two
                                // fixed labels. Its bottom border closes the list before the
                                // balance box.
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th { +"#" }
                                            th { +getString(R.string.date) }
                                            th { +getString(R.string.number) }
                                            th { +getString(R.string.description_sh) }
                                            th { +getString(R.string.amount) }
                                            th { +getString(R.string.unit_price) }
                                            th { +getString(R.string.debtor) }
                                            th { +getString(R.string.creditor) }
                                            th { +"تراز" }
                                            th { +"تشخیص" }
                                        }
                                    }
                                    tbody {
                                        data.forEach {

                                            // Only top-level items count towards the totals
                                            if (it.itemType==1) {
                                                // Null debtor or creditor amounts add nothing. For
                                                // example, top-level rows with (debtor 500, creditor
                                                // null) and (debtor null, creditor 200) leave
                                                // debtorTotal 500 and creditorTotal 200.
                                                if (it.debtor != null)
                                                    debtorTotal += it.debtor
                                                if (it.creditor != null)
                                                    creditorTotal += it.creditor
                                            }

                                            // Every row starts right-aligned, and the style
                                            // reaches the row builder inside a Ref.ObjectRef
                                            // holder.
                                            var row = "text-align: right;"

                                            // Detail rows (itemType 2) get 30px of extra right
                                            // padding, which indents them under their parent.
                                            // Types other than 1 and 2 are neither indented nor
                                            // summed.
                                            if (it.itemType==2)
                                                row += "padding-right: 30px;"


                                            // The row builder's output is inserted as raw markup,
                                            // and the row style string carries the indentation for
                                            // detail lines.
                                            unsafe(TransactionHtmlBuilder(this@buildString, it, Ref.ObjectRef<String>().apply { element = row }, this@ContactTransactionDetailsReportFragment))
                                        }
                                    }
                                }

                                // The balance box sits outside the item table but inside the same
                                // content cell, after all rows have been summed.
                                div("box-flat") {
                                    // The balance is debtor minus creditor. For example, debtor
                                    // 500 and creditor 200 give 300 with the debtor suffix, and
                                    // the reverse gives -300, shown as 300 with the creditor
                                    // suffix. Zero gets no suffix.
                                    val total = debtorTotal-creditorTotal
                                    style = "padding: 10px;margin-top:20px"
                                    span {
                                        // The sign is dropped here because the direction is
                                        // expressed by the word appended after the amount.
                                        val numberAmount = getFormatter().formatAmount(total.absoluteValue, true, false)
                                        text("تراز : " + numberAmount + when{
                                            total>0-> " بدهکار"
                                            total<0-> " بستانکار"
                                            else-> ""
                                        })
                                    }
                                }
                            }
                        }
                    }
                }
                // The footer-space cell repeats on every printed page like the header-space cell,
                // reserving room for the page footer.
                tfoot {
                    tr {
                        td {
                            div("footer-space") {
                            }
                        }
                    }
                }
            }

            // The template's closing markup ends the document after the header and main table.
            appendLine(appConfig.getHtmlFooter())
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }
}
