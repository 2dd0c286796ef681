/*
 * Shows one tab's list of receipts and builds a printable HTML report of them, inside a parent
 * ReceiveFragment. Arguments select a ReceiveType in onCreate, which also registers two
 * fragment-result listeners on the parent for a plain refresh and for new filters. Each listener,
 * like onResume, resets the page to INITIAL_INDEX, clears viewModel.isSyncing and calls
 * loadReceivePayments, which fetches on the IO dispatcher and hands results to
 * ReceiveTabLoadCoroutine. onViewCreated connects the RecyclerView, swipe refresh and the parent's
 * buttons to handler objects that receive this fragment. buildReportHtml turns the rows with
 * itemType 1 into header, item table and footer HTML.
 */
package app.receive.list

import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.payment.list.PaymentReceiptHtml
import app.receive.fetchReceiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.filter.FilterRules
import app.receive.ReceiveViewModel
import app.ui.base.BaseNetworkFragment
import app.ui.binding.RefreshListBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.ui.receive.list.fragment.ReceiveFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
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
import receive.payment.ReceivePaymentAdapter

class ReceiveListFragment : BaseNetworkFragment() {

    /**
     * Holds the inflated view only between onCreateView and onDestroyView; read it through
     * binding.
     */
    private var _binding: RefreshListBinding? = null

    var fragment: ReceiveFragment? = null
    /**
     * Always reset to INITIAL_INDEX before a reload, so each filter change, refresh or resume
     * starts from the first page.
     */
    var currentPage = INITIAL_INDEX
    var adapter: ReceivePaymentAdapter? = null
    /**
     * Both keys are set in onCreate; the parent must set results under these exact strings for the
     * listeners to fire.
     */
    var listResultKey = ""
    var refreshResultKey = ""
    val viewModel by viewModel<ReceiveViewModel>()
    /**
     * Defaults to CONTACT but is replaced in onCreate from the "type" argument.
     */
    @JvmField var receiveType: ReceiveType = ReceiveType.CONTACT
    var autoLoad = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires this fragment to be hosted by a ReceiveFragment; a missing or different parent
        // makes this cast throw.
        fragment = parentFragment as ReceiveFragment
        adapter = ReceivePaymentAdapter(this, navigationHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same millisecond timestamp may serve both keys, so the "1" and "2" suffixes keep
        // them distinct.
        listResultKey = System.currentTimeMillis().toString() + "1"
        refreshResultKey = System.currentTimeMillis().toString() + "2"
        // valueOf throws unless the "type" argument names a ReceiveType constant, so instances
        // must come from newInstance.
        receiveType = ReceiveType.valueOf(arguments?.getString("type", "") ?: "")
        viewModel.filters = FilterRules.createAccountFilters(context)
        // Registered through the parent, so a result set by the parent under refreshResultKey
        // triggers a reload from page zero.
        fragment?.setFragmentResultListener(refreshResultKey) { _, _ ->
            viewModel.isSyncing = false
            currentPage = INITIAL_INDEX
            loadReceivePayments()
        }
        // The parent sends the chosen filters back as a JSON list
        fragment?.setFragmentResultListener(listResultKey) { _, bundle ->
            val list = bundle.getString("list", "")
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // The anonymous subclass keeps the generic type List<FilterListModel>, which Gson
            // could not recover from a plain class literal.
            val typeToken = object : TypeToken<List<FilterListModel>>() {}
            viewModel.filters = gson.fromJson(list, typeToken.type)
            viewModel.isSyncing = false
            currentPage = INITIAL_INDEX
            loadReceivePayments()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Kept in _binding and returned by the same instance, so binding and onViewCreated see the
        // same views.
        _binding = RefreshListBinding.inflate(inflater, container)
        return binding.root as View
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view be collected; using binding after this and before
        // the next onCreateView throws.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Resuming always reloads from the first page with syncing cleared, the same reset the
        // result listeners perform.
        currentPage = INITIAL_INDEX
        viewModel.isSyncing = false
        loadReceivePayments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (_binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (_binding?.recyclerView as RecyclerView?)?.adapter = adapter
        // The loading layout shows until the first results replace the adapter's contents.
        adapter?.setEmptyView(R.layout.loading_view)
        (_binding?.secondaryView as SwipeRefreshLayout?)?.setOnRefreshListener(ReceiveListMenuHandler(this, 0))
        // Each type wires a different pair of the parent's views, passing index 0, 1 or 2 for
        // CONTACT, OTHER and INCOME; any other type attaches no listeners.
        when (receiveType) {
            ReceiveType.CONTACT -> {
                fragment?.binding?.inputFour?.setOnClickListener(
                    ReceiveClickListener(this, 0)
                )
                fragment?.binding?.buttonTwo?.setOnClickListener(
                    ReceiveLongClickListener(this, 0)
                )
            }
            ReceiveType.OTHER -> {
                fragment?.binding?.scrollView?.setOnClickListener(
                    ReceiveClickListener(this, 1)
                )
                fragment?.binding?.inputThree?.setOnClickListener(
                    ReceiveLongClickListener(this, 1)
                )
            }
            ReceiveType.INCOME -> {
                fragment?.binding?.inputFive?.setOnClickListener(
                    ReceiveClickListener(this, 2)
                )
                fragment?.binding?.inputTwo?.setOnClickListener(
                    ReceiveLongClickListener(this, 2)
                )
            }
            else -> {}
        }
        adapter?.setOnItemClickListener(ReceiveListItemHandler(this))
        adapter?.setOnItemLongClickListener(ReceiveListMenuHandler(this, 1))
    }

    fun loadReceivePayments() {
        // The flow is cold; flowOn moves only the fetch to the IO dispatcher, while onEach runs in
        // the collecting scope.
        flow { fetchReceiveData(viewModel, receiveType) }.flowOn(Dispatchers.IO)
            .onEach(ReceiveTabLoadCoroutine(this))
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Suspends because the business name is loaded before any HTML is written.
     */
    suspend fun buildReportHtml(receivePayments: List<ReceivePaymentListModel>): String {
        val businessName = syncManager.loadDefaultLabel()
        return buildString {
            // The header and the main table are written by two appendHTML calls into the same
            // StringBuilder, so they appear in that order.
            appendHTML().header {
                style = "height:70px;"
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                span("business-name") { +businessName }
                            }
                        }
                        tr {
                            td {
                                span("report-type") {
                                    +(if (receiveType == ReceiveType.INCOME) "لیست درآمد ها" else "لیست دریافت ها")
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
                            // This spacer has the same 70px height as the header above it.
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
                                            // Nine column headers: some come from string
                                            // resources, the others are fixed text.
                                            th { +"#" }
                                            th { +getString(R.string.number) }
                                            th { +"سند حسابداری" }
                                            th { +getString(R.string.date) }
                                            th { +getString(R.string.account) }
                                            th { +getString(R.string.contact) }
                                            th { +getString(R.string.description_sh) }
                                            th { +getString(R.string.price_amount) }
                                            th { +"پروژه" }
                                        }
                                    }
                                    tbody {
                                        // Only rows whose itemType is 1 become table rows; others
                                        // in the list are left out of the report.
                                        receivePayments.filter { it.itemType == 1 }
                                            .forEach { item ->
                                                unsafe(PaymentReceiptHtml(this@buildString, item, this@ReceiveListFragment))
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
                tfoot { tr { td { div("footer-space") } } }
            }
            // The footer is appended as raw text after both HTML blocks.
            appendLine(appConfig.buildFooterHtml())
        }
    }

    /**
     * Non-null access that throws whenever _binding is null, such as after onDestroyView.
     */
    val binding get() = _binding!!

    companion object {
        /**
         * First page index that currentPage returns to on every reload.
         */
        const val INITIAL_INDEX = 0

        /** A list page of [type]'s receipts, as ReceiveFragment's pager shows them. */
        fun newInstance(type: ReceiveType) = ReceiveListFragment().apply {
            // Stores the enum name under "type", the key and form that onCreate reads back with
            // valueOf.
            arguments = Bundle().apply { putString("type", type.name) }
        }
    }
}
