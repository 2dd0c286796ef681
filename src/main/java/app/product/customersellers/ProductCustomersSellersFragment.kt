/*
 * Lists, for one product, the contacts it was bought from or sold to over the parent screen's date
 * range, and builds a printable HTML report of that list. The fragment lives inside
 * ProductViewFragment and shares its dates, unit type and buttons. It reads startDate and endDate
 * from the parent and writes them back when the date range dialog answers. Its state is
 * viewModel.statusFilters, whose single "date" entry every reload rewrites from the parent's
 * dates. The sort, filter and date dialogs answer through per-instance fragment result keys, and
 * each answer ends in reload().
 */
package app.product.customersellers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.transaction.CustomersSellersAdapter
import app.product.viewmodel.ProductViewModel
import app.ui.DateTimeJsonAdapter
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentProductTabBinding
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import com.garvatia.aino.ui.product.fragment.ProductViewClickListener
import com.garvatia.aino.ui.product.fragment.ProductViewFragment
import com.google.gson.GsonBuilder
import io.ktor.util.date.getTimeMillis
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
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
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The product view's customers and sellers tab: each contact that bought or sold the product in
 * the parent's date range, with the amounts and prices, filtered and sorted as the tab's dialogs
 * set. Its loads go through GetDataCollector, its row and menu taps through
 * ProductCustomersSellersClickHandler, its pull to refresh and filter button through the kinds
 * moved from the shared listeners (ProductTabRefreshListener 27, ProductViewClickListener 14).
 */
class ProductCustomersSellersFragment : BaseNetworkFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     * Every use goes through a safe call.
     */
    var binding: FragmentProductTabBinding? = null
    val viewModel: ProductViewModel by viewModel()
    /**
     * Built in onAttach, before any view exists, and kept across view recreation. onViewCreated
     * attaches it to each new RecyclerView.
     */
    var adapter: CustomersSellersAdapter? = null
    /**
     * The parent, cast in onAttach. Its dates, unit type and binding are all reached through it.
     */
    private var productView: ProductViewFragment? = null

    /** 0 shows the next result in the list, 1 prints it. */
    var pageNumber = 0

    /** Set for a load that keeps the shown rows until its result comes (no loading view). */
    var autoLoad = false

    /** The result keys of the sort dialog, the filter dialog and the date range dialog. */
    var resetResultKey = ""
    @JvmField var listResultKey = ""
    private var dateRangeKey = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless this fragment's parent is a
        // ProductViewFragment.
        productView = parentFragment as ProductViewFragment
        // navigationHelper comes from BaseNetworkFragment and also formats the report totals.
        adapter = CustomersSellersAdapter(navigationHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key is the current time in milliseconds with one digit appended. At time 5000 the
        // keys are "50001", "50002" and "50003". The distinct final digit keeps the three apart,
        // and keys made at different times can never be equal.
        resetResultKey = "${getTimeMillis()}1"
        listResultKey = "${getTimeMillis()}2"
        dateRangeKey = "${getTimeMillis()}3"
        // Without arguments or a "product_id" entry the id is 0.
        viewModel.productId = arguments?.getLong("product_id", 0L) ?: 0L
        // The filters ProductCustomersSellersFetch reads, each by its name.
        viewModel.statusFilters = arrayListOf(
            FilterListModel(
                0, FilterCompare.BETWEEN, "date", ViewUtils.getStringOrEmpty(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp, true, true,
                date1 = productView?.startDate, date2 = productView?.endDate
            ),
            FilterListModel(2, FilterCompare.EQUAL, "contactAccountingCode", "کد", R.drawable.ic_txt_hash_20dp, false),
            FilterListModel(
                1, FilterCompare.INCLUDE, "contactName", ViewUtils.getStringOrEmpty(context, R.string.contact),
                R.drawable.ic_txt_contact_20dp, false
            ),
            FilterListModel(2, FilterCompare.EQUAL, "purchaseAmount", "مقدار خرید", R.drawable.ic_txt_hash_20dp, false),
            FilterListModel(2, FilterCompare.EQUAL, "saleAmount", "مقدار فروش", R.drawable.ic_txt_hash_20dp, false),
            FilterListModel(3, FilterCompare.EQUAL, "purchasePrice", "مبلغ خرید", R.drawable.ic_txt_money_20dp, false),
            FilterListModel(3, FilterCompare.EQUAL, "salePrice", "مبلغ فروش", R.drawable.ic_txt_money_20dp, false),
        )
        // The sort dialog's answer only asks for a fresh load; the filter dialog's replaces the
        // filters; the date range dialog's replaces the date filter and the parent's dates.
        productView?.setFragmentResultListener(resetResultKey) { _, _ -> reload() }
        // The filter dialog returns the whole list as JSON under "list", and that list replaces
        // statusFilters entirely. It must still hold exactly one filter named "date", because
        // reload() and the date card look it up with single().
        productView?.setFragmentResultListener(listResultKey) { _, bundle ->
            viewModel.statusFilters = gson().fromJson(bundle.getString("list", ""), FilterListListToken().type)
            reload()
        }
        // Only the two dates of the returned filter are kept, and they are written to the parent.
        // reload() then copies them back into the date filter, so the parent stays the one source
        // of the range.
        productView?.setFragmentResultListener(dateRangeKey) { _, bundle ->
            val model = gson().fromJson<FilterListModel>(bundle.getString("date_range", ""), FilterListTypeToken().type)
            productView?.startDate = model.date1
            productView?.endDate = model.date2
            reload()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentProductTabBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view binding is released here; the adapter survives for the next view.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including the first, reloads. autoLoad is reset first, so this load is not
        // one that keeps the shown rows.
        autoLoad = false
        reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // Kind 27 sends a pull to refresh to this fragment.
        binding?.secondaryView?.setOnRefreshListener(ProductTabRefreshListener(27, this))
        // The same handler class serves child clicks in the list and items of the popup menu
        // below.
        adapter?.setOnItemChildClickListener(ProductCustomersSellersClickHandler(this))
        // The filter, more and date range controls belong to the parent's binding. This tab wires
        // the parent's views, and does so again each time its own view is created.
        productView?.binding?.btnNavigateFilterCustomerSeller?.setOnClickListener(ProductViewClickListener(14, this))
        // Each tap builds a new PopupMenu anchored on the tapped view, with a handler bound to
        // this fragment.
        productView?.binding?.btnNavigateMoreCustomerSeller?.setOnClickListener { anchor ->
            PopupMenu(requireContext(), anchor).apply {
                menuInflater.inflate(R.menu.popup_menu_print_sort, menu)
                setOnMenuItemClickListener(ProductCustomersSellersClickHandler(this@ProductCustomersSellersFragment))
            }.show()
        }
        productView?.binding?.cardDateRangeCustomerSeller?.setOnClickListener {
            // navigate throws when the current destination has no such action. The exception is
            // swallowed, so the tap is dropped.
            try {
                NavHostFragment.findNavController(this).navigate(
                    R.id.action_productViewFragment_to_dialogDateRangeFragment,
                    Bundle().apply {
                        putString("request_key", dateRangeKey)
                        // The dialog receives the current date filter as JSON and answers under
                        // dateRangeKey. single() throws unless exactly one "date" filter exists,
                        // and that throw is swallowed too.
                        putString("date_json", gson().toJson(viewModel.statusFilters.single { it.name == "date" }))
                    },
                    null
                )
            } catch (_: Exception) {
            }
        }
    }

    /** Loads the list again for the parent's date range (shown on its labels) and unit. */
    fun reload() {
        // The parent's labels are refreshed and then its dates are copied into the date filter, so
        // the query and the labels show the same range.
        productView?.updateDateLabels()
        viewModel.statusFilters.single { it.name == "date" }.apply {
            date1 = productView?.startDate
            date2 = productView?.endDate
        }
        // Without the parent the unit falls back to InvoiceUnitType.MAIN. The flow runs on the IO
        // dispatcher, and each emission goes to a new GetDataCollector. Collection is tied to the
        // view's lifecycle scope, so it stops with the view, and calling reload() while no view
        // exists throws from viewLifecycleOwner. Each call starts another collection alongside any
        // still running.
        viewModel.getProductCustomersSellers(productView?.unitType ?: InvoiceUnitType.MAIN)
            .flowOn(Dispatchers.IO)
            .onEach(GetDataCollector(this)::emit)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /** The printed page: the product's contacts, a row each (RowHtmlBuilder), and the price totals. */
    fun buildReportHtml(rows: List<ProductCustomersSellersListModelMain>, productName: String): String {
        // The two totals are mutable Ref holders handed to every RowHtmlBuilder. The footer reads
        // them only after all rows are written, so it shows whatever the row builders added. With
        // no rows both stay 0.
        val purchaseSum = Ref.LongRef()
        val saleSum = Ref.LongRef()
        // The header's range comes from the date filter, which reload() last set from the parent.
        val dates = viewModel.statusFilters.single { it.name == "date" }
        // Both appendHTML calls write into the same StringBuilder: the header block, then the main
        // table, then the report footer line.
        return buildString {
            appendHTML().header {
                style = "height:100px;"
                div("box-square") {
                    table("tbl-header") {
                        tr { td { colSpan = "3"; span("business-name") { +syncManager.getBusinessName() } } }
                        tr { td { colSpan = "3"; span("report-type") { +"کارت حساب کالا" } } }
                        tr {
                            td { +"بازه زمانی : ${ViewUtils.formatDateYmd(dates.date1)} تا ${ViewUtils.formatDateYmd(dates.date2)}" }
                            td { +"کالا : $productName" }
                            td { +"نمایش : مشتریان و تامین کنندگان" }
                        }
                    }
                }
            }
            appendHTML().table("tbl-main") {
                thead { tr { td { div("header-space") { style = "height:100px;" } } } }
                tbody {
                    tr {
                        td {
                            div("content") {
                                table("tbl-item") {
                                    thead {
                                        tr {
                                            th { +"#" }
                                            th { +"کد" }
                                            th { +getString(R.string.contact) }
                                            th { +"مقدار خرید" }
                                            th { +"مقدار فروش" }
                                            th { +"مبلغ خرید" }
                                            th { +"مبلغ فروش" }
                                        }
                                    }
                                    tbody {
                                        // Each row comes from RowHtmlBuilder inside an unsafe
                                        // block, so its output goes in without kotlinx.html
                                        // escaping. The builder gets the outer StringBuilder, both
                                        // totals and this fragment.
                                        rows.forEach { unsafe(RowHtmlBuilder(this@buildString, it, purchaseSum, this@ProductCustomersSellersFragment, saleSum)) }
                                        tr("footer-total") {
                                            td { +"" }
                                            td { +"" }
                                            td { +getString(R.string.total) }
                                            td { +"" }
                                            td { +"" }
                                            // The long sums are formatted through navigationHelper
                                            // with both flags false.
                                            td { +navigationHelper.formatAmount(purchaseSum.element, false, false).toString() }
                                            td { +navigationHelper.formatAmount(saleSum.element, false, false).toString() }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                tfoot { tr { td { div("footer-space") {} } } }
            }
            // The footer text from appConfig is appended last, after the main table has closed.
            appendLine(appConfig.getReportFooter())
        }
    }

    /**
     * A new Gson is built on every call with a DateTime adapter. This lets the Joda dates in
     * FilterListModel be written the same way by toJson for the date dialog and read back by
     * fromJson from the dialog results.
     */
    private fun gson() = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
}
