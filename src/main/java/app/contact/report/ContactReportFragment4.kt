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
import app.ui.binding.RefreshListBinding
import app.ui.decoration.ItemSpacingDecoration
import app.util.StringUtils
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

class ContactReportFragment4 : BaseNetworkFragment() {

    private var binding: RefreshListBinding? = null
    private var adapter: ContactTransactionsWithDetailsAdapter? = null
    private val viewModel: ContactViewModel by viewModel()
    private var contactFragment: ContactViewFragment? = null
    private var pageNumber = 0
    private var autoRefresh = true

    private var listRequestKey = ""
    private var refreshRequestKey  =""
    private var dateRangeRequestKey  = ""



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RefreshListBinding.inflate(inflater, container).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.addItemDecoration(ItemSpacingDecoration(adapter))
        binding?.recyclerView?.adapter = adapter

        // The loading layout stays as the empty view until the adapter receives data.
        adapter?.setEmptyView(R.layout.loading_view)



        binding?.secondaryView?.setOnRefreshListener {
            onRefresh()
        }


        adapter?.setOnItemClickListener { _, _, _ ->
            onItemClick()
        }


        contactFragment?.binding?.numberFilterButton?.setOnClickListener {
            onFirstClick()
        }

        contactFragment?.binding?.amountFilterButton?.setOnClickListener {
            onSecondClick()
        }

        contactFragment?.binding?.dateFilterButton?.setOnClickListener {
            onThirdClick()
        }



    }

    /**
     * Pull-to-refresh restarts paging from page 0 and marks the load as not the first.
     */
    private fun onRefresh() {
        pageNumber = 0
        viewModel.isFirstLoad = false
        reloadData()
    }

    private fun onFirstClick() {
        // The number and amount choosers share listRequestKey, so both land in the same listener
        // that swaps the full filter list.
        buildBatchFilterChooserView(NumberFilterModel.NUMBER, requireContext(), getAppConfig() ,getUserManager(),  childFragmentManager, listRequestKey)
    }

    private fun onSecondClick() {
        buildBatchFilterChooserView(TotalFilterModel.AMOUNT, requireContext(), getAppConfig() ,getUserManager(),  childFragmentManager, listRequestKey)
    }

    private fun onThirdClick() {
        buildDateFilterChooserView(requireView(), requireContext(), getAppConfig(), getUserManager(), childFragmentManager, dateRangeRequestKey)
    }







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

        viewModel.filterList = FilterRules.contactFilters(getAppConfig(), getUserManager(), context)

        // Result listeners are registered on the parent fragment, not on this one. Every result
        // resets paging and reloads from the first page.
        contactFragment?.setFragmentResultListener(refreshRequestKey) { _, _ ->
            viewModel.isFirstLoad = false
            pageNumber = 0
            reloadData()

        }

        // The chooser returns the whole filter list as JSON, and it replaces the current list
        // entirely rather than being merged into it.
        contactFragment?.setFragmentResultListener(listRequestKey) { _, bundle ->

            viewModel.filterList = GsonBuilder().create().fromJson(bundle.getString("list", ""), object : TypeToken<MutableList<FilterListModel>>() {}.type)
            viewModel.isFirstLoad = false
            pageNumber = 0
            reloadData()

        }

        contactFragment?.setFragmentResultListener(dateRangeRequestKey) { _, bundle ->
            val f = GsonBuilder().create().fromJson<FilterListModel>(bundle.getString("date_range", ""), object : TypeToken<FilterListModel>() {}.type)

            // The new range is also copied into the parent's date fields because reloadData
            // rewrites the "date" entry from those fields. Without these two assignments, the
            // chosen range would be overwritten on reload.
            viewModel.filterList[viewModel.filterList.indexOfLast { it.name == "date" }] = f!!
            contactFragment?.dateFilterStart = f.getDate1()
            contactFragment?.dateFilterEnd = f.getDate2()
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
        super.onResume()
        pageNumber = 0
        viewModel.isFirstLoad = false
        reloadData()
    }



    /**
     * Parent labels are updated first, then the "date" filter is synced from the parent's dates,
     * so any reload uses the range shown on screen.
     */
    private fun reloadData() {
        contactFragment?.updateDateLabels()
        viewModel.filterList[viewModel.filterList.indexOfLast { it.name == "date" }].apply {
            this.setDate1(contactFragment?.dateFilterStart)
            this.setDate2(contactFragment?.dateFilterEnd)
        }
        // The refresh spinner is cleared on every emission. Collection is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel.loadReport()
            .onEach { binding?.secondaryView?.isRefreshing = false }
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

    private fun buildReportHtml(
        data: ArrayList<ContactTransactionsWithDetailsListModel>,
        contactName: String
    ): String {
        return buildString {
            // Header
            appendHTML().header {
                // This 100px height matches the "header-space" cell in the main table's thead.
                // When printed, the repeated thead reserves room so rows do not run under the
                // header.
                style = "height:100px;"
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                colSpan = "4"
                                span("business-name") {
                                    text(getAppConfig().getBusinessName())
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
                                    val date1 = viewModel.filterList.single { it.name == "date" }.getDate1()
                                    val date2 = viewModel.filterList.single { it.name == "date" }.getDate2()
                                    // Without a chosen range, the earliest and latest transaction dates are shown
                                    val fromDate = if (date1 != null) StringUtils.formatDate(date1) else StringUtils.formatDate(data.minOf { it.getDate() ?: qh.b_2() })
                                    val toDate = if (date2 != null) StringUtils.formatDate(date2) else StringUtils.formatDate(data.maxOf { it.getDate() ?: qh.b_2() })
                                    text("$fromDate تا $toDate")
                                }
                            }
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
                                            if (it.getItemType()==1) {
                                                if (it.getDebtor() != null)
                                                    debtorTotal += it.getDebtor()
                                                if (it.getCreditor() != null)
                                                    creditorTotal += it.getCreditor()
                                            }

                                            var row = "text-align: right;"

                                            if (it.getItemType()==2)
                                                row += "padding-right: 30px;"


                                            // The row builder's output is inserted as raw markup,
                                            // and the row style string carries the indentation for
                                            // detail lines.
                                            unsafe(TransactionHtmlBuilder(this@buildString, it, row, this@ContactReportFragment4))
                                        }
                                    }
                                }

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
            appendLine(getReportTemplate().closingMarkup())
        }
    }
}
