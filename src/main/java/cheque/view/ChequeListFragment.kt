/*
 * Shows one tab of payment cheques, chosen by a PaymentChequeType, in a pull-to-refresh list, and
 * can render that list as an HTML report. Arguments set in newInstance are read in onCreate.
 * onCreate also builds the tab's filter fields in ChequeViewModel and registers three
 * fragment-result listeners on the parent PaymentChequeFragment, under keys unique to this
 * instance. Search taps, filter results, resets, the balance chip, pull-to-refresh and onResume
 * all end in loadCheques, which collects PaymentChequeDataFetch and pushes Success values into the
 * adapter. The parent must be attached first, since onAttach takes it and creates the adapter that
 * onViewCreated binds.
 */
package cheque.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cheque.ChequeViewModel
import app.cheque.list.PaymentChequeAdapter
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.PaymentChequeListModel
import com.garvatia.aino.model.PaymentChequeType
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeFragment
import com.google.android.material.button.MaterialButton
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garvatia.aino.databinding.FragmentPaymentChequeListBinding as RefreshListAddBinding
import app.cheque.AddBalancePaymentChequeJob
import app.cheque.PaymentChequeDataFetch
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale
import java.util.UUID
import app.ui.DateTimeJsonAdapter
import org.joda.time.DateTime

class ChequeListFragment : BaseNetworkFragment() {

    companion object Factory {

        /**
         * Packs the tab type by its enum name, plus the two flags, into arguments; onCreate reads
         * them back under the same keys, so the key strings here and there must match.
         */
        fun newInstance(
            type: PaymentChequeType,
            isBalance: Boolean,
            isNext: Boolean
        ): ChequeListFragment {
            val fragment = ChequeListFragment()
            val args = Bundle()
            args.putString("type", type.name)
            args.putBoolean("balance", isBalance)
            args.putBoolean("is_next", isNext)
            fragment.arguments = args
            return fragment
        }

        const val DEFAULT_INDEX = 0
    }

    /**
     * Read from arguments in onCreate; it then picks the filter set, the parent's search controls
     * and the report label, and stays NONE if no type was passed.
     */
    var chequeType = PaymentChequeType.NONE
    private var _binding: RefreshListAddBinding? = null
    private var chequeFragment: PaymentChequeFragment? = null
    /**
     * Page index: 0 makes loadCheques replace the adapter's list, any other value appends. The
     * reset, filter-list, resume, balance and search paths set it back to 0 first.
     */
    private var page: Int = 0
    /**
     * Created in onAttach, so it exists before onViewCreated attaches it to the RecyclerView.
     */
    var adapter: PaymentChequeAdapter? = null
    private var isNext = false
    private var isFirstLoad = true
    val viewModel : ChequeViewModel by viewModel()
    /**
     * Throws if read while no view exists; callbacks that may outlive the view use _binding?
     * instead.
     */
    private val binding get() = _binding!!
    /**
     * Keys the parent delivers results to; filled in onCreate before the listeners that use them
     * are registered.
     */
    @JvmField var listRequestKey = ""
    var resetRequestKey = ""
    @JvmField var filterRequestKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys are unique per instance so each page only receives its own results
        val instanceId = UUID.randomUUID()
        // Each key is the current time in milliseconds, then the UUID, then a suffix 1, 2 or 3, so
        // the three keys of one instance always differ at least in that last digit.
        listRequestKey = "${System.currentTimeMillis()}$instanceId${1}"
        resetRequestKey = "${System.currentTimeMillis()}$instanceId${2}"
        filterRequestKey = "${System.currentTimeMillis()}$instanceId${3}"
        // The type travels as its enum name; a missing argument falls back to NONE, while an
        // unknown name makes valueOf throw.
        chequeType = PaymentChequeType.valueOf(arguments?.getString("type", "NONE") ?: "NONE")
        // Balance mode is held on the view model; the balance chip handler below switches it off.
        viewModel.isLoadingBalance = this.arguments?.getBoolean("balance", false) ?: false
        this.isNext = this.arguments?.getBoolean("is_next", false) ?: false
        // Builds this tab's filter fields. NONE, NORMAL and OVERDUE share one set, and PASSED adds
        // a passed_date entry before the payment-date entry. The priority entry and the
        // Persian-labelled date entries use fixed text instead of string resources.
        when (chequeType) {
            PaymentChequeType.NONE,
            PaymentChequeType.NORMAL,
            PaymentChequeType.OVERDUE -> {
                // getStringOrEmpty receives the context available once onAttach has run.
                val context = this.context
                viewModel.paymentCheques = mutableListOf(
                    FilterListModel(0, FilterCompare.EQUAL, "priority", "اولویت", 0, true),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_no",
                        ViewUtils.getStringOrEmpty(context, R.string.number),
                        R.drawable.ic_txt_hash_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "cheque_date",
                        ViewUtils.getStringOrEmpty(context, R.string.due_date),
                        R.drawable.ic_txt_calendar_20dp, true
                    ),
                    FilterListModel(
                        3, FilterCompare.EQUAL, "price",
                        ViewUtils.getStringOrEmpty(context, R.string.price_amount),
                        R.drawable.ic_txt_money_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_pay_to",
                        ViewUtils.getStringOrEmpty(context, R.string.pay_to),
                        R.drawable.ic_txt_contact_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_bank_name",
                        ViewUtils.getStringOrEmpty(context, R.string.bank),
                        R.drawable.ic_txt_bank_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "date", "تاریخ پرداخت",
                        R.drawable.ic_txt_calendar_20dp, true
                    ),
                )
            }

            PaymentChequeType.PASSED -> {
                val context = this.context
                viewModel.paymentCheques = mutableListOf(
                    FilterListModel(0, FilterCompare.EQUAL, "priority", "اولویت", 0, true),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_no",
                        ViewUtils.getStringOrEmpty(context, R.string.number),
                        R.drawable.ic_txt_hash_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "cheque_date",
                        ViewUtils.getStringOrEmpty(context, R.string.due_date),
                        R.drawable.ic_txt_calendar_20dp, true
                    ),
                    FilterListModel(
                        3, FilterCompare.EQUAL, "price",
                        ViewUtils.getStringOrEmpty(context, R.string.price_amount),
                        R.drawable.ic_txt_money_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_pay_to",
                        ViewUtils.getStringOrEmpty(context, R.string.pay_to),
                        R.drawable.ic_txt_contact_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_bank_name",
                        ViewUtils.getStringOrEmpty(context, R.string.bank),
                        R.drawable.ic_txt_bank_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "passed_date", "تاریخ وصول",
                        R.drawable.ic_txt_calendar_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "date", "تاریخ پرداخت",
                        R.drawable.ic_txt_calendar_20dp, true
                    ),
                )
            }
        }

        // Filter-key results carry cheque fields (bank_id, date, price, pay_to, number, each with
        // a zero or empty default) that are passed to AddBalancePaymentChequeJob. Every emission
        // stops the refresh spinner, and a Success reloads the list.
        chequeFragment?.setFragmentResultListener(filterRequestKey) { _, bundle ->
            AddBalancePaymentChequeJob(viewModel,
                bundle.getLong("bank_id", 0),
                bundle.getString("date", ""),
                bundle.getLong("price", 0),
                bundle.getString("pay_to", ""),
                bundle.getString("number", ""),
            )().flowOn(Dispatchers.Default).onEach {
                _binding?.refresh?.isRefreshing = false
                if (it is Resource.Success) loadCheques()
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // A reset result leaves text-search mode and reloads from the first page with the filter
        // fields as they stand.
        chequeFragment?.setFragmentResultListener(resetRequestKey) { _, _ ->
            viewModel.canLoad = false
            page = 0
            loadCheques()
        }

        // A list result replaces the filter fields with the JSON the parent sent and reloads from
        // the first page.
        chequeFragment?.setFragmentResultListener(listRequestKey) { _, bundle ->
            val list = bundle.getString("list", "")
            // The DateTime adapter is registered so Joda DateTime fields inside FilterListModel
            // can be parsed. The TypeToken keeps the generic element type that a plain class
            // literal would lose.
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            val model =
                object : TypeToken<MutableList<FilterListModel>>() {}.type
            val data: MutableList<FilterListModel> =
                gson.fromJson(list, model)
            viewModel.paymentCheques = data
            // Filter results turn canLoad off, the opposite of what the search handlers below do.
            viewModel.canLoad = false
            page = 0
            loadCheques()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = RefreshListAddBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after the view is destroyed; the _binding?
        // calls elsewhere then do nothing.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page each time the fragment resumes, with canLoad off.
        page = 0
        viewModel.canLoad = false
        loadCheques()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The balance chip shows only in balance mode and only when the is_next argument was
        // false.
        if (viewModel.isLoadingBalance && !isNext) _binding?.balance?.visibility = View.VISIBLE
        // Adding a cheque (an opening balance) is offered in balance mode, as on the received cheques' list.
        if (viewModel.isLoadingBalance && !isNext) _binding?.btnAdd?.visibility = View.VISIBLE
        // Add and filter share one listener class, told apart by the second argument.
        _binding?.btnAdd?.setOnClickListener(PaymentChequeClickListener(this, 0))
        _binding?.btnFilter?.setOnClickListener(PaymentChequeClickListener(this, 1))
        _binding?.btnMore?.let { it.setOnClickListener(TypeButtonClickListener(this, it, 0)) }
        _binding?.list?.layoutManager = LinearLayoutManager(context)
        _binding?.list?.adapter = adapter
        // The loading layout serves as the empty view until data arrives.
        adapter?.setEmptyView(R.layout.loading_view)
        adapter?.setOnItemClickListener(PaymentChequeItemClickListener(this))
        // Pull-to-refresh reloads without resetting page or canLoad.
        _binding?.refresh?.setOnRefreshListener { loadCheques() }
        _binding?.list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }
        })
        // Leaving balance mode is one-way here: the chip hides itself, the flag is cleared and the
        // list reloads from page 0.
        _binding?.balance?.setOnClickListener {
            it.visibility = View.GONE
            viewModel.isLoadingBalance = false
            page = 0
            loadCheques()
        }

        // Picks the parent's button for this tab; its text becomes the search query.
        val searchView: MaterialButton? = when (chequeType) {
            PaymentChequeType.NONE -> {
                chequeFragment?.binding?.all
            }

            PaymentChequeType.NORMAL -> {
                chequeFragment?.binding?.normal
            }

            PaymentChequeType.OVERDUE -> {
                chequeFragment?.binding?.overdue
            }

            PaymentChequeType.PASSED -> {
                chequeFragment?.binding?.passed
            }
        }

        // Picks the parent's separate search trigger for this tab; either control starts the same
        // search.
        val searchButton: View? = when (chequeType) {
            PaymentChequeType.NONE -> {
                chequeFragment?.binding?.searchBtn
            }

            PaymentChequeType.NORMAL -> {
                chequeFragment?.binding?.searchBtnNormal
            }

            PaymentChequeType.OVERDUE -> {
                chequeFragment?.binding?.searchBtnOverdue
            }

            PaymentChequeType.PASSED -> {
                chequeFragment?.binding?.searchBtnPassed
            }
        }

        // A search replaces filtering: canLoad becomes true, the query is taken from the button
        // text, and every filter field is emptied before reloading from page 0.
        searchView?.setOnClickListener {
            viewModel.canLoad = true
            viewModel.query = searchView.text.toString()
            viewModel.paymentCheques.forEach(FilterListModel::clearValues)
            page = 0
            loadCheques()
        }

        searchButton?.setOnClickListener {
            // Re-resolves the same tab button as searchView at click time and reads its current
            // text; nothing happens if the parent has no binding.
            when (chequeType) {
                PaymentChequeType.NONE -> {
                    chequeFragment?.binding?.all
                }

                PaymentChequeType.NORMAL -> {
                    chequeFragment?.binding?.normal
                }

                PaymentChequeType.OVERDUE -> {
                    chequeFragment?.binding?.overdue
                }

                PaymentChequeType.PASSED -> {
                    chequeFragment?.binding?.passed
                }
            }?.let {
                viewModel.query = it.text.toString()
                viewModel.canLoad = true
                viewModel.paymentCheques.forEach(FilterListModel::clearValues)
                page = 0
                loadCheques()
            }
        }
    }

    /**
     * Suspends while the business name is loaded, then builds one HTML string. It holds a 100px
     * header with the name, report title and shown tab, then a main table whose 100px header
     * spacer matches that header height, with one row per cheque. The footer HTML from appConfig
     * is appended last.
     */
    suspend fun buildReportHtml(paymentChequeList: List<PaymentChequeListModel>) =
        syncManager.loadDefaultLabel().let { businessName -> buildString {
            appendHTML().header {
                style = "height:100px;"
                div(classes = "box-square") {
                    table(classes = "tbl-header") {
                        tr {
                            td {
                                colSpan = "4"
                                span(classes = "business-name") {
                                    +businessName
                                }
                            }
                        }
                        tr {
                            td {
                                colSpan = "4"
                                span(classes = "report-type") {
                                    +"لیست چک های پرداختی"
                                }
                            }
                        }

                        tr {
                            td {
                                style = "width: 100%;"
                                +"نمایش : "
                                strong {
                                    style = "font-weight: 500;"
                                    +when (chequeType) {
                                        PaymentChequeType.NONE -> "همه"
                                        PaymentChequeType.NORMAL -> "عادی"
                                        PaymentChequeType.OVERDUE -> "سررسید"
                                        PaymentChequeType.PASSED -> "پاس شده"
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Each appendHTML call writes into the same StringBuilder, so the header and the table
            // come out in this order.
            appendHTML().table(classes = "tbl-main") {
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
                                table(classes = "tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th {
                                                +"#"
                                            }
                                            th {
                                                +getString(R.string.number)
                                            }
                                            th {
                                                +getString(R.string.date)
                                            }
                                            th {
                                                +getString(R.string.price_amount)
                                            }
                                            th {
                                                +getString(R.string.pay_to)
                                            }
                                            th {
                                                +getString(R.string.bank)
                                            }
                                            th {
                                                +"وضعیت"
                                            }
                                            th {
                                                +"تاریخ پرداخت"
                                            }

                                        }
                                    }
                                    tbody {
                                        // Only cheque rows; header rows of the list are skipped
                                        paymentChequeList.filter {
                                            it.itemType == 1
                                        }.forEach {
                                            // Locale.ENGLISH keeps the padded digits Latin; code
                                            // 12 becomes 0012 and is followed by the bank name.
                                            val bank = ("${String.format(Locale.ENGLISH, "%04d", it.cheque_bank_accounting_code)}" +
                                                    "\n                                                                     - " +
                                                    "${it.cheque_bank_name}").trimIndent()
                                            tr {
                                                td {
                                                }
                                                td {
                                                    +"${it.cheque_no}"
                                                }
                                                td {
                                                    +"${it.cheque_date}"
                                                }
                                                td {
                                                    +"${it.price}"
                                                }
                                                td {
                                                    +"${it.cheque_pay_to}"
                                                }
                                                td {
                                                    +bank
                                                }
                                                td {
                                                    +"${it.cheque_status}"
                                                }
                                                td {
                                                    +"${it.date}"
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
            // appendLine adds a line break after the footer markup.
            appendLine(appConfig.buildFooterHtml())
        } }

    /**
     * Each call starts a new collection in the view's lifecycle scope. That collection is
     * cancelled when the view is destroyed, and starting one needs a view to exist.
     */
    private fun loadCheques() {
        PaymentChequeDataFetch(viewModel, chequeType).fetch().flowOn(Dispatchers.Default)
            .onEach {
                // The spinner stays on only while a Loading value is current; any other
                // non-Success value turns it off and leaves the list as it was.
                _binding?.refresh?.isRefreshing = it is Resource.Loading
                if (it !is Resource.Success) return@onEach
                // With page 0 the whole list is replaced; after a search, for example, the old
                // rows are dropped rather than kept above the new ones.
                if (page == 0) adapter?.setList(it.value) else adapter?.addData(it.value)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment must be a child of PaymentChequeFragment; any other parent, or none, makes
        // this cast throw.
        chequeFragment = (parentFragment as PaymentChequeFragment)
        // A fresh adapter is made on each attach, built with navigationHelper.
        adapter = PaymentChequeAdapter(navigationHelper)
    }
}

/** Empties the values a filter holds, so that the list is searched by its query alone. */
private fun FilterListModel.clearValues() {
    // Both ends of each number, date and price range are nulled, so no range survives into a text
    // search.
    text = ""
    number1 = null
    number2 = null
    date1 = null
    date2 = null
    price1 = null
    price2 = null
}
