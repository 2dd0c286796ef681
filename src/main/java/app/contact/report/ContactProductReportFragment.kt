/*
 * Shows one contact's bought and sold products as a list inside the parent contact view, and
 * renders the same data as printable HTML. onAttach takes the parent and builds the adapter.
 * onCreate then makes fresh result keys, seeds the filter list with a date range, and registers
 * result listeners through the parent. onViewCreated wires the list and the parent's buttons.
 * Every filter result, date result and resume goes through reloadData, which copies the parent's
 * start and end dates into the "date" filter and starts a new collection of the view model's
 * product flow. buildReportHtml reads the same filter list, so both paths need exactly one "date"
 * entry.
 */
package app.contact.report

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.contact.ContactViewModel
import app.contact.contactBuyingSellingProductData
import ui.adapters.BuyingSellingProductsAdapter as ReportAdapter
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentContactReportTabBinding as RefreshListBinding
import app.ui.ViewUtils as AppUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactBuyingSellingProductsListModel
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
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
import kotlinx.html.unsafe
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Report tab hosted inside ContactViewFragment. It lists the products bought from and sold to one
 * contact, and builds the matching printable HTML report.
 */
class ContactProductReportFragment : BaseNetworkFragment() {
    /**
     * Resolved lazily through Koin on first access. onCreate is the first shown code to touch it,
     * when it sets contactId.
     */
    val viewModel: ContactViewModel by viewModel()
    @JvmField var contactFragment: ContactViewFragment? = null
    /**
     * Non-null only between onCreateView and onDestroyView. The safe calls in onViewCreated run
     * inside that window.
     */
    var binding: RefreshListBinding? = null
    /**
     * Every reload path in this fragment sets this back to 0 before calling reloadData.
     */
    var pageOffset = INITIAL_INDEX
    var adapter: ReportAdapter? = null
    /**
     * Empty until onCreate assigns it. The filter click listener reads it only when clicked, which
     * happens after onCreate.
     */
    @JvmField var listRequestKey = ""
    @JvmField var filterRequestKey = ""
    /**
     * This is the key the date-range result listener below waits on. The Java listeners read these
     * fields directly.
     */
    @JvmField var dateRangeRequestKey = ""
    var shouldReload = true

    /**
     * onAttach runs before onCreate, so contactFragment is already set when onCreate registers the
     * result listeners through it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if this fragment is hosted by anything other than a ContactViewFragment.
        // The result listeners and button wiring below depend on that parent.
        contactFragment = parentFragment as ContactViewFragment
        // A new adapter is built on every attach and handed to the RecyclerView in onViewCreated,
        // so after a reattach the list uses this fresh instance.
        adapter = ReportAdapter(reportAmount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The leading digit keeps the three keys distinct when all three read the same
        // millisecond. For example, a clock of 1700 gives "11700", "21700" and "31700". Because
        // the key changes with each new instance, results sent to an earlier instance's key are
        // not delivered here.
        listRequestKey = "1${System.currentTimeMillis()}"
        filterRequestKey = "2${System.currentTimeMillis()}"
        dateRangeRequestKey = "3${System.currentTimeMillis()}"
        // If the argument is missing, the contact id falls back to 0.
        viewModel.contactId = arguments?.getLong("contact_id", 0) ?: 0
        // This filter set is rebuilt on every onCreate, which replaces whatever the view model
        // held. The date filter takes the current financial year's start and end as its initial
        // range.
        viewModel.typeFilters = arrayListOf(
            FilterListModel(
                0,
                FilterCompare.BETWEEN,
                "date",
                AppUtils.getStringOrEmpty(
                    context,
                    R.string.date
                ),
                R.drawable.ic_txt_calendar_20dp,
                false,
                true,
                date1 = AppUtils.parseDbDateTime(syncManager.findTitle(userManager.now())),
                date2 = AppUtils.parseDbDateTime(syncManager.findSymbol(userManager.now()))
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "productAccountingCode",
                "کد",
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "productName",
                AppUtils.getStringOrEmpty(
                    context,
                    R.string.product
                ),
                R.drawable.ic_txt_package_20dp,
                true
            ),
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "purchaseAmount",
                "تعداد خرید",
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "saleAmount",
                "تعداد فروش",
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "purchasePrice",
                "مبلغ خرید",
                R.drawable.ic_txt_money_20dp,
                true
            ),
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "salePrice",
                "مبلغ فروش",
                R.drawable.ic_txt_money_20dp,
                true
            )
        )
        // Any filter result restarts paging from the first page and clears the first-load flag
        // before reloading.
        contactFragment?.setFragmentResultListener(filterRequestKey) { _, _ ->
            pageOffset = 0
            // The result bundle is ignored. Only the arrival of a result on filterRequestKey
            // matters, and the filters already held by the view model are reused as they are.
            viewModel.isFirstLoad = false
            reloadData()
        }
        // These listeners are registered through the parent, so the fragment-ktx extension stores
        // them in the parent's fragment manager and ties them to the parent's lifecycle, not this
        // tab's. Registering again with the same key replaces the earlier listener.
        contactFragment?.setFragmentResultListener(listRequestKey) { _, result ->
            val list: String = result.getString("list", "")
            // An empty or missing "list" makes Gson return null. Assigning that to a non-null
            // MutableList then throws at runtime.
            val typeFilters: MutableList<FilterListModel> =
                dateGson().fromJson<MutableList<FilterListModel>>(
                    list,
                    object : TypeToken<MutableList<FilterListModel>>() {}.type
                )
            // The whole filter list is replaced, so the decoded list must itself contain the
            // "date" entry that reloadData and buildReportHtml look up. For example, a list
            // without "date" makes the reloadData call below throw.
            viewModel.typeFilters =
                typeFilters
            viewModel.isFirstLoad = false
            pageOffset = 0
            reloadData()
        }
        contactFragment?.setFragmentResultListener(dateRangeRequestKey) { _, result ->
            val list: String = result.getString("date_range", "")
            // The dialog answers under "date_range". A missing entry gives "", Gson then returns
            // null, and the !! below turns that into a NullPointerException.
            val filter =
                dateGson().fromJson<FilterListModel>(
                    list,
                    object : TypeToken<FilterListModel>() {}.type
                )
            // If no filter is named "date", the index is -1 and the assignment throws. The list
            // sent from the list screen must keep a "date" entry.
            val index = viewModel.typeFilters.indexOfLast { it.name == "date" }
            // The parent's dates are updated as well as the filter. reloadData copies the parent's
            // dates back into the filter, so setting only the filter would be overwritten.
            viewModel.typeFilters[index] = filter!!
            contactFragment?.startDate = filter.date1
            contactFragment?.endDate = filter.date2
            viewModel.isFirstLoad = false
            pageOffset = 0
            reloadData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = RefreshListBinding.inflate(inflater, container, false)
        // Only valid between onCreateView and onDestroyView. binding is nulled in onDestroyView.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be released while the fragment instance
        // itself stays alive, for example on the back stack.
        binding = null
    }

    /**
     * Reloads from page 0 every time the fragment resumes, including after returning from the
     * filter, PDF or detail screens.
     */
    override fun onResume() {
        super.onResume()
        // onResume also runs right after the first view creation, and onCreate never calls
        // reloadData. The tab's first load therefore comes from here.
        pageOffset = 0
        viewModel.isFirstLoad = false
        reloadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new layout manager is needed on each view creation because the RecyclerView is a new
        // instance each time, while the adapter is reused.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        adapter?.setLoadingLayout(R.layout.loading_view)
        binding?.secondaryView?.setOnRefreshListener(ContactReportRefreshListener(12, this))
        // Opens the purchase/sale history for the tapped product of this contact. The position
        // must be a valid adapter index.
        adapter?.setOnItemChildClickListener(ProductItemClickListener(this))
        // These click listeners are set on the parent's views. The key passed in the route is the
        // one the matching result listener above waits on.
        contactFragment?.binding?.button2?.setOnClickListener(ContactReportFilterClickListener(18, this))
        // The PDF route reuses listRequestKey, joined to the contact id with an underscore.
        contactFragment?.binding?.button7?.setOnClickListener(ContactSortDateClickListener(this, 0))
        // setOnClickListener replaces any earlier listener on the parent's views. The parent's
        // buttons therefore act for whichever tab ran onViewCreated last. Action 0 on button7 and
        // action 1 on card2 pick the listener's two modes.
        contactFragment?.binding?.card2?.setOnClickListener(ContactSortDateClickListener(this, 1))
    }

    /**
     * The parent's start and end dates always win over the date filter. They are copied into the
     * "date" filter before each request, and that filter must exist or the lookup returns -1 and
     * throws.
     */
    fun reloadData() {
        contactFragment?.updateDateLabels()
        // indexOfLast picks the last match if several filters are named "date". buildReportHtml
        // uses single, which throws in that same case.
        val index = viewModel.typeFilters.indexOfLast { it.name == "date" }
        // apply changes the filter object inside the list in place. With no parent reference both
        // dates become null, and buildReportHtml then falls back to the item dates.
        viewModel.typeFilters[index].apply {
            date1 = contactFragment?.startDate
            date2 = contactFragment?.endDate
        }
        // Each call starts a new collection in the view lifecycle scope. Earlier collections keep
        // running until that scope ends.
        viewModel.contactBuyingSellingProductData()
            .onEach { ProductDataCollector(this, it)() }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * The totals are summed while the rows are written. The footer row must therefore come after
     * the row loop, or it would show the totals as 0.
     */
    fun buildReportHtml(
        list: List<ContactBuyingSellingProductsListModel>,
        totalPriceShow: String
    ): String {
        // These are running sums that only the two price cells add to. The footer row reads them
        // once the row loop has finished.
        var purchasePrice = 0L
        var salePrice = 0L
        // buildString gathers the header, the main table and the shared footer into one string, in
        // that order.
        return buildString {
            // The header is a fixed 100px block. The matching 100px header-space row in tbl-main's
            // thead keeps the page content clear of it.
            appendHTML().header {
                style = "height:100px;"
                div(classes = "box-square") {
                    table(classes = "tbl-header") {
                        tr {
                            td {
                                // A colspan of 4 spans the four cells of the third header row
                                // below, so the business name and the report title use the full
                                // width.
                                attributes["colspan"] = "4"
                                span(classes = "business-name") {
                                    +preferencesDao.getBusinessName()
                                }
                            }
                        }
                        tr {
                            td {
                                attributes["colspan"] = "4"
                                span(classes = "report-type") {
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
                                    // single throws unless exactly one filter is named "date".
                                    val date1 = viewModel.typeFilters.single { it.name == "date" }.date1
                                    // When the date filter has no start date, the earliest item
                                    // date is used instead, and a null item date counts as the
                                    // current time. For example, one past-dated item plus one
                                    // undated item give that past day as the start and now as the
                                    // end. With an empty list and a missing date, minOf or maxOf
                                    // throws.
                                    val date2 = viewModel.typeFilters.single { it.name == "date" }.date2
                                    +"${(if (date1 != null) AppUtils.formatDateYmd(date1) else AppUtils.formatDateYmd(list.map { it.date ?: DateTime() }.minOf { it }))} تا ${(if (date2 != null) AppUtils.formatDateYmd(date2) else AppUtils.formatDateYmd(list.map { it.date ?: DateTime() }.maxOf { it }))}"
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"شخص : "
                                strong {
                                    style = "font-weight: 500;"
                                    +(totalPriceShow)
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"نمایش : "
                                strong {
                                    style = "font-weight: 500;"
                                    +"خرید و فروش کالا"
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
                                            // There are seven header cells. Each item row and the
                                            // totals row also have seven cells, c0 to c6, so the
                                            // columns line up.
                                            th {
                                                +"#"
                                            }
                                            th {
                                                +"کد"
                                            }
                                            th {
                                                +getString(com.garvatia.aino.R.string.product)
                                            }
                                            th {
                                                +"تعداد خرید"
                                            }
                                            th {
                                                +"تعداد فروش"
                                            }
                                            th {
                                                +"مبلغ خرید"
                                            }
                                            th {
                                                +"مبلغ فروش"
                                            }
                                        }
                                    }
                                    tbody {
                                        // The row order follows the list order. pid carries the
                                        // product id on each row.
                                        list.forEach { item ->
                                            // Each row is written straight into the report builder
                                            unsafe {
                                                appendHTML().tr {
                                                    attributes["pid"] = "${item.productId}"
                                                    td(classes = "c0") {
                                                        // Column c0 prints the accounting code only when it
                                                        // is non-null. c1 prints "-" for a null or 0 code.
                                                        item.productAccountingCode?.let { +"$it" }
                                                    }
                                                    td(classes = "c1") {
                                                        val code = item.productAccountingCode ?: 0
                                                        +if (code == 0) "-" else "$code"
                                                    }
                                                    td(classes = "c2 bold") {
                                                        +(item.productName ?: "-")
                                                    }
                                                    // A null amount prints as 0. Amounts are never
                                                    // summed, and only the two price columns feed the
                                                    // footer totals.
                                                    td(classes = "c3") {
                                                        +"${item.purchaseAmount ?: 0}"
                                                    }
                                                    td(classes = "c4") {
                                                        +"${item.saleAmount ?: 0}"
                                                    }
                                                    td(classes = "c5 bold") {
                                                        // A null price counts as 0, so it adds nothing to
                                                        // the footer total but is still printed.
                                                        val totalPurchase = item.purchasePrice ?: 0
                                                        // The running sum is a Long. With the prices summed
                                                        // here, for example 1500 + 2500 = 4000, the footer
                                                        // shows 4000.
                                                        purchasePrice += totalPurchase
                                                        +"${reportAmount.format(totalPurchase, withCurrency = true, withTag = false)}"
                                                    }
                                                    td(classes = "c6 bold") {
                                                        // Sale prices follow the same null-as-0 rule as
                                                        // purchase prices, and they feed the second footer
                                                        // total.
                                                        val totalPrice = item.salePrice ?: 0
                                                        salePrice += totalPrice
                                                        +"${reportAmount.format(totalPrice, withCurrency = true, withTag = false)}"
                                                    }
                                                }
                                            }
                                        }
                                        // The totals row sits inside tbl-item's tbody, after all
                                        // item rows, with empty cells so the two sums line up
                                        // under columns c5 and c6.
                                        tr(classes = "footer-total") {
                                            td(classes = "c0") {
                                                +""
                                            }
                                            td(classes = "c1") {
                                                +""
                                            }
                                            td(classes = "c2 bold") {
                                                style = "text-align: right;"
                                                +getString(com.garvatia.aino.R.string.total)
                                            }
                                            td(classes = "c3") {
                                                +""
                                            }
                                            td(classes = "c4") {
                                                +""
                                            }
                                            // The totals are formatted with the same reportAmount
                                            // settings as the row cells, so totals and rows show
                                            // the same currency style.
                                            td(classes = "c5 bold") {
                                                +"${
                                                    reportAmount.format(
                                                        purchasePrice,
                                                        withCurrency = true,
                                                        withTag = false
                                                    )
                                                }"
                                            }
                                            td(classes = "c6 bold") {
                                                +"${
                                                    reportAmount.format(
                                                        salePrice,
                                                        withCurrency = true,
                                                        withTag = false
                                                    )
                                                }"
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
                            // No style is set on this spacer, unlike the 100px header-space in the
                            // thead.
                            div(classes = "footer-space") {
                            }
                        }
                    }
                }
            }
            // The app's shared HTML footer is appended after the main table as raw text.
            appendLine(appConfig.getHtmlFooter())
        }
    }

    companion object {
        /**
         * Starting page offset. reloads also reset pageOffset to 0 directly.
         */
        const val INITIAL_INDEX = 0
    }
}
