/*
 * Shows one payment list tab (contact, other or cost payments, chosen by the "type" argument)
 * inside a parent PaymentFragment and renders those payments as an HTML report. Lifecycle order
 * matters: onAttach sets the parent and adapter, onCreate reads the type and registers result
 * listeners on the parent, onViewCreated wires the list and the parent's sort and filter controls,
 * and onResume starts a load. Every reload resets pageIndex and sets viewModel.append to false, so
 * new data replaces the list instead of extending it. Filter changes come back as JSON in a
 * fragment result and are fed to the view model before reloading.
 */
package app.payment.list

import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter
import com.google.gson.GsonBuilder
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import app.payment.PaymentDataLoader
import com.google.gson.Gson
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.filter.FilterRules as CommonFilterSource
import app.payment.PaymentViewModel
import app.ui.base.BaseNetworkFragment
import app.ui.binding.RefreshListBinding
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.ui.payment.list.fragment.PaymentFragment
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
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
import receivepayment.ReceivePaymentAdapter

class PaymentListFragment : BaseNetworkFragment() {
    var binding: RefreshListBinding? = null
    @JvmField var paymentFragment: PaymentFragment? = null
    /**
     * Page to request next; every refresh path resets it to FIRST_PAGE_INDEX before calling
     * loadReport.
     */
    var pageIndex = FIRST_PAGE_INDEX
    var adapter: ReceivePaymentAdapter? = null

    /**
     * Serves as the fragment result key for filter results, not as a date; onCreate gives it a
     * value.
     */
    @JvmField var startDate = ""
    /**
     * Serves as the fragment result key for plain reload requests; onCreate gives it a value.
     */
    var endDate = ""
    val viewModel: PaymentViewModel by viewModel()
    @JvmField var paymentType = PaymentType.CONTACT
    var isInitial = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RefreshListBinding.inflate(inflater, container)
        // The cast requires the binding root to be a SwipeRefreshLayout, otherwise it throws.
        return binding?.root as SwipeRefreshLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.recyclerView as RecyclerView?)?.apply {
            setLayoutManager(LinearLayoutManager(context))
        }
        (binding?.recyclerView as RecyclerView?)?.adapter = adapter
        // The loading layout stays visible as the adapter's empty view until the first result
        // reaches the adapter.
        adapter?.setEmptyView(R.layout.loading_view)
        // Swipe-to-refresh is wired only when the binding has a secondary view. It restarts from
        // the first page and replaces the list.
        if (binding?.secondaryView != null) {
            (binding?.secondaryView as SwipeRefreshLayout?)?.setOnRefreshListener {
                pageIndex = FIRST_PAGE_INDEX
                viewModel.append = false
                loadReport()
            }
        }

        // Each payment type attaches the sort menu and filter dialog to different views of the
        // parent. The second argument is 0 for CONTACT, 1 for OTHER and 2 for COST. Other types
        // get no sort or filter handlers.
        when (paymentType) {
            PaymentType.CONTACT -> {
                paymentFragment?.binding?.inputFour?.setOnClickListener {
                    SortMenuClickListener(this, 0).onClick(it)
                }
                paymentFragment?.binding?.buttonTwo?.setOnClickListener {
                    FilterDialogClickListener(this, 0).onClick(it)
                }
            }
            PaymentType.OTHER -> {
                paymentFragment?.binding?.scrollView?.setOnClickListener {
                    SortMenuClickListener(this, 1).onClick(it)
                }
                paymentFragment?.binding?.inputThree?.setOnClickListener {
                    FilterDialogClickListener(this, 1).onClick(it)
                }
            }
            PaymentType.COST -> {
                paymentFragment?.binding?.inputFive?.setOnClickListener {
                    SortMenuClickListener(this, 2).onClick(it)
                }
                paymentFragment?.binding?.inputTwo?.setOnClickListener {
                    FilterDialogClickListener(this, 2).onClick(it)
                }
            }
            else -> {
            }
        }


        // The item click listener receives a fixed 0. The long-click listener receives only this
        // fragment.
        adapter?.setOnItemClickListener(PaymentMenuListener(this, 0))
        adapter?.setOnItemLongClickListener(PaymentListListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the view is gone means later binding?. calls do nothing
        // instead of touching a destroyed view.
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The suffixes "1" and "2" keep the two keys different even when both timestamps are
        // equal. For example, 1000 gives "10001" for startDate and "10002" for endDate.
        startDate = System.currentTimeMillis().toString() + "1"
        endDate = System.currentTimeMillis().toString() + "2"

        // The "type" argument must hold the exact name of a PaymentType constant. Otherwise
        // valueOf throws.
        paymentType = PaymentType.valueOf(arguments?.getString("type", "") ?: "")
        // Default account filters are loaded before any user filter arrives through the startDate
        // result.
        viewModel.loadFilterSettings(CommonFilterSource.createAccountFilters(context))


        // onAttach runs before onCreate, so paymentFragment is already set here. A result under
        // the endDate key only triggers a full reload from page zero.
        paymentFragment?.setFragmentResultListener(endDate) { _, _ ->
            viewModel.append = false
            pageIndex = FIRST_PAGE_INDEX
            loadReport()
        }

        // The bundle's "list" entry is a JSON array of FilterListModel. Gson parses it with
        // DateTimeJsonAdapter registered, so DateTime fields convert. The parsed filters replace
        // the current ones before the reload.
        paymentFragment?.setFragmentResultListener(startDate) { _, bundle ->
            val filterList = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create().fromJson<List<FilterListModel>>(bundle.getString("list", ""), FilterListTypeToken().type)
            viewModel.loadFilterSettings(filterList)
            viewModel.append = false
            pageIndex = FIRST_PAGE_INDEX
            loadReport()
        }

    }

    /**
     * Requires a live view, because viewLifecycleOwner is read below. Each call starts a new
     * collection without cancelling earlier ones.
     */
    fun loadReport() {
        // PaymentDataLoader is invoked with the flow's collector, so whatever it emits becomes
        // this flow's values.
        val reportLoader = flow { PaymentDataLoader(viewModel, paymentType)(this) }

        // flowOn moves only the loader upstream onto the IO dispatcher. onEach runs in the
        // collecting scope and hands each Resource to PaymentTabDataCollector.
        val flow = reportLoader
            .flowOn(Dispatchers.IO)
            .onEach { PaymentTabDataCollector(this).emit(it as Resource<List<ReceivePaymentListModel>>) }

        // Collection is tied to the view lifecycle, so it is cancelled when the view is destroyed.
        val scope = viewLifecycleOwner.lifecycleScope
        flow.launchIn(scope)
    }

    /**
     * A fresh first-page load runs on every resume, including the first one after view creation.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = FIRST_PAGE_INDEX
        viewModel.append = false
        loadReport()
    }

    /**
     * Hosting this fragment anywhere other than directly under a PaymentFragment makes the cast
     * throw. The adapter is built here, so it already exists when onViewCreated attaches it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        paymentFragment = parentFragment as PaymentFragment
        adapter = ReceivePaymentAdapter(this, navigationHelper)
    }

    companion object {
        const val FIRST_PAGE_INDEX = 0

        /**
         * Builds an HTML report in one StringBuilder. First comes a header with the business label
         * and a title picked by whether paymentType is COST. Then a main table whose body holds
         * the item rows, and finally the footer markup from appConfig.
         */
        suspend fun buildReportHtml(
            fragment: PaymentListFragment,
            list: List<ReceivePaymentListModel>
        ): String {
            val businessName = fragment.syncManager.loadDefaultLabel()
            return buildString {
                appendHTML().header {
                    // The header is 70px tall, matching the header-space div below, so content is
                    // not covered by the header.
                    style = "height:70px;"
                    div("box-square") {
                        table("tbl-header") {
                            tr {
                                td {
                                    span("business-name") {
                                        +businessName
                                    }
                                }
                            }
                            tr {
                                td {
                                    span("report-type") {
                                        +((if (fragment.paymentType == PaymentType.COST)
                                            "لیست هزینه ها" else "لیست پرداخت ها"))
                                    }
                                }
                            }
                        }

                    }
                }
                // The outer table's thead and tfoot hold only spacer cells, so the real content
                // sits in the single tbody cell.
                appendHTML().table("tbl-main") {
                    thead {
                        tr {
                            td {
                                div("header-space") { style = "height:70px;" }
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
                                                th { +fragment.getString(R.string.number) }
                                                th { +"سند حسابداری" }
                                                th { +fragment.getString(R.string.date) }
                                                th { +fragment.getString(R.string.account) }
                                                th { +fragment.getString(R.string.contact) }
                                                th { +fragment.getString(R.string.description_sh) }
                                                th { +fragment.getString(R.string.price_amount) }
                                                th { +"پروژه" }
                                            }
                                        }
                                        tbody {
                                            // Only models with itemType 1 become rows. For
                                            // example, five models of which three have itemType 1
                                            // produce three rows.
                                            list.filter { it.itemType == 1 }.forEach { model ->
                                                // Each row is written straight into the output buffer.
                                                unsafe {
                                                    // The row goes through a second appendHTML on the
                                                    // same StringBuilder. The streaming outer builder
                                                    // has already written the enclosing opening tags, so
                                                    // the row ends up inside the item table's tbody.
                                                    this@buildString.appendHTML()
                                                        .tr("text-default text-reduce-10 table-single-space") {
                                                            // The "#" column and the last column are written as
                                                            // empty cells for every row.
                                                            td("text-center") {
                                                                +""
                                                            }
                                                            td("text-right") {
                                                                +(model.number.toString())
                                                            }
                                                            td("text-center") {
                                                                +model.document_number.toString()
                                                            }
                                                            td("text-center") {
                                                                +ViewUtils.formatDateYmd(model.date)
                                                            }
                                                            td("text-center") {
                                                                +(model.account_name)
                                                            }
                                                            td("text-center") {
                                                                +(model.contact_name)
                                                            }
                                                            td("text-center") {
                                                                +model.description.toString()
                                                            }
                                                            // The amount goes through
                                                            // navigationHelper.formatAmount with both flags
                                                            // false, and the result is converted with toString.
                                                            td("text-left") {
                                                                +fragment.navigationHelper.formatAmount(model.price, false, false).toString()
                                                            }
                                                            td("text-center") {
                                                                +""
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
                                div("footer-space") {}
                            }
                        }
                    }
                }
                // The footer markup is appended after the main table, followed by a line break.
                appendLine(fragment.appConfig.buildFooterHtml())
            }
        }


    }



}
