/*
 * Shows one account's ledger transactions in a dialog fragment and builds a printable HTML page of
 * the same rows. onCreate reads the account id, makes per-instance result keys, builds the filters
 * and listens for date-range and refresh results. onViewCreated wires the buttons, swipe, scroll
 * and table views, and onResume, the result listeners and the buttons each reset currentPage
 * before calling refreshData. refreshData labels the date range and hands every state emitted by
 * the view model's ledger flow to ShowTransactionsDataLoader. The view model's filters, account
 * name and detail name are read both by the screen and by buildHtml.
 */
package com.garvatia.aino.ui.report

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseFragment as BaseDialogFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.LedgerListModel
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garvatia.aino.databinding.FragmentShowTransactionsBinding
import app.filter.FilterRules as FilterUtils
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
import app.ledger.LedgerTableAdapter as LedgerAdapter
import app.ledger.LedgerViewModel as ShowTransactionsViewModel
import app.report3.ShowTransactionsDataLoader
import app.report3.TransactionsClickListener
import com.garvatia.aino.ui.report.income.dateGson
import com.garvatia.aino.ui.report.income.getBusinessName
import com.garvatia.aino.ui.report.ledger.accountId
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils as AppUtils
import org.joda.time.DateTime

class ShowTransactionsFragment : BaseDialogFragment() {


    /**
     * Holds the account id, filters, loading flag and account name that the listeners, refreshData
     * and buildHtml all share.
     */
    val viewModel: ShowTransactionsViewModel by viewModel()
    /**
     * Built in onAttach with currencyHelper, so it is set by the time onViewCreated attaches it to
     * the list.
     */
    internal var adapter: LedgerAdapter? = null
    /**
     * Every full reload resets this to initialPosition (0), while the end-of-list scroll load
     * leaves it as it is.
     */
    @JvmField var currentPage = initialPosition
    /**
     * Both keys are filled in onCreate and are exposed as plain fields.
     */
    @JvmField var dateRangeRequestKey = ""
    @JvmField var refreshRequestKey = ""
    internal var isInitialLoad = true
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every view access goes
     * through a safe call.
     */
    @JvmField var binding : FragmentShowTransactionsBinding? = null

    /** The business's settings, the financial year and the page footer, as the filters and the print take them. */
    val settingsRepository get() = networkClient
    val filterSettings get() = loggerManager
    val reportStyle get() = userManager
    /**
     * currencyHelper is what the table adapter is constructed with in onAttach.
     */
    val currencyHelper get() = snackbarHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to 0 when there are no arguments or no "account_id" entry.
        viewModel.accountId = arguments?.getLong("account_id", 0L) ?: 0L
        // Result keys are made unique per instance
        dateRangeRequestKey = "3" + System.currentTimeMillis().toString()
        // The "3" and "4" prefixes keep the two keys apart even when both read the same
        // millisecond; at time 1000 they are "31000" and "41000".
        refreshRequestKey = "4" + System.currentTimeMillis().toString()

        // The list must hold exactly one filter named "date", since refreshData and buildHtml look
        // it up with single, which throws on none or several.
        viewModel.filters = FilterUtils.createFilters(getPreferences(), filterSettings, context)

        // Clears the loading flag first so the guarded button and scroll reloads are not left
        // blocked, then reloads from page 0.
        setFragmentResultListener(refreshRequestKey) { _, _ ->
            viewModel.isLoading = false
            currentPage = initialPosition
            refreshData()
        }
        setFragmentResultListener(dateRangeRequestKey) { _, bundle ->
            val serialized = bundle.getString("date_range", "")
            val gson = dateGson()
            (viewModel.filters as MutableList)[viewModel.filters.indexOfLast { it.name == "date" }] =
                gson.fromJson<FilterListModel>(serialized, object : TypeToken<FilterListModel>() {}.type)
            // Same reset as the refresh result: unblock, go back to page 0 and reload with the new
            // range.
            viewModel.isLoading = false
            currentPage = initialPosition
            refreshData()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment returns the root and the framework
        // attaches it.
        val inflated = FragmentShowTransactionsBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps later flow emissions and callbacks from touching a destroyed
        // view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.txtTitle?.text = "مشاهده تراکنش ها"
        binding?.includeEmpty?.txtMessage?.text = "هیچ آیتمی یافت نشد"
        // Collected in the view lifecycle scope, so it stops with the view; the name is also kept
        // in the view model for the printed header.
        viewModel.getAccountName(viewModel.accountId).onEach {
            viewModel.accountName = it
            binding?.txtAccount?.text = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The refresh and retry buttons ignore taps while a load is running, whereas a swipe
        // clears the flag and always reloads.
        binding?.btnRefresh?.setOnClickListener {
            if (viewModel.isLoading.not()) {
                currentPage = initialPosition
                refreshData()
            }
        }
        binding?.swipeRefresh?.setOnRefreshListener {
            viewModel.isLoading = false
            currentPage = initialPosition
            refreshData()
        }

        binding?.btnRetry?.setOnClickListener {
            if (viewModel.isLoading.not()) {
                currentPage = initialPosition
                refreshData()
            }
        }

        binding?.btnClose?.setOnClickListener {
            dismiss()
        }
        // The more button opens the print and sort menu; the date range card, the date-range dialog.
        binding?.menuButton?.setOnClickListener(TransactionsClickListener(this, 1))
        binding?.cardDateRange?.setOnClickListener(TransactionsClickListener(this, 17))

        // Detects the end of the vertical scroll: lastPos is the last child's bottom minus
        // scrollY, so with a bottom of 2400, scrollY 1600 and a view height of 800, diff is 0.
        binding?.rvTransactions?.setOnScrollChangeListener { view1: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val child = binding?.rvTransactions?.getChildAt(0) as ViewGroup
            val lastPos = child.getChildAt(child.childCount - 1).bottom - scrollY
            val diff = lastPos - view1!!.measuredHeight
            if (diff == 0) {
                // Loads more only when the last visible row is the adapter's last item, e.g. 20
                // items with row 19 visible, and nothing is already loading; currentPage is not
                // reset here.
                val lastVisibleItem = (binding?.rvTransactions?.getRecyclerView()?.getLayoutManager() as LinearLayoutManager?)!!
                    .findLastVisibleItemPosition()
                val totalItemCount = binding?.rvTransactions?.getRecyclerView()?.getAdapter()!!.itemCount
                if (totalItemCount <= lastVisibleItem + 1) {
                    if (viewModel.isLoading.not()) {
                        refreshData()
                    }
                }
            }
        }
        // Asks the parent not to intercept touches so the table can scroll on its own; returning
        // false still lets the touch reach the view.
        binding?.layoutTable?.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }


        // Only runs while attached to an activity; the minimum width, converted by dpToPx, gives
        // the wide table its horizontal extent before the list gets its layout manager and
        // adapter.
        activity?.let {
            binding?.rvTransactions?.getLinearLayout()?.minimumWidth = AppUtils.dpToPx(it, 1590.9f)
            binding?.rvTransactions?.setVerticalScrollBarEnabled(false)
            binding?.rvTransactions?.setHorizontalScrollBarEnabled(false)
            binding?.rvTransactions?.getRecyclerView()?.layoutManager = LinearLayoutManager(context)
            binding?.rvTransactions?.getRecyclerView()?.adapter = adapter
            // Starts with the content shown and the progress and empty views hidden; the data
            // loader changes these as states arrive.
            binding?.layoutContent?.visibility = View.VISIBLE
            binding?.progressBar?.visibility = View.GONE
            binding?.layoutEmpty?.visibility = View.GONE
        }

        // Same touch handling as the table body, so the header row can scroll without the parent
        // taking the gesture.
        binding?.layoutHeader?.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }

    }


    /**
     * Runs on first display as well as on every return, so each resume sets the system bar colours
     * and reloads from page 0 with the loading flag cleared.
     */
    override fun onResume() {
        super.onResume()
        val context = context
        val window = dialog?.window
        AppUtils.setSystemBarColors(context,window, R.color.colorBackground,true, R.color.colorWhite,true)
        currentPage = initialPosition
        viewModel.isLoading = false
        refreshData()

    }



    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    /**
     * Throws if the filters do not hold exactly one "date" entry; each call launches a new
     * collection of the ledger flow in the view lifecycle scope.
     */
    fun refreshData() {
        val request = viewModel.filters.single { it.name == "date" }
        binding?.txtDateFrom?.text = AppUtils.formatDateLabel(request.date1)
        binding?.txtDateTo?.text = AppUtils.formatDateLabel(request.date2)

        viewModel.getLedger().onEach {
            // The table and its totals, the empty view or the print dialog, as the page asks.
            ShowTransactionsDataLoader(this).handleDataLoadingState(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

    }

    /**
     * Runs before onCreateView, so the adapter exists before onViewCreated assigns it to the
     * recycler view.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = LedgerAdapter(currencyHelper)
    }

    companion object {
        private const val initialPosition = 0
        /**
         * Public alias of initialPosition for code outside this class.
         */
        const val INITIAL_POSITION = initialPosition

        /**
         * The 100px header block is written first, then the main table, whose thead spacer has the
         * same 100px height, then the item rows, and finally the report CSS, all into one string.
         */
        internal fun buildHtml(dialogFragment: ShowTransactionsFragment, data: List<LedgerListModel>): String {
            return buildString {
                appendHTML().header {
                    style = "height:100px;"
                    div(classes = "box-square") {
                        table(classes = "tbl-header") {
                            tr {
                                td {
                                    colSpan = "4"
                                    p(classes = "business-name") {
                                        text(dialogFragment.getPreferences().getBusinessName())
                                    }
                                }
                            }
                            tr {
                                td {
                                    colSpan = "4"
                                    p(classes = "report-type") {
                                        +"مشاهده تراکنش ها"
                                    }
                                }
                            }
                            tr {
                                td {
                                    style = "width: 25%;"
                                    +"بازه زمانی : "
                                    span {
                                        style = "font-weight: 500;"
                                        // Both bounds come from the single "date" filter, the same
                                        // one refreshData shows on screen.
                                        val first = dialogFragment.viewModel.filters.single { it.name == "date" }.date1
                                        val last = dialogFragment.viewModel.filters.single { it.name == "date" }.date2
                                        // Without a selected range, the earliest and latest transaction dates are used
                                        val dateOne = first?.let { AppUtils.formatDate(it) }
                                            ?: AppUtils.formatDate(data.minOf { it.date ?: DateTime() })
                                        // Items with no date count as the current time; on an
                                        // empty list minOf and maxOf throw, so a missing bound
                                        // needs at least one row.
                                        val dateTwo = last?.let { AppUtils.formatDate(it) }
                                            ?: AppUtils.formatDate(data.maxOf { it.date ?: DateTime() })
                                        text("$dateOne تا $dateTwo")
                                    }
                                }
                                td {
                                    style = "width: 25%;text-align: center;"
                                    +"حساب : "
                                    span {
                                        style = "font-weight: 500;"
                                        // Whatever name the account-name flow last stored; it
                                        // stays empty or stale until that flow has emitted.
                                        text(dialogFragment.viewModel.accountName)
                                    }
                                }
                                td {
                                    style = "width: 25%;text-align: center;"
                                    +"تفصیل : "
                                    span {
                                        style = "font-weight: 500;"
                                        // detailName is set outside this class; this only prints
                                        // its current value.
                                        text(dialogFragment.viewModel.detailName)
                                    }
                                }
                                td {
                                    style = "width: 25%;text-align: left;"
                                    +"پروژه : "
                                    // The project cell always prints "-".
                                    span {
                                        style = "font-weight: 500;"
                                        +"-"
                                    }
                                }
                            }
                        }
                    }
                }
                appendHTML().table(classes = "tbl-main") {
                    thead {
                        tr {
                            td {
                                div(classes = "header-space") {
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
                                        style = "border-bottom: 1pt solid #000;"
                                        thead {
                                            tr {
                                                th {
                                                    +"#"
                                                }
                                                th {
                                                    +(dialogFragment.getString(R.string.date))
                                                }
                                                th {
                                                    +dialogFragment.getString(R.string.number)
                                                }
                                                th {
                                                    +dialogFragment.getString(R.string.account)
                                                }
                                                th {
                                                    +(dialogFragment.getString(R.string.detail))
                                                }
                                                th {
                                                    +(dialogFragment.getString(R.string.description_sh))
                                                }
                                                th {
                                                    +dialogFragment.getString(R.string.debtor)
                                                }
                                                th {
                                                    +dialogFragment.getString(R.string.creditor)
                                                }
                                                th {
                                                    +"تراز"
                                                }
                                                th {
                                                    +"تش"
                                                }
                                            }
                                        }
                                        tbody {

                                            // appendLedgerRow writes straight into the builder
                                            // that appendHTML streams into, so each row lands
                                            // inside this tbody in data order.
                                            data.forEach { item ->
                                                unsafe {
                                                    appendLedgerRow(this@buildString, item, dialogFragment)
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
                                div(classes = "footer-space") {
                                }

                            }
                        }
                    }

                }
                // The stylesheet is appended after both HTML blocks, so it sits at the end of the
                // page.
                appendLine(dialogFragment.reportStyle.getCss())
            }
        }

    }

}
