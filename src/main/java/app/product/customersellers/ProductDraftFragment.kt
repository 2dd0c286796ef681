/*
 * Shows a product's drafts as a paged list tab inside ProductViewFragment and builds a printable
 * HTML report of them. onAttach must run first: it takes the parent as productView and creates the
 * adapter, and onCreate and onViewCreated then use them to register result listeners and wire the
 * parent's buttons. Filter state lives in ProductViewModel.dateFilters, and the result listeners
 * replace it. Every refresh resets page and filterLoaded, then calls reloadList, which copies the
 * parent's start and end dates into the "date" entry and collects getProductDrafts into
 * ProductDraftDataLoader. buildReportHtml2 reads that same "date" entry for the report's period
 * line.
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
import app.adapter.transaction.DraftsAdapter
import app.product.viewmodel.ProductViewModel
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentProductTabBinding as RefreshListBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductDraftsListModelMain
import com.garvatia.aino.ui.product.fragment.ProductViewClickListener
import com.garvatia.aino.ui.product.fragment.ProductViewFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime as DateValue
import io.ktor.util.date.getTimeMillis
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
import java.math.BigDecimal

class ProductDraftFragment : BaseNetworkFragment() {
    /**
     * Set in onAttach from parentFragment, and every use is null-checked with ?., so a null parent
     * turns those calls into no-ops.
     */
    private var productView: ProductViewFragment? = null
    /**
     * Created in onAttach with the base fragment's navigationHelper, so it outlives each view and
     * is attached to the new RecyclerView in onViewCreated.
     */
    var adapter: DraftsAdapter? = null

    /**
     * Koin's viewModel() delegate scopes this ProductViewModel to the fragment; productId,
     * dateFilters and filterLoaded on it are written by onCreate and by every refresh path.
     */
    val viewModel: ProductViewModel by viewModel()

    /**
     * Every refresh path (the result listeners, the swipe, onResume) writes INITIAL_PAGE here
     * before reloadList; nothing in this class moves it forward.
     */
    var page: Int = INITIAL_PAGE

    /**
     * Empty until onCreate fills them, so a result sent under one of these keys before then cannot
     * reach this fragment.
     */
    @JvmField var startDateKey=""
    var  endDateKey = ""
    @JvmField var dateRangeKey = ""

    private var _binding: RefreshListBinding? = null
    /**
     * Null before onCreateView and after onDestroyView, so callers go through ?. and skip view
     * work while no view exists.
     */
    val binding get() = _binding
    var needsReload = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The three result keys share one timestamp-based prefix per instance, and the 1/2/3
        // suffix keeps them distinct from each other even when the clock reads the same for all
        // three calls.
        startDateKey= "${getTimeMillis()}1"
        // Each key reads the clock on its own, so the prefixes can differ: the first key might get
        // prefix 1000 and the second 1001. Only the suffix is certain to differ between the three
        // keys.
        endDateKey= "${getTimeMillis()}2"
        dateRangeKey= "${getTimeMillis()}3"
        // A missing "product_id" argument or missing arguments both leave the id at 0.
        viewModel.productId = arguments?.getLong("product_id", 0L) ?: 0L

        // Later code finds the date filter by name "date". indexOfLast needs at least one such
        // entry, and the single() calls in the report need exactly one.
        viewModel.dateFilters = arrayListOf(
            FilterListModel(
                0,
                FilterCompare.BETWEEN,
                "date",
                ViewUtils.getStringOrEmpty(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp,
                true,
                true,
                date1 = ViewUtils.parseDbDateTime(syncManager.findTitle(userManager.now())),
                date2 = ViewUtils.parseDbDateTime(syncManager.findSymbol(userManager.now()))
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "invoiceTitle",
                ViewUtils.getStringOrEmpty(context, R.string.description_sh),
                R.drawable.ic_txt_description_22dp,
                true
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "contactName",
                ViewUtils.getStringOrEmpty(context, R.string.contact),
                R.drawable.ic_txt_contact_20dp,
                true
            ),
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "input",
                "ورود",
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "output",
                "خروج",
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "price",
                ViewUtils.getStringOrEmpty(
                    context,
                    R.string.price_amount
                ),
                R.drawable.ic_txt_money_20dp,
                true
            )
        )

        // This result carries no payload that is read. It only forces a fresh load from the first
        // page.
        productView?.setFragmentResultListener(endDateKey) { _, _ ->
            viewModel.filterLoaded = false
            // Same three steps as every other refresh path: clear filterLoaded, go back to
            // INITIAL_PAGE, then reload.
            page = INITIAL_PAGE
            reloadList()
        }
        // The bundle holds the whole filter list as JSON, and it replaces the view model's filters
        // before the reload.
        productView?.setFragmentResultListener(startDateKey) { _, bundle ->
            val json = bundle.getString("list", "")
            // Unlike the filter button in ProductClickHandler, this Gson has no
            // DateTimeJsonAdapter registered, so it reads the list with its default type handling.
            val filters: List<FilterListModel> = GsonBuilder().create()
                .fromJson(json, object : TypeToken<List<FilterListModel>>() {}.type)
            viewModel.updateFilterListModel(filters)
            viewModel.filterLoaded = false
            page = INITIAL_PAGE
            reloadList()
        }

        // The date-range dialog answers with one FilterListModel, not the whole list.
        productView?.setFragmentResultListener(dateRangeKey) { _, bundle ->
            val json = bundle.getString("date_range", "")
            val selectedModel = GsonBuilder().create()
                .fromJson<FilterListModel>(json, object : TypeToken<FilterListModel>() {}.type)
            // Only the last "date" entry is replaced. If there is none, the index is -1 and the
            // assignment throws.
            val lastDateIndex = viewModel.dateFilters.indexOfLast { it.name == "date" }
            // toMutableList makes a copy, so the view model gets a new list instance with one
            // entry swapped, and the old list is left unchanged.
            viewModel.dateFilters = viewModel.dateFilters.toMutableList().also { it[lastDateIndex] = selectedModel!! }

            // The parent's start and end dates are updated too, because reloadList copies them
            // back into the date filter.
            productView?.startDate = selectedModel.date1
            productView?.endDate = selectedModel.date2

            // Every filter change clears filterLoaded and resets the page before reloading, so
            // results start again from the first page.
            viewModel.filterLoaded = false
            page = INITIAL_PAGE
            reloadList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding=RefreshListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only the view tree is released here; the adapter, productView and the filters on the
        // view model stay for the next onCreateView.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded from the first page each time the fragment resumes, not only on
        // first display.
        page = INITIAL_PAGE
        viewModel.filterLoaded = false
        reloadList()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new LinearLayoutManager is made for each view, because a layout manager can belong to
        // only one RecyclerView.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter already exists here because onAttach creates it before any view is made.
        binding?.recyclerView?.adapter = adapter
        adapter?.setLoadingLayout(R.layout.loading_view)
        // A swipe on secondaryView runs the same reset-and-reload steps as the result listeners.
        binding?.secondaryView?.setOnRefreshListener {
            page = INITIAL_PAGE
            viewModel.filterLoaded = false
            reloadList()
        }
        adapter?.setOnItemChildClickListener(ProductDraftsItemListener(this))
        // The date-range dialog receives the last "date" filter; the filter dialog the filters.
        productView?.binding?.firstView?.setOnClickListener(ReportClickListener(this, 1))
        // These listeners are set on the parent's binding, so each time this child's view is
        // recreated the parent's buttons point at this instance again.
        productView?.binding?.secondView?.setOnClickListener(ProductViewClickListener(10, this))
        // The second argument, 1 for firstView and 0 here, is all that tells the two
        // ReportClickListener instances apart.
        productView?.binding?.reportMenuButton?.setOnClickListener(ReportClickListener(this, 0))
        productView?.binding?.cardView?.setOnClickListener {
            // A tap toggles the small card between visible and gone.
            if (productView?.binding?.smallCardView?.visibility == View.VISIBLE) {
                productView?.binding?.smallCardView?.visibility = View.GONE
            } else {
                productView?.binding?.smallCardView?.visibility = View.VISIBLE
            }

        }
    }


    fun reloadList() {

        // The parent's startDate and endDate are the source of truth. They overwrite the date
        // filter's bounds on every reload.
        productView?.updateDateLabels()
        val dateIndex = viewModel.dateFilters.indexOfLast { it.name == "date" }
        // The entry is changed in place, so the list held by viewModel.dateFilters sees the new
        // bounds without being reassigned.
        val dateFilter = viewModel.dateFilters[dateIndex]
        // A null start or end date on the parent is copied as null, and the report then falls back
        // to the earliest or latest draft date.
        dateFilter.date1 = productView?.startDate
        dateFilter.date2 = productView?.endDate
        // The unit type falls back to MAIN when the parent gives none. Collection runs in the view
        // lifecycle scope, so it stops when the view is destroyed.
        viewModel.getProductDrafts(productView?.unitType ?: InvoiceUnitType.MAIN)
            .flowOn(Dispatchers.IO)
            .onEach(ProductDraftDataLoader(this)::load)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if this fragment is hosted by anything other than ProductViewFragment.
        productView = parentFragment as ProductViewFragment
        // A new adapter is made on every attach, so rows from an earlier attachment are not
        // carried over.
        adapter = DraftsAdapter(navigationHelper)
    }

    companion object {
        const val INITIAL_PAGE = 0

        /**
         * The page is built as a header block, then the main table, then the print style, all
         * appended to one string.
         */
        fun buildReportHtml2(fragment: ProductDraftFragment, drafts: List<ProductDraftsListModelMain>, nameProduct: String): String {
            // The sums grow while the rows are written, so the footer row, written after the loop,
            // sees the finished totals; with no drafts both stay ZERO and the unit stays empty.
            var inputSum = BigDecimal.ZERO
            var outputSum = BigDecimal.ZERO
            // After the loop, unit holds the unit name of the last draft, and both footer totals
            // are labelled with it.
            var unit = ""

            // One StringBuilder receives everything in document order: both appendHTML blocks, the
            // raw rows from ProductDraftTableBuilder (given this@buildString) and the appended
            // stylesheet.
            return buildString {
                appendHTML().header {
                    // Any change to this height needs the same change in the header-space spacer
                    // of the main table.
                    style = "height:100px;"
                    div("box-square") {
                        table("tbl-header") {
                            // colSpan 4 lets the business name and the report title span the four
                            // info cells of the row below.
                            tr { td { colSpan = "4"; p("business-name") { +fragment.syncManager.businessName() } } }
                            tr { td { colSpan = "4"; p("report-type") { +"کارت حساب کالا" } } }
                            tr {
                                td {
                                    style = "width: 25%;"; +"بازه زمانی : "
                                    span {
                                        style = "font-weight: 500;"
                                        val startDate: DateValue?
                                        val endDate: DateValue?
                                        startDate = fragment.viewModel.dateFilters.single { it.name=="date" }.date1
                                        // Both bounds come from the entry that reloadList last
                                        // updated. When a bound is null, the earliest (start) or
                                        // latest (end) draft date is printed instead. A draft
                                        // without a date counts as DateValue(), the current time,
                                        // and an empty list also prints the current time.
                                        endDate = fragment.viewModel.dateFilters.single { it.name=="date" }.date2
                                        +"${
                                            startDate?.let { ViewUtils.formatDateYmd(it) } ?: ViewUtils.formatDateYmd(drafts.minOfOrNull { it.date ?: DateValue() } ?: DateValue())
                                        } تا ${
                                            endDate?.let { ViewUtils.formatDateYmd(it) } ?: ViewUtils.formatDateYmd(drafts.maxOfOrNull { it.date ?: DateValue() } ?: DateValue())
                                        }"
                                    }

                                }
                                td {
                                    style = "width: 25%;text-align: center;"
                                    +"کالا : "
                                    span {
                                        style = "font-weight: 500;"
                                        +nameProduct
                                    }
                                }
                                td { style = "width: 25%;text-align: center;"
                                    +"نمایش : "
                                    span {
                                        style = "font-weight: 500;"
                                        +fragment.getString(R.string.draft)
                                    }
                                }
                                td { style = "width: 25%;text-align: left;"
                                    +"پروژه : "
                                    span {
                                        style = "font-weight: 500;"
                                        +"-"
                                    }

                                }
                            }
                        }
                    }
                }
                // The outer table's thead and tfoot hold only spacers; the items live in a nested
                // table inside its single body cell.
                appendHTML().table("tbl-main") {
                    thead {
                        tr {
                            td {
                                // This spacer has the same 100px height as the header, so the
                                // table body starts below the header on each printed page.
                                div("header-space") { style = "height:100px;" }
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
                                                // Seven header cells, the same count as the footer
                                                // row's c0 to c6 cells.
                                                th { +"#" }
                                                th { +fragment.getString(R.string.date) }
                                                th { +fragment.getString(R.string.description_sh) }
                                                th { +fragment.getString(R.string.contact) }
                                                th { +"ورود" }
                                                th { +"خروج" }
                                                th { +fragment.getString(R.string.price_amount) }
                                            }
                                        }
                                        tbody {
                                            // Rows keep the order of the drafts list, since
                                            // nothing here sorts them.
                                            drafts.forEach {
                                                unit = it.unitName
                                                // Null quantities are skipped, so they add nothing
                                                // to the totals. For example, inputs 2, null and 3
                                                // give 5.
                                                if (it.input!=null)
                                                    inputSum = inputSum.add(it.input)
                                                if (it.output!=null)
                                                    outputSum = outputSum.add(it.output)
                                                // each draft row is written as raw markup
                                                unsafe(ProductDraftTableBuilder(this@buildString, it, fragment))
                                            }

                                            // The total row sits inside the same tbody as the
                                            // drafts, so it prints once after the last item, not
                                            // on every page.
                                            tr("footer-total") {
                                                td("c0") { +"" }
                                                td("c1") { +"" }
                                                // Only this cell, which holds the total label, is
                                                // right-aligned inline.
                                                td("c2 bold") { style = "text-align: right;";+fragment.getString(R.string.total) }
                                                td("c3") { +"" }
                                                // The formatted sum has its hyphens removed before
                                                // the unit is appended.
                                                td("c4 bold") { +"${ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(inputSum))} $unit" }
                                                td("c5 bold") { +"${ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(outputSum))} $unit" }
                                                td("c6") { +"" }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // footer-space has no inline size, so any room it takes comes from the
                    // stylesheet appended after the table.
                    tfoot {
                        tr {
                            td {
                                div("footer-space") {}
                            }
                        }
                    }
                }
                // The stylesheet is appended after the markup as plain text, outside the
                // appendHTML builders.
                appendLine(fragment.printHelper.style())
            }
        }

    }

}
