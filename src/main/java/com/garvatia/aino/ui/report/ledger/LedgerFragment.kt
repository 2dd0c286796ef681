/*
 * Shows an account ledger as a scrolling table and builds a printable HTML version of the same
 * rows. The lifecycle callbacks set up the view. Every change of date range, account or detail
 * arrives through a fragment result listener, which updates fields on the shared LedgerViewModel
 * and then calls refreshData. refreshData reads the single "date" filter, shows its bounds and
 * collects the view model's ledger flow on the view lifecycle scope, passing each emitted list to
 * LedgerDataCollector. buildHtml turns a row list plus the current filter state into one HTML
 * string.
 */
package com.garvatia.aino.ui.report.ledger

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.LedgerListModel
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.ui.ViewUtils
import app.ui.binding.LedgerBinding
import org.joda.time.DateTime as DateValue
import app.filter.FilterRules
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.div
import kotlinx.html.header
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.strong
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.tfoot
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.tr
import app.ledger.LedgerClickListener
import com.garvatia.aino.ui.report.formatDate
import com.garvatia.aino.ui.report.income.dateGson
import app.ledger.LedgerDataCollector
import app.ledger.LedgerRowHtmlBuilder
import app.ledger.LedgerTableAdapter
import app.ledger.LedgerViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * binding is non-null only between onCreateView and onDestroyView, so every view access here goes
 * through binding?. Work finishing after the view is gone then changes nothing.
 */
class LedgerFragment : NavigationBackFragment() {

    @JvmField var loadMode: Int = 0
    @JvmField var binding: LedgerBinding? = null
    /**
     * Supplied by Koin. Holds the filter and selection state that the result listeners write and
     * that refreshData and buildHtml read.
     */
    val viewModel: LedgerViewModel by viewModel()
    /**
     * Created in onAttach, which runs before onViewCreated, so the recycler view is given an
     * adapter that already exists.
     */
    var adapter: LedgerTableAdapter? = null
    /**
     * Request keys tie each chooser screen's answer to the listener registered for it in onCreate.
     */
    private var accountRequestKey: String = ""
    private var detailRequestKey: String = ""
    @JvmField var dateRequestKey: String = ""
    @JvmField var requestKey: String = ""
    internal var shouldReload: Boolean = true

    /**
     * Keys and listeners are set up here, before any chooser can be opened, so a result that comes
     * back later always finds its listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key joins the current time with a different final digit, so the four keys differ
        // from one another. For example, if the clock reads 5000 at every call, the keys are
        // 50001, 50002, 50003 and 50004.
        accountRequestKey = System.currentTimeMillis().toString() + "1"
        detailRequestKey = System.currentTimeMillis().toString() + "2"
        dateRequestKey = System.currentTimeMillis().toString() + "3"
        resetRequestKey = System.currentTimeMillis().toString() + "4"
        // The default filters must hold exactly one entry named "date", because refreshData and
        // buildHtml look it up with single.
        viewModel.filters = FilterRules.defaultFilters(session, database, context)

        // A reset changes no filter. It only leaves share mode, goes back to page 0 and reloads.
        setFragmentResultListener(resetRequestKey) { _, _ ->
            viewModel.shareMode = false
            page = 0
            refreshData()
        }

        // The date chooser sends the new range as JSON under "date_range". It is parsed with the
        // shared date Gson so its date fields can be read.
        setFragmentResultListener(dateRequestKey) { _, args ->
            val dateRange = args.getString("date_range", "")
            val gson = dateGson()

            // A TypeToken gives Gson the full target type to build.
            val type = object : TypeToken<FilterListModel>() {}.type

            val sortModel = gson.fromJson<FilterListModel>(dateRange, type)
            // The parsed model replaces the existing date entry in place, so the other filters and
            // their order stay the same. The cast requires the filter list to be a mutable list.
            val dateIndex = viewModel.filters.indexOfLast { it.name == "date" }
            (viewModel.filters as MutableList)[dateIndex] = sortModel

            viewModel.shareMode = false
            page = 0
            refreshData()
        }

        // A missing account_id reads as 0.
        setFragmentResultListener(accountRequestKey) { _, args ->
            viewModel.accountId = args.getLong("account_id", 0)
            // Detail selections belong to the previous account's detail type, so they are dropped
            // before the new account is loaded.
            viewModel.detailName = ""
            viewModel.productId = null
            viewModel.contactId = null
            viewModel.sourceId = null
            // The lookup runs on IO and the onEach block runs in the view lifecycle scope. A null
            // account gives an empty name and DetailType.NONE, which makes updateDetailField hide
            // the detail input.
            viewModel.getAccount(viewModel.accountId).flowOn(Dispatchers.IO)
                .onEach { account ->
                    viewModel.accountName = account?.name.orEmpty()
                    viewModel.detailType = account?.detailType ?: DetailType.NONE
                    binding?.accountEditText?.setText(viewModel.accountName)
                    // updateDetailField also clears the detail text, so it must run before
                    // anything writes a new detail name.
                    updateDetailField()
                    refreshData()
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // The branch follows the detailType that the account listener stored. The bundle key read
        // here must match the chooser that the detail input opened for that type.
        setFragmentResultListener(detailRequestKey) { _, args ->
            when (viewModel.detailType) {
                DetailType.PRODUCT, DetailType.SERVICE -> {
                    // getLong without a default gives 0 when the key is absent, and the product
                    // lookup still runs with that value.
                    viewModel.productId = args.getLong("product_id")
                    viewModel.productId?.let { productId ->
                        viewModel.getProduct(productId).flowOn(Dispatchers.IO)
                            .onEach { product ->
                                viewModel.detailName = product?.name.orEmpty()
                                binding?.detailEditText?.setText(viewModel.detailName)
                                refreshData()
                            }
                            .launchIn(viewLifecycleOwner.lifecycleScope)
                    }
                }

                DetailType.CONTACT, DetailType.SHAREHOLDER -> {
                    viewModel.contactId = args.getLong("contact_id")
                    viewModel.contactId?.let { contactId ->
                        viewModel.getContact(contactId).flowOn(Dispatchers.IO)
                            .onEach { contact ->
                                viewModel.detailName = contact?.name.orEmpty()
                                binding?.detailEditText?.setText(viewModel.detailName)
                                refreshData()
                            }
                            .launchIn(viewLifecycleOwner.lifecycleScope)
                    }
                }

                DetailType.BANK, DetailType.CASH, DetailType.WALLET -> {
                    viewModel.sourceId = args.getLong("source_id")
                    viewModel.sourceId?.let { sourceId ->
                        viewModel.getSource(sourceId).flowOn(Dispatchers.IO)
                            .onEach { source ->
                                viewModel.detailName = source?.name.orEmpty()
                                binding?.detailEditText?.setText(viewModel.detailName)
                                refreshData()
                            }
                            .launchIn(viewLifecycleOwner.lifecycleScope)
                    }
                }

                else -> {
                    // With no detail type there is nothing to look up, so the ledger reloads and
                    // the detail input is hidden.
                    refreshData()
                    binding?.detailLayout?.visibility = View.GONE
                }
            }

            // Runs after any branch, so an earlier error on the detail input is cleared once a
            // detail comes back.
            binding?.detailLayout?.isErrorEnabled = false
        }
    }

    /**
     * The binding created here stays until onDestroyView sets it back to null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LedgerBinding.inflate(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops pending flow callbacks and listeners from touching views that
        // no longer exist.
        binding = null
    }

    /**
     * Reloads every time the fragment comes back to the foreground, for example on return from a
     * chooser. It starts again from INITIAL_PAGE with share mode off.
     */
    override fun onResume() {
        super.onResume()
        // Sets the system bar colours for this screen each time it resumes.
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true,)
        page = INITIAL_PAGE
        viewModel.shareMode = false
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All view setup is skipped if the binding is null.
        binding?.let { b ->

            b.title.text = "دفتر حساب ها"
            b.emptyLayout.description.text = "هیچ آیتمی یافت نشد"

            // The view model can outlive the view, so the detail input is shown or hidden to match
            // the detailType it kept.
            updateDetailField()

            b.navigateBackButton.setOnClickListener(LedgerClickListener(this, 0))

            // refreshData turns the refresh spinner off once the ledger flow emits.
            b.swipeRefresh.setOnRefreshListener {
                refreshData()
            }

            // The more button opens the print and sort menu; the date range card, the date-range dialog.
            b.navigateMoreButton.setOnClickListener(LedgerClickListener(this, 1))
            b.dateRangeCard.setOnClickListener(LedgerClickListener(this, 14))

            b.ledgerTable.setOnScrollChangeListener { _, _, _, _, _ ->
            }

            // Returning false leaves each touch unconsumed, so the scroll views still handle it
            // themselves.
            b.itemsScroll.setOnTouchListener { _, _ ->
                return@setOnTouchListener false
            }
            b.headerScroll.setOnTouchListener { _, _ ->
                return@setOnTouchListener false
            }

            // The dp conversion needs the activity, so this whole block is skipped while no
            // activity is attached.
            activity?.let { fragmentActivity ->
                b.ledgerTable.linearLayout?.minimumWidth = ViewUtils.dpToPxFromFragment(fragmentActivity, 1590.9f,)
                b.ledgerTable.isVerticalScrollBarEnabled = false
                b.ledgerTable.isHorizontalScrollBarEnabled = false
                b.ledgerTable.recyclerView?.layoutManager = LinearLayoutManager(context)
                b.ledgerTable.recyclerView?.adapter = adapter
                // The loading view stays visible until the first ledger emission in refreshData
                // swaps it for the content.
                b.loadingLayout.visibility = View.VISIBLE
                b.contentLayout.visibility = View.GONE
                b.errorLayout.visibility = View.GONE
            }

            // By these overrides, onClear opens the account chooser with the current account
            // preselected, while onClick resets the account.
            b.accountEditText.let { accountAutoComplete ->
                ViewUtils.setupClearableInput(accountAutoComplete, activity, binding?.accountLayout, false, object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        try {
                            val arguments = Bundle()
                            arguments.putString("request_key", accountRequestKey)
                            arguments.putLong("account_choose_id", viewModel.accountId)

                            // Exceptions from navigate are swallowed, so a failed navigation
                            // leaves the screen unchanged.
                            findNavController().navigate(R.id.action_ledgerFragment_to_accountChooseFragment, arguments, null)
                        } catch (_: Exception) {
                        }
                    }

                    override fun onClick(input: TextInputEditText) {
                        super.onClick(input)
                        // DetailType.NONE makes the following updateDetailField call hide the
                        // detail input. The ledger then reloads with no account or detail
                        // selected.
                        viewModel.accountName = ""
                        viewModel.accountId = 0
                        viewModel.detailType = DetailType.NONE
                        viewModel.detailName = ""
                        viewModel.productId = null
                        viewModel.contactId = null
                        viewModel.sourceId = null
                        updateDetailField()
                        binding?.accountLayout?.isErrorEnabled = false
                        refreshData()
                    }
                }, true)
            }

            // The detail input opens a chooser matched to the current detail type. Its answer
            // comes back under detailRequestKey to the listener in onCreate.
            b.detailEditText.let { detailAutoComplete ->
                ViewUtils.setupClearableInput(detailAutoComplete, activity, binding?.detailLayout, false, object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        try {
                            // CONTACT opens the contact chooser with no "type" argument.
                            // SHAREHOLDER opens the same chooser with type "shareholder".
                            when (viewModel.detailType) {
                                DetailType.CONTACT -> {
                                    val args = Bundle()
                                    args.putString("request_key", detailRequestKey)
                                    findNavController().navigate(R.id.action_ledgerFragment_to_contactChooseFragment, args, null)
                                }

                                else -> {
                                    val arguments = Bundle()
                                    arguments.putString("request_key", detailRequestKey)
                                    when (viewModel.detailType) {
                                        DetailType.SHAREHOLDER -> {
                                            arguments.putString("type", "shareholder")
                                            findNavController().navigate(R.id.action_ledgerFragment_to_contactChooseFragment, arguments, null)
                                        }

                                        // Product and service share one chooser and differ only in
                                        // the "type" argument.
                                        DetailType.PRODUCT -> {
                                            arguments.putString("type", "product")
                                            findNavController().navigate(R.id.action_ledgerFragment_to_productChooseFragment, arguments, null)
                                        }

                                        DetailType.SERVICE -> {
                                            arguments.putString("type", "service")
                                            findNavController().navigate(R.id.action_ledgerFragment_to_productChooseFragment, arguments, null)
                                        }

                                        // Bank, cash and wallet share the source chooser and
                                        // differ only in the "type" argument.
                                        DetailType.BANK -> {
                                            arguments.putString("type", "bank")
                                            findNavController().navigate(R.id.action_ledgerFragment_to_sourceChooseFragment, arguments, null)
                                        }

                                        DetailType.CASH -> {
                                            arguments.putString("type", "cash")
                                            findNavController().navigate(R.id.action_ledgerFragment_to_sourceChooseFragment, arguments, null)
                                        }

                                        DetailType.WALLET -> {
                                            arguments.putString("type", "wallet")
                                            findNavController().navigate(R.id.action_ledgerFragment_to_sourceChooseFragment, arguments, null)
                                        }

                                        else -> {
                                            // Without a detail type there is no chooser to open,
                                            // so the input is hidden instead.
                                            binding?.detailLayout?.visibility = View.GONE
                                        }
                                    }

                                }
                            }
                        } catch (_: Exception) {
                        }
                    }

                    override fun onClick(input: TextInputEditText) {
                        super.onClick(input)
                        // Only the detail is cleared. The account and its detail type stay, so the
                        // detail input remains visible.
                        viewModel.detailName = ""
                        viewModel.productId = null
                        viewModel.sourceId = null
                        viewModel.contactId = null
                        refreshData()
                    }
                }, true)
            }
        }
    }

    /**
     * The adapter gets navigationHelper here, before the view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = LedgerTableAdapter(navigationHelper)
    }

    /**
     * Picks the detail input's icon and hint from detailType, or hides the input for any other
     * type. For BANK it uses the bank icon and bank hint. SERVICE reaches the else arm in both
     * lookups, so it gets the star icon and the service string.
     */
    fun updateDetailField() {
        when (viewModel.detailType) {
            DetailType.CONTACT, DetailType.SHAREHOLDER, DetailType.BANK, DetailType.CASH, DetailType.WALLET, DetailType.PRODUCT, DetailType.SERVICE -> {
                val typeIconDrawable = when (viewModel.detailType) {
                    DetailType.CONTACT, DetailType.SHAREHOLDER -> R.drawable.ic_txt_contact_20dp
                    DetailType.BANK -> R.drawable.ic_txt_bank_20dp
                    DetailType.CASH -> R.drawable.ic_txt_cash_20dp
                    DetailType.WALLET -> R.drawable.ic_txt_wallet_20dp
                    DetailType.PRODUCT -> R.drawable.ic_txt_package_20dp
                    else -> R.drawable.ic_txt_star_22dp
                }
                val typeText = when (viewModel.detailType) {
                    DetailType.CONTACT -> R.string.contact
                    DetailType.SHAREHOLDER -> R.string.shareholder
                    DetailType.BANK -> R.string.bank
                    DetailType.CASH -> R.string.cash
                    DetailType.WALLET -> R.string.wallet
                    DetailType.PRODUCT -> R.string.product
                    else -> R.string.service
                }
                binding?.detailLayout?.hint = getString(typeText)
                binding?.detailLayout?.visibility = View.VISIBLE
                // Clearing the text means a detail name set before this call is erased from the
                // input, though it stays in the view model.
                binding?.detailEditText?.text?.clear()
                binding?.detailLayout?.startIconDrawable = context?.let { ContextCompat.getDrawable(it, typeIconDrawable) }
            }

            else -> binding?.detailLayout?.visibility = View.GONE
        }
    }

    /**
     * Must run while the view exists, since viewLifecycleOwner is only available then. The filters
     * must hold exactly one "date" entry, or single throws. Each call starts a new collection of
     * the ledger flow.
     */
    fun refreshData() {
        val currentDateModel: FilterListModel = viewModel.filters.single {
            it.name == "date"
        }

        // The shown range comes from the filter, not from the loaded rows.
        binding?.startDate?.text = ViewUtils.formatDateDayMonthYear(currentDateModel.date1)
        binding?.endDate?.text = ViewUtils.formatDateDayMonthYear(currentDateModel.date2)
        viewModel.getLedger()
            .flowOn(Dispatchers.IO)
            .onEach { items ->
                binding?.swipeRefresh?.isRefreshing = false
                // Each emission hides the loading view, shows the content and hands the list to
                // LedgerDataCollector.
                binding?.loadingLayout?.visibility = View.GONE
                binding?.contentLayout?.visibility = View.VISIBLE
                LedgerDataCollector(this@LedgerFragment)(items)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        const val INITIAL_PAGE: Int = 0
        /**
         * Both constants are 0, because DEFAULT_INDEX is defined as INITIAL_PAGE.
         */
        const val DEFAULT_INDEX: Int = INITIAL_PAGE

        /** Builds the printable HTML report: a header block followed by the ledger table. */
        fun buildHtml(fragment: LedgerFragment, list: List<LedgerListModel>): String {
            // Both appendHTML calls write into this one builder, in order: header block, main
            // table, then the footer line.
            val builder: StringBuilder = StringBuilder()
            builder.appendHTML().header {
                // This height matches the 100px header-space spacer in the main table's thead.
                style = "height:100px;"
                div(classes = "box-square") {
                    table(classes = "tbl-header") {
                        tr {
                            td {
                                colSpan = "4"
                                span(classes = "business-name") {
                                    +fragment.session.businessName()
                                }
                            }
                        }
                        tr {
                            td {
                                colSpan = "4"
                                span(classes = "report-type") {
                                    text("دفتر حساب ها")
                                }
                            }
                        }
                        tr {
                            td {
                                style = "width: 25%;"
                                text("بازه زمانی : ")
                                strong {
                                    style = "font-weight: 500;"
                                    // Both bounds come from the same single "date" entry, so the
                                    // same exactly-one rule applies.
                                    val dateStart = fragment.viewModel.filters.single {
                                        it.name == "date"
                                    }.date1

                                    val dateEnd = fragment.viewModel.filters.single {
                                        it.name == "date"
                                    }.date2

                                    // Without a chosen range, fall back to the earliest and latest row dates
                                    val startDateDescription: String = if (dateStart != null) ViewUtils.formatDate(dateStart) else ViewUtils.formatDate(list.minOf { it.date ?: DateValue() })
                                    // Rows with no date count as the current time. For example,
                                    // with no range chosen and rows dated the 3rd and the 9th, the
                                    // text runs from the 3rd to the 9th. This fallback needs at
                                    // least one row.
                                    val endDateDescription: String = if (dateEnd != null) ViewUtils.formatDate(dateEnd) else ViewUtils.formatDate(list.maxOf { it.date ?: DateValue() })

                                    +"$startDateDescription تا $endDateDescription"
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                text("حساب : ")
                                strong {
                                    style = "font-weight: 500;"
                                    +fragment.viewModel.accountName
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                text("تفصیل : ")
                                strong {
                                    style = "font-weight: 500;"
                                    +fragment.viewModel.detailName
                                }
                            }
                            td {
                                style = "width: 25%;text-align: left;"
                                text("پروژه : ")
                                // The project column always prints "-".
                                strong {
                                    style = "font-weight: 500;"
                                    +"-"
                                }
                            }
                        }
                    }
                }
            }
            // The outer table wraps the item table between a header spacer row and a footer spacer
            // row.
            builder.appendHTML().table(classes = "tbl-main") {
                thead {
                    tr {
                        td {
                            div(classes = "header-space") {
                                // Same height as the header block written above.
                                style = "height:100px;"
                            }
                        }
                    }
                }
                tbody {
                    tr {
                        td {
                            div(classes = "content") {
                                table(classes = "tbl-item") {
                                    // The item table gets a solid bottom border.
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            // The header row has ten columns: eight labels from
                                            // string resources, plus the "#" column and two
                                            // fixed-text columns.
                                            th {
                                                text("#")
                                            }
                                            th {
                                                text(fragment.getString(R.string.date))
                                            }
                                            th {
                                                text(fragment.getString(R.string.number))
                                            }
                                            th {
                                                text(fragment.getString(R.string.account))
                                            }
                                            th {
                                                text(fragment.getString(R.string.detail))
                                            }
                                            th {
                                                text(fragment.getString(R.string.description_sh))
                                            }
                                            th {
                                                text(fragment.getString(R.string.debtor))
                                            }
                                            th {
                                                text(fragment.getString(R.string.creditor))
                                            }
                                            th {
                                                text("تراز")
                                            }
                                            th {
                                                text("تش")
                                            }
                                        }
                                    }
                                    tbody {
                                        // One row per model, in list order. LedgerRowHtmlBuilder
                                        // receives the builder, the model and the fragment. The
                                        // row goes through onTagContentUnsafe, so its markup is
                                        // not escaped.
                                        for (model in list) {
                                            consumer.onTagContentUnsafe(LedgerRowHtmlBuilder(builder, model, fragment))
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
                            // An empty spacer in the main table's footer.
                            div(classes = "footer-space") {
                            }
                        }
                    }
                }
            }

            // Footer HTML from appConfig goes after the table as a line of its own.
            builder.appendLine(fragment.appConfig.buildFooterHtml())
            return builder.toString()
        }
    }
}
