/*
 * Shows one tab of received cheques, filtered by a ReceivedChequeType, inside a parent
 * ReceivedChequeFragment, and can turn the loaded cheques into a printable HTML report. The parent
 * is captured in onAttach, and onCreate uses it to register four fragment-result listeners: save,
 * save-receiving, reset and new filter list. Each listener either starts an add flow or resets
 * paging and calls loadCheques. loadCheques streams Resource values from
 * ReceivedChequeDataCollector on the IO dispatcher into the adapter and the refresh spinner. When
 * pageIndex is 1 at the moment a Success arrives, buildPrintHtml renders the list and the print
 * dialog opens.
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
import app.ui.base.BaseNetworkFragment
import app.cheque.list.ReceivedChequeAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.model.ReceivedChequeType
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garvatia.aino.databinding.FragmentReceivedChequeListBinding as RefreshListAddBinding
import org.joda.time.DateTimeZone as DateUtils
import cheque.view.ChequeRowHtmlBuilder as ChequeRowWriter
import cheque.view.ReceivedChequeClickListener as ChequeListClickListener
import app.cheque.ReceivedChequeAddCoroutine
import app.cheque.ReceivingChequeAddCoroutine
import app.cheque.ReceivedChequeDataCollector
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.flow
import app.filter.FilterRules
import kotlinx.coroutines.Dispatchers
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
import app.ui.ViewUtils
import app.cheque.ChequeViewModel
import app.ui.SnackbarUtils
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment

/**
 * Must be attached as a child of ReceivedChequeFragment, because onAttach casts parentFragment to
 * that type. The parent's binding supplies the tab button and indicator for this fragment's type,
 * and the parent's lifecycle owns the result listeners registered in onCreate.
 */
class ReceivedChequeListFragment : BaseNetworkFragment() {

    /**
     * Parent fragment, set in onAttach. Every later use goes through ?. so a missing parent
     * binding means nothing gets wired.
     */
    private var receivedChequeFragment: ReceivedChequeFragment? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that arrive outside that
     * window reach it through ?. and do nothing.
     */
    var binding: RefreshListAddBinding? = null
    val viewModel: ChequeViewModel by viewModel()
    private var adapter: ReceivedChequeAdapter? = null
    /**
     * The four result keys are built in onCreate, each unique to this instance. Sibling list
     * fragments of other types under the same parent therefore never receive each other's results.
     */
    var listResultKey: String = ""
    var resetResultKey: String = ""
    var saveResultKey: String = ""
    var saveReceivingResultKey: String = ""
    private var isFirstRun: Boolean = true
    var type: ReceivedChequeType = ReceivedChequeType.NONE
    /**
     * Read from the "is_next" argument. When true, the add button stays hidden even if a balance
     * flag is set.
     */
    private var isNext: Boolean = false
    /**
     * 0 for a normal load. When it is 1, the next Success from loadCheques opens the print dialog
     * and then sets it back to 0.
     */
    var pageIndex: Int = 0

    companion object ArgsFactory {
        /**
         * Not read anywhere in this class.
         */
        const val DEFAULT_ID = 0

        /**
         * The Bundle keys written here must match the keys onCreate reads back. The type is stored
         * by enum name so that ReceivedChequeType.valueOf can restore it, for example RECEIVED
         * becomes "RECEIVED" and back.
         */
        fun newInstance(
            type: ReceivedChequeType,
            isBalanceReceived: Boolean,
            isBalanceReceiving: Boolean,
            isNext: Boolean
        ): ReceivedChequeListFragment {
            val fragment = ReceivedChequeListFragment()
            Bundle().apply {
                putString("type", type.name)
                putBoolean("balance_received", isBalanceReceived)
                putBoolean("balance_receiving", isBalanceReceiving)
                putBoolean("is_next", isNext)
                fragment.arguments = this
            }
            return fragment
        }

        /**
         * Suspends because the business name comes from syncManager.loadDefaultLabel. It writes a
         * header block and then the main table into one StringBuilder through two appendHTML
         * calls, and ends with the app footer. The resulting fragment is later wrapped by
         * ViewUtils.buildInvoiceHtml in loadCheques.
         */
        suspend fun buildPrintHtml(
            thisRef: ReceivedChequeListFragment,
            list: List<ReceivedChequeListModel>
        ): String = thisRef.syncManager.loadDefaultLabel().let { businessName -> buildString {
            appendHTML().header {
                style = "height:100px;"
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                colSpan = "4"
                                // The first row holds the business name across four columns. The
                                // second row holds a fixed report title.
                                p("business-name") {
                                    +businessName
                                }
                            }
                        }
                        tr {
                            td {
                                colSpan = "4"
                                p("report-type") {
                                    +"\u0644\u06cc\u0633\u062a \u0686\u06a9 \u0647\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc"
                                }
                            }
                        }
                        tr {
                            td {
                                style = "width: 100%;"
                                +"\u0646\u0645\u0627\u06cc\u0634 : "
                                span {
                                    style = "font-weight: 500;"
                                    +when (thisRef.type) {
                                        ReceivedChequeType.NONE -> "\u0647\u0645\u0647"
                                        ReceivedChequeType.NORMAL -> "\u0639\u0627\u062f\u06cc"
                                        ReceivedChequeType.OVERDUE -> "\u0633\u0631\u0631\u0633\u06cc\u062f"
                                        ReceivedChequeType.SPEND -> "\u062e\u0631\u062c \u0634\u062f\u0647"
                                        ReceivedChequeType.RECEIVING -> "\u062f\u0631 \u062c\u0631\u06cc\u0627\u0646 \u0648\u0635\u0648\u0644"
                                        ReceivedChequeType.RECEIVED -> "\u0648\u0635\u0648\u0644 \u0634\u062f\u0647"
                                        ReceivedChequeType.RETURNED -> "\u0639\u0648\u062f\u062a \u0634\u062f\u0647"
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Outer layout table. The thead holds an empty spacer and the tfoot an empty
            // footer-space div, around the cheque table in the body.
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
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th {
                                                +"#"
                                            }
                                            th {
                                                +thisRef.getString(R.string.number)
                                            }
                                            th {
                                                +thisRef.getString(R.string.date)
                                            }
                                            th {
                                                +thisRef.getString(R.string.price_amount)
                                            }
                                            th {
                                                +thisRef.getString(R.string.payer)
                                            }
                                            th {
                                                +thisRef.getString(R.string.bank)
                                            }
                                            th {
                                                +thisRef.getString(R.string.branch)
                                            }
                                            th {
                                                +"\u0648\u0636\u0639\u06cc\u062a"
                                            }
                                            th {
                                                +thisRef.getString(R.string.receiving_bank)
                                            }
                                            th {
                                                +thisRef.getString(R.string.date)
                                            }
                                            th {
                                                +"\u062a\u0627\u0631\u06cc\u062e \u062f\u0631\u06cc\u0627\u0641\u062a"
                                            }
                                        }
                                    }
                                    tbody {
                                        // Only items whose itemType is 1 become rows. Items of any
                                        // other itemType in the list are left out of the printout.
                                        list.filter {
                                            it.itemType == 1
                                        }.forEach {
                                            // The row writer gets the outer StringBuilder, the
                                            // item and the fragment. Its markup is inserted
                                            // through kotlinx.html unsafe, so it goes in raw,
                                            // without escaping.
                                            unsafe(ChequeRowWriter(this@buildString, it, thisRef))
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
            // The footer HTML comes from appConfig and is appended as plain text after the main
            // table, followed by a newline.
            append(thisRef.appConfig.buildFooterHtml()).append('\n')
        } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the time zone initialises the date helper before the result keys are built.
        DateUtils.getDefault()
        // The timestamp plus a random UUID makes each key unique per instance. The final digit, 1
        // to 4, tells the four keys of one instance apart.
        val instanceId = java.util.UUID.randomUUID()
        listResultKey = "${System.currentTimeMillis()}${instanceId}1"
        resetResultKey = "${System.currentTimeMillis()}${instanceId}2"
        saveResultKey = "${System.currentTimeMillis()}${instanceId}3"
        saveReceivingResultKey = "${System.currentTimeMillis()}${instanceId}4"
        // A missing argument falls back to "NONE". A stored name that is not an enum constant
        // would make valueOf throw.
        type = ReceivedChequeType.valueOf(
            arguments?.getString("type", "NONE") ?: "NONE"
        )
        // Both balance flags live on the shared view model rather than in this fragment.
        // onViewCreated reads them to decide whether the add button is shown.
        viewModel.isLoadingBalance =
            arguments?.getBoolean("balance_received", false) ?: false
        viewModel.balanceReceiving =
            arguments?.getBoolean("balance_receiving", false) ?: false
        isNext = arguments?.getBoolean("is_next", false) ?: false
        when (type) {
            // These four types share the generic cheque filter set. The other three build their
            // own lists below, which are replaced whenever a new filter list arrives on
            // listResultKey.
            ReceivedChequeType.NONE, ReceivedChequeType.NORMAL, ReceivedChequeType.OVERDUE, ReceivedChequeType.SPEND -> {
                viewModel.filters = FilterRules.createChequeFilters(context)
            }

            ReceivedChequeType.RECEIVING -> {
                // Reads the fragment's context once into a local. Every getStringOrEmpty call in
                // this list then uses the same value.
                val context = context
                // Eleven entries. The first seven, from priority to branch, are the same in all
                // three custom lists. Entries whose first argument is 1 use INCLUDE, while those
                // with 0, 3 or 4 use EQUAL. This list adds receiving date, bank and reference
                // before the final "date" entry.
                viewModel.filters = arrayListOf(
                    FilterListModel(
                        0, FilterCompare.EQUAL, "priority",
                        "\u0627\u0648\u0644\u0648\u06cc\u062a", 0, true
                    ),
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
                        1, FilterCompare.INCLUDE, "contact_name",
                        ViewUtils.getStringOrEmpty(context, R.string.payer),
                        R.drawable.ic_txt_contact_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_bank_name",
                        ViewUtils.getStringOrEmpty(context, R.string.bank),
                        R.drawable.ic_txt_bank_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_bank_branch",
                        ViewUtils.getStringOrEmpty(context, R.string.branch),
                        R.drawable.ic_txt_subset_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "receiving_date",
                        ViewUtils.getStringOrEmpty(context, R.string.receiving_date),
                        R.drawable.ic_txt_calendar_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "receiving_bank",
                        ViewUtils.getStringOrEmpty(context, R.string.receiving_bank),
                        R.drawable.ic_txt_bank_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "receiving_reference",
                        ViewUtils.getStringOrEmpty(context, R.string.reference),
                        R.drawable.ic_txt_hash_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "date",
                        "\u062a\u0627\u0631\u06cc\u062e \u062f\u0631\u06cc\u0627\u0641\u062a",
                        R.drawable.ic_txt_calendar_20dp, true
                    )
                )
            }

            ReceivedChequeType.RECEIVED -> {
                val context = context
                // Ten entries: the shared seven, then received date and reference, then "date".
                viewModel.filters = arrayListOf(
                    FilterListModel(
                        0, FilterCompare.EQUAL, "priority",
                        "\u0627\u0648\u0644\u0648\u06cc\u062a", 0, true
                    ),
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
                        1, FilterCompare.INCLUDE, "contact_name",
                        ViewUtils.getStringOrEmpty(context, R.string.payer),
                        R.drawable.ic_txt_contact_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_bank_name",
                        ViewUtils.getStringOrEmpty(context, R.string.bank),
                        R.drawable.ic_txt_bank_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_bank_branch",
                        ViewUtils.getStringOrEmpty(context, R.string.branch),
                        R.drawable.ic_txt_subset_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "received_date",
                        "\u062a\u0627\u0631\u06cc\u062e \u0648\u0635\u0648\u0644",
                        R.drawable.ic_txt_calendar_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "received_reference",
                        ViewUtils.getStringOrEmpty(context, R.string.reference),
                        R.drawable.ic_txt_hash_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "date",
                        "\u062a\u0627\u0631\u06cc\u062e \u062f\u0631\u06cc\u0627\u0641\u062a",
                        R.drawable.ic_txt_calendar_20dp, true
                    )
                )
            }

            ReceivedChequeType.RETURNED -> {
                val context = context
                // Nine entries: the shared seven, then returned date and "date". This is the only
                // custom list without a reference field.
                viewModel.filters = arrayListOf(
                    FilterListModel(
                        0, FilterCompare.EQUAL, "priority",
                        "\u0627\u0648\u0644\u0648\u06cc\u062a", 0, true
                    ),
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
                        1, FilterCompare.INCLUDE, "contact_name",
                        ViewUtils.getStringOrEmpty(context, R.string.payer),
                        R.drawable.ic_txt_contact_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_bank_name",
                        ViewUtils.getStringOrEmpty(context, R.string.bank),
                        R.drawable.ic_txt_bank_20dp, true
                    ),
                    FilterListModel(
                        1, FilterCompare.INCLUDE, "cheque_bank_branch",
                        ViewUtils.getStringOrEmpty(context, R.string.branch),
                        R.drawable.ic_txt_subset_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "returned_date",
                        "\u062a\u0627\u0631\u06cc\u062e \u0639\u0648\u062f\u062a",
                        R.drawable.ic_txt_calendar_20dp, true
                    ),
                    FilterListModel(
                        4, FilterCompare.EQUAL, "date",
                        "\u062a\u0627\u0631\u06cc\u062e \u062f\u0631\u06cc\u0627\u0641\u062a",
                        R.drawable.ic_txt_calendar_20dp, true
                    )
                )
            }

        }
        // Bundle fields read with the defaults 0L or "" when they are absent. The add object is
        // invoked with the flow's collector, so the Resource<InsertId> values it emits flow
        // downstream. The work runs on IO and is handled on the view lifecycle scope.
        receivedChequeFragment?.setFragmentResultListener(saveResultKey) { _, bundle ->
            flow<Resource<InsertId>> { ReceivedChequeAddCoroutine(viewModel,
                bundle.getLong("contact_id", 0L),
                bundle.getString("date", ""),
                bundle.getLong("price", 0L),
                bundle.getString("bank_name", ""),
                bundle.getString("bank_branch", ""),
                bundle.getString("bank_image", ""),
                bundle.getString("number", ""),
            )(this) }
                .flowOn(Dispatchers.IO)
                .onEach {
                    // A save closes the dialog and starts the list again from the first page so the
                    // new cheque is fetched in a fresh load rather than appended to a later page.
                    AddChequeResultHandler(this@ReceivedChequeListFragment).handle(it)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // Same as the save listener, plus bank_id and receiving_date. The emitted results go to
        // ReceivingChequeResultHandler instead of AddChequeResultHandler.
        receivedChequeFragment?.setFragmentResultListener(saveReceivingResultKey) { _, bundle ->
            flow<Resource<InsertId>> { ReceivingChequeAddCoroutine(viewModel,
                bundle.getLong("contact_id", 0L),
                bundle.getString("date", ""),
                bundle.getLong("price", 0L),
                bundle.getString("bank_name", ""),
                bundle.getString("bank_branch", ""),
                bundle.getString("bank_image", ""),
                bundle.getString("number", ""),
                bundle.getLong("bank_id", 0L),
                bundle.getString("receiving_date", ""),
            )(this) }
                .flowOn(Dispatchers.IO)
                .onEach {
                    ReceivingChequeResultHandler(this@ReceivedChequeListFragment).handle(it)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // Reloads from the first page with the filters already on the view model.
        // isLoadingReceived is cleared before the load starts.
        receivedChequeFragment?.setFragmentResultListener(resetResultKey) { _, _ ->
            viewModel.isLoadingReceived = false
            pageIndex = 0
            loadCheques()
        }
        // Replaces the whole filter list with the JSON sent under "list". The TypeToken subclass
        // keeps the generic List<FilterListModel> type for Gson at runtime. After that, paging
        // resets and the list reloads as in the reset listener.
        receivedChequeFragment?.setFragmentResultListener(listResultKey) { _, bundle ->
            val receivedListItem = bundle.getString("list", "")
            val gson = GsonBuilder().create()
            val listType = object : TypeToken<List<FilterListModel>>() {}.type
            viewModel.filters = gson.fromJson(receivedListItem, listType)
            viewModel.isLoadingReceived = false
            pageIndex = 0
            loadCheques()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RefreshListAddBinding.inflate(inflater, container, false)
        // The !! cannot fail here because binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Every return to the foreground reloads page 0. Because pageIndex is reset first, a pending
     * print request (pageIndex 1) is dropped, not triggered.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = 0
        viewModel.isLoadingReceived = false
        loadCheques()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The add button is shown only when at least one balance argument was true and is_next was
        // false. In every other case it keeps its layout visibility.
        if ((viewModel.isLoadingBalance || viewModel.balanceReceiving) && !isNext)
            binding?.addButton?.visibility = View.VISIBLE

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter already exists because onAttach runs before onViewCreated. Its empty view
        // shows the loading layout until setList delivers items.
        binding?.recyclerView?.adapter = adapter
        adapter?.setEmptyView(R.layout.loading_view)
        // Pull-to-refresh resets to the first page but leaves isLoadingReceived untouched, unlike the
        // other reload paths.
        binding?.refreshLayout?.setOnRefreshListener {
            pageIndex = 0
            loadCheques()
        }

        // Item taps are handled by ChequeItemClickListener, which receives this fragment.
        adapter?.setOnItemClickListener(ChequeItemClickListener(this))

        binding?.addButton?.setOnClickListener(ChequeListClickListener(this, 0))
        // Picks the tab button in the parent that matches this fragment's type, so each list
        // fragment wires only its own tab. Both this when and the indicator when below cover all
        // seven types, and either is null if the parent's binding is.
        val typeButton = when (type) {
            ReceivedChequeType.NONE -> {
                receivedChequeFragment?.binding?.buttonNone
            }

            ReceivedChequeType.NORMAL -> {
                receivedChequeFragment?.binding?.buttonNormal
            }

            ReceivedChequeType.OVERDUE -> {
                receivedChequeFragment?.binding?.buttonOverdue
            }

            ReceivedChequeType.SPEND -> {
                receivedChequeFragment?.binding?.buttonSpend
            }

            ReceivedChequeType.RECEIVING -> {
                receivedChequeFragment?.binding?.buttonReceiving
            }

            ReceivedChequeType.RECEIVED -> {
                receivedChequeFragment?.binding?.buttonReceived
            }

            ReceivedChequeType.RETURNED -> {
                receivedChequeFragment?.binding?.buttonReturned
            }
        }
        val typeIndicator = when (type) {
            ReceivedChequeType.NONE -> {
                receivedChequeFragment?.binding?.indicatorNone
            }

            ReceivedChequeType.NORMAL -> {
                receivedChequeFragment?.binding?.indicatorNormal
            }

            ReceivedChequeType.OVERDUE -> {
                receivedChequeFragment?.binding?.indicatorOverdue
            }

            ReceivedChequeType.SPEND -> {
                receivedChequeFragment?.binding?.indicatorSpend
            }

            ReceivedChequeType.RECEIVING -> {
                receivedChequeFragment?.binding?.indicatorReceiving
            }

            ReceivedChequeType.RECEIVED -> {
                receivedChequeFragment?.binding?.indicatorReceived
            }

            ReceivedChequeType.RETURNED -> {
                receivedChequeFragment?.binding?.indicatorReturned
            }
        }
        // The button itself is passed to its own listener together with the value 1. If the parent
        // view is missing, the ?. skips the wiring.
        typeButton?.setOnClickListener(TypeButtonClickListener(this, typeButton, 1))
        typeIndicator?.setOnClickListener(ChequeListClickListener(this, 1))
    }

    /**
     * Each call starts a new collection of ReceivedChequeDataCollector for the current type. The
     * data work runs on Dispatchers.IO, and results are handled on the view lifecycle scope, which
     * ends with the view.
     */
    fun loadCheques() {
        flow { ReceivedChequeDataCollector(viewModel, type).collect(this) }
            .flowOn(Dispatchers.IO)
            .onEach {
                // The spinner shows only while the latest value is Loading. Any Success or other
                // Resource turns it off.
                binding?.refreshLayout?.isRefreshing = it is Resource.Loading
                // A Success replaces the adapter's whole list; it is not appended.
                if (it is Resource.Success) adapter?.setList(it.value)
                // The print menu loads with page index 1: the loaded cheques go to the print dialog as a table whose
                // columns ReceivedChequeList names; with none, a message.
                if (it is Resource.Success && pageIndex == 1) {
                    // Resetting pageIndex before navigating ensures that a later Success from
                    // another load refreshes the list without reopening the print dialog.
                    pageIndex = 0
                    // With an empty result, a snackbar message is shown and navigation is skipped.
                    // Otherwise the print dialog receives the wrapped HTML, the print name
                    // "ReceivedChequeList", page set to true and default_page set to 1.
                    if (it.value.isEmpty()) SnackbarUtils.make(snackbarView, "هیچ چکی یافت نشد", 0, 500)?.show()
                    else NavHostFragment.findNavController(this@ReceivedChequeListFragment).navigate(
                        R.id.action_receivedChequeFragment_to_dialogPrintFragment, bundleOf(
                            "html" to ViewUtils.buildInvoiceHtml("لیست چک های دریافتی", buildPrintHtml(this@ReceivedChequeListFragment, it.value), false),
                            "print_name" to "ReceivedChequeList", "page" to true, "default_page" to 1))
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The unchecked cast throws if the parent is absent or of another type. That makes hosting
        // under ReceivedChequeFragment a hard precondition, and it is met before onCreate
        // registers the result listeners.
        receivedChequeFragment = parentFragment as ReceivedChequeFragment
        // The adapter is created once per attach, before the view exists, so onViewCreated can set
        // it on the RecyclerView. Its navigation helper comes from the base fragment.
        adapter = ReceivedChequeAdapter(navigationHelper)
    }

}
