/*
 * Shows a product's transactions in a list inside a parent ProductViewFragment and builds a
 * printable HTML report of them. onCreate fills the view model's filter list and registers three
 * fragment result listeners, each under its own key for this instance. Each listener replaces
 * filters or the date range, resets paging and calls reloadData. reloadData copies the parent's
 * start and end dates into the date filter, then collects the view model's transaction flow and
 * hands each emission to ProductTransactionDataLoader. The parent fragment is shared state:
 * through productView it supplies the dates, the unit type and the buttons this fragment wires up.
 */
package app.product.customersellers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.transaction.ProductTransactionAdapter
import org.joda.time.DateTime as DateValue
import app.product.viewmodel.ProductViewModel
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentProductTabBinding as RefreshListBinding
import app.widget.sticky.ItemSpacingDecoration as StickyHeaderDecoration
import app.ui.ViewUtils as AppUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductTransactionsListModelMain
import com.garvatia.aino.ui.product.fragment.ProductViewClickListener
import com.garvatia.aino.ui.product.fragment.ProductViewFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.ktor.util.date.getTimeMillis
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.b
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

/**
 * Must be added as a child of a ProductViewFragment, because onAttach casts parentFragment to that
 * type.
 */
class ProductTransactionsFragment : BaseNetworkFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * window, so every access goes through a safe call.
     */
    var binding: RefreshListBinding? = null

    /**
     * Koin supplies this view model lazily and scopes it to this fragment; its typeFilters list is
     * the shared filter state that the listeners and reloadData read and replace.
     */
    val viewModel: ProductViewModel by viewModel()
    private var productView: ProductViewFragment? = null
    /**
     * The listeners, onResume and the refresh path reset this to DEFAULT_INDEX before a fresh
     * load.
     */
    var page: Int = DEFAULT_INDEX
    /**
     * Created in onAttach, so it already exists when onViewCreated attaches it to the RecyclerView
     * and the sticky decoration.
     */
    var adapter: ProductTransactionAdapter? = null
    /**
     * These three request keys are set in onCreate and are unique to this instance, so results
     * meant for another fragment under the same parent are not picked up.
     */
    @JvmField var listRequestKey: String = ""
    var resetRequestKey: String = ""
    @JvmField var dateRangeRequestKey: String = ""
    private var isFirstLoad: Boolean = true
    /** Set for a load that keeps the shown rows until its result comes (ProductTransactionDataLoader). */
    var needsRefresh = false

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Builds the report as one HTML string: a header table with the business name, period and
     * product, then a main table of rows and totals, and finally the configured report footer. If
     * a date filter bound is null, rows must be non-empty, because minOf and maxOf need at least
     * one element.
     */
    fun buildReportHtml(
        rows: List<ProductTransactionsListModelMain>,
        productTitle: String
    ): String {
        // The header and the main table are written as two separate appendHTML calls into the same
        // builder, so they come out as sibling elements in one string.
        return buildString {

            appendHTML().header {
                style = "height:100px;"

                div("box-square") {

                    table("tbl-header") {

                        tr {
                            td {
                                colSpan = "4"

                                span("business-name") {
                                    +syncManager.getBusinessName()
                                }
                            }
                        }
                        tr {
                            td {
                                colSpan = "4"

                                span("report-type") {
                                    +"کارت حساب کالا"
                                }
                            }
                        }
                        tr {
                            td {
                                style =
                                    "width: 25%;"
                                +"بازه زمانی : "
                                b {
                                    style = "font-weight: 500;"
                                    // single throws unless exactly one filter is named date, so
                                    // the list built in onCreate and any list received later must
                                    // keep exactly one such entry.
                                    val filterDate1 =
                                        viewModel.typeFilters.single { (it.name == "date") }.date1
                                    val filterDate2 =
                                        viewModel.typeFilters.single { (it.name == "date") }.date2
                                    // A set filter bound wins. Otherwise the period falls back to
                                    // the earliest or latest row date, and a row with no date
                                    // counts as the current time.
                                    val from = if (filterDate1 != null) {
                                        AppUtils.formatDate(filterDate1)
                                    } else {
                                        AppUtils.formatDate(rows.minOf { it.date ?: DateValue() })
                                    }
                                    val to = if (filterDate2 != null) {
                                        AppUtils.formatDate(filterDate2)
                                    } else {
                                        AppUtils.formatDate(rows.maxOf { it.date ?: DateValue() })
                                    }
                                    +"$from تا $to"
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"کالا : "
                                b {
                                    style = "font-weight: 500;"
                                    +productTitle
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

            // The thead spacer below is 100px high, the same as the header's style, and the tfoot
            // holds a footer-space div.
            appendHTML().table("tbl-main") {

                thead {

                    tr {

                        td {
                            div("header-space") {
                                style =
                                    "height:100px;"
                            }
                        }
                    }
                }

                tbody {

                    tr {
                        td {

                            div("content") {

                                // The item table has nine header columns. Data rows fill only the
                                // date, input and output cells.
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"

                                    thead {

                                        tr {
                                            th { +"#" }
                                            th { +getString(R.string.date) }
                                            th { +getString(R.string.number) }

                                            th { +getString(R.string.description_sh) }
                                            th { +getString(R.string.contact) }

                                            th { +"ورود".toString() }
                                            th { +"خروج".toString() }
                                            th { +"تراز".toString() }
                                            th { +getString(R.string.price_amount) }
                                        }
                                    }

                                    tbody {

                                        // Only rows with itemType 1 appear in the table and count
                                        // toward the totals; all other rows are dropped here.
                                        val filteredRows =
                                            rows.filter { it.itemType == 1 }

                                        // Totals and unit name of the listed transactions
                                        val totalInput = filteredRows.fold(BigDecimal.ZERO) { acc, item ->
                                            acc + (item.input ?: BigDecimal.ZERO)
                                        }
                                        // Null amounts count as zero. For example, inputs of 5,
                                        // null and 3 give totalInput 8.
                                        val totalOutput = filteredRows.fold(BigDecimal.ZERO) { acc, item ->
                                            acc + (item.output ?: BigDecimal.ZERO)
                                        }
                                        // The fold ignores the accumulator, so unitName ends as
                                        // the last filtered row's unit name, or the empty string
                                        // when no row passes the filter.
                                        val unitName = filteredRows.fold("") { acc, item ->
                                            item.unitName
                                        }


                                        // Each row is written as raw markup through unsafe, not
                                        // built with the DSL. Missing dates or amounts leave their
                                        // cells empty, and amounts are formatted and then
                                        // digit-localized.
                                        filteredRows.forEach { item ->
                                            unsafe {
                                                +("<tr><td></td>" +
                                                    "<td>${item.date?.let { AppUtils.formatDate(it) }.orEmpty()}</td>" +
                                                    "<td></td><td></td><td></td>" +
                                                    "<td>${item.input?.let { AppUtils.localizeDigits(AppUtils.formatNumber(it)) }.orEmpty()}</td>" +
                                                    "<td>${item.output?.let { AppUtils.localizeDigits(AppUtils.formatNumber(it)) }.orEmpty()}</td>" +
                                                    "<td></td><td></td></tr>")
                                            }
                                        }

                                        // The totals row keeps the same nine cell positions as the
                                        // header, so c5 and c6 line up under the input and output
                                        // columns.
                                        tr("footer-total") {
                                            td("c0") {
                                                +""
                                            }

                                            td("c1") {
                                                +""
                                            }

                                            td("c2") {
                                                +""
                                            }

                                            td("c3 bold") {
                                                style = "text-align: right;"
                                                +getString(R.string.total)
                                            }

                                            td("c4") {
                                                +""
                                            }

                                            // Each total is followed by a space and the shared
                                            // unitName. With totalInput 8 and unit kg, the cell
                                            // reads as the localized 8 followed by kg.
                                            td("c5 bold") {
                                                +(AppUtils.localizeDigits(AppUtils.formatNumber(totalInput)) + " " + unitName)
                                            }

                                            td("c6 bold") {
                                                +(AppUtils.localizeDigits(AppUtils.formatNumber(totalOutput)) + " " + unitName)
                                            }

                                            td("c7") {
                                                +""
                                            }

                                            td("c8") {
                                                +""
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

            // The footer HTML from appConfig is appended after both tables, closing the report
            // string.
            appendLine(appConfig.getReportFooter())
        }
    }

    /**
     * Runs before onCreate. It fixes productView for every later use and builds the adapter with
     * navigationHelper.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        productView = parentFragment as ProductViewFragment
        adapter = ProductTransactionAdapter(navigationHelper)
    }

    /**
     * Sets the request keys, product id and default filters before any listener can fire, since
     * the listeners and reloadData depend on all three.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The suffixes 1, 2 and 3 keep the three keys distinct even when getTimeMillis returns the
        // same value for all three calls.
        listRequestKey = "${getTimeMillis()}1"
        resetRequestKey = "${getTimeMillis()}2"
        dateRangeRequestKey = "${getTimeMillis()}3"

        // A missing arguments bundle or product_id entry falls back to 0.
        viewModel.productId =
            arguments?.getLong("product_id", 0L) ?: 0L

        // Exactly one entry is named date, which buildReportHtml's single call needs. Its default
        // range comes from parsing the syncManager results for userManager.now().
        viewModel.typeFilters = arrayListOf(
            //Date
            FilterListModel(
                0, FilterCompare.BETWEEN,
                "date",
                AppUtils.getStringOrEmpty(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp,
                true,
                true,
                date1 = AppUtils.parseDate(syncManager.findTitle(userManager.now())),
                date2 = AppUtils.parseDate(syncManager.findSymbol(userManager.now())),
            ),
            //Code
            FilterListModel(
                2, FilterCompare.EQUAL,
                "documentNumber",
                AppUtils.getStringOrEmpty(context, R.string.number),
                R.drawable.ic_txt_hash_20dp,
                false,
            ),
            //invoiceTitle
            FilterListModel(
                1, FilterCompare.INCLUDE,
                "invoiceTitle",
                AppUtils.getStringOrEmpty(context, R.string.description_sh),
                R.drawable.ic_txt_description_22dp,
                false,
            ),
            //Contact
            FilterListModel(
                1, FilterCompare.INCLUDE,
                "contactName",
                AppUtils.getStringOrEmpty(context, R.string.contact),
                R.drawable.ic_txt_contact_20dp,
                false,
            ),
            //input
            FilterListModel(
                2, FilterCompare.EQUAL,
                "input",
                "ورود",
                R.drawable.ic_txt_hash_20dp,
                false,
            ),
            //output
            FilterListModel(
                2, FilterCompare.EQUAL,
                "output",
                "خروج",
                R.drawable.ic_txt_hash_20dp,
                false,
            ),
            //remain
            FilterListModel(
                2, FilterCompare.EQUAL,
                "remain",
                "تراز",
                R.drawable.ic_txt_hash_20dp,
                false,
            ),
            //Price
            FilterListModel(
                3, FilterCompare.EQUAL,
                "price",
                AppUtils.getStringOrEmpty(context, R.string.price_amount),
                R.drawable.ic_txt_money_20dp,
                false,
            ),
        )

        // The ktx setFragmentResultListener is called on productView, so each listener is
        // registered on the parent's fragment manager and tied to the parent's lifecycle. This
        // reset listener only clears the loaded flag and the page before reloading.
        productView?.setFragmentResultListener(
            requestKey = resetRequestKey,
        ) { _, _ ->
            viewModel.isFilterLoaded = false
            page = DEFAULT_INDEX
            reloadData()
        }

        // Replaces the whole filter list with the JSON list sent under the list key. An empty
        // string makes Gson return null, which leaves typeFilters unusable for reloadData.
        productView?.setFragmentResultListener(
            requestKey = listRequestKey,
        ) { _, bundle ->
            val result: String = bundle.getString("list", "")

            val gson = GsonBuilder().create()
            viewModel.typeFilters =
                gson.fromJson(result, object : TypeToken<List<FilterListModel>>() {}.type)

            viewModel.isFilterLoaded = false
            page = DEFAULT_INDEX
            reloadData()
        }

        // Replaces only the date filter with the one sent under date_range and mirrors its bounds
        // onto the parent. reloadData then copies them back into the filter.
        productView?.setFragmentResultListener(
            requestKey = dateRangeRequestKey,
        ) { _, bundle ->
            val result: String = bundle.getString("date_range", "")

            val models =
                GsonBuilder().create()
                    .fromJson<FilterListModel>(result, object : TypeToken<FilterListModel>() {}.type)

            // indexOfLast gives -1 when no filter is named date, and the assignment would then
            // throw. The !! makes a null parse result throw as well.
            val index = viewModel.typeFilters.indexOfLast { it.name == "date" }
            viewModel.typeFilters = viewModel.typeFilters.toMutableList().also { it[index] = models!! }
            productView?.startDate = models.date1
            productView?.endDate = models.date2

            viewModel.isFilterLoaded = false
            page = DEFAULT_INDEX
            reloadData()

        }
    }


    /**
     * Keeps the binding in the field so onViewCreated and onDestroyView can reach it, and returns
     * its root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding =
            RefreshListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * Dropping the binding here avoids holding views after the view is destroyed while the
     * fragment itself lives on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Each resume starts again from the first page with filters marked unloaded, so returning to
     * this tab always reloads.
     */
    override fun onResume() {
        super.onResume()
        page = DEFAULT_INDEX
        viewModel.isFilterLoaded = false
        reloadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sticky decoration and the adapter share the same adapter instance created in
        // onAttach.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        val decoration = StickyHeaderDecoration(adapter)
        binding?.recyclerView?.addItemDecoration(decoration)
        binding?.recyclerView?.adapter = adapter

        adapter?.setLoadingView(R.layout.loading_view)

        // Pull-to-refresh marks filters unloaded and reloads without resetting page.
        binding?.secondaryView?.setOnRefreshListener {
            viewModel.isFilterLoaded = false
            reloadData()
        }
        adapter?.setOnItemChildClickListener(ProductTransactionClickListener(this))

        // These click listeners are set on views in the parent's binding, so the parent's filter,
        // print and date controls act on this fragment.
        productView?.binding?.materialCardViewFilter?.setOnClickListener(ProductViewClickListener(11, this))

        // The more button's menu sorts or prints; the date card opens the date range dialog, which
        // answers under dateRangeRequestKey, handled in onCreate.
        productView?.binding?.printButton?.setOnClickListener(ProductSearchClickListener(this, 0))

        productView?.binding?.materialCardViewDateFilter?.setOnClickListener(ProductSearchClickListener(this, 1))
    }

    /**
     * Each call starts a new flow collection in the view lifecycle scope, so calls that overlap
     * each deliver results to the loader until the view is destroyed.
     */
    fun reloadData() {

        // The parent refreshes its date labels first, then its startDate and endDate overwrite the
        // date filter's bounds in place, even when they are null.
        productView?.updateDateLabels()

        val index =
            viewModel.typeFilters.indexOfLast { it.name == "date" }
        val dateFilter =
            viewModel.typeFilters[index]
        dateFilter.date1 =
            productView?.startDate
        dateFilter.date2 =
            productView?.endDate

        // The unit type falls back to MAIN when the parent is absent or has no unit type. Upstream
        // work runs on the IO dispatcher, and ProductTransactionDataLoader.load gets each emitted
        // result.
        viewModel.getProductTransactions(productView?.unitType ?: InvoiceUnitType.MAIN)
            .flowOn(Dispatchers.IO)
            .onEach(ProductTransactionDataLoader(this)::load)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
