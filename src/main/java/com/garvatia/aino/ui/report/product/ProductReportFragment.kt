/*
 * Shows a product inventory report as a horizontally scrolling table and also builds it as
 * printable HTML. The filter list is kept in the view model, and the search box, pull-to-refresh,
 * group strip and the results sent back by other screens all change it. Each of these inputs then
 * clears viewModel.hasLoaded, sets pageIndex to 0 and calls refreshData, which collects the view
 * model's report flow and passes each result to ProductReportLoadSuspendLambda. Adapters are
 * created in onAttach so they exist when onViewCreated attaches them, and binding is only valid
 * between onCreateView and onDestroyView.
 */
package com.garvatia.aino.ui.report.product

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.NavigationBackFragment as BaseFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.ProductReportMapListModel
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garvatia.aino.databinding.FragmentProductReportBinding
import app.adapter.transaction.GroupTopAdapter
import app.ui.ViewUtils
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
import productreport.InventoryItemAdapter
import productreport.InventoryValuationViewModel
import productreport.ProductReportClickListener
import productreport.ProductReportLoadSuspendLambda
import productreport.ProductReportRow
import app.data.contact.Group
import app.ui.DateTimeJsonAdapter
import org.joda.time.DateTime

/**
 * Later stages use what earlier ones set: onAttach builds the adapters, onCreate seeds the filters
 * and result listeners, onCreateView and onViewCreated wire the views, and onResume starts a load.
 */
class ProductReportFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key is the current time in milliseconds plus its own digit, so the three keys
        // differ even if the clock returns the same value each time. With a clock of 5000 they
        // become "50001", "50002" and "50003". Results sent under these keys reach the listeners
        // registered below.
        filterResultKey = "${System.currentTimeMillis()}1"
        listResultKey = "${System.currentTimeMillis()}2"
        dateRangeResultKey = "${System.currentTimeMillis()}3"

        val context = context
        // Other methods look up "date", "name", "group_id" and "product_remain" with single, so
        // each must appear exactly once or those lookups throw. "date" starts with a range derived
        // from userManager.now(), "product_remain" keeps its tab choices in options, and
        // "group_id" has no title or icon and only holds the selected group's id.
        viewModel.filters = arrayListOf(
            FilterListModel(
                type = 0,
                compare = FilterCompare.BETWEEN,
                name = "date",
                title = ViewUtils.getStringOrEmpty(context, R.string.date),
                drawable = R.drawable.ic_txt_calendar_20dp,
                canRemove = false,
                isDefault = true,
                date1 = ViewUtils.parseDbDateTime(syncManager.findTitle(userManager.now())),
                date2 = ViewUtils.parseDbDateTime(syncManager.findSymbol(userManager.now())),
            ),
            FilterListModel(
                type = 5,
                compare = FilterCompare.NONE,
                name = "product_remain",
                title = "",
                drawable = 0,
                canRemove = false,
                options = arrayListOf("همه", "موجودی منفی", "موجودی مثبت", "موجودی صفر"),
            ),
            FilterListModel(
                type = 1,
                compare = FilterCompare.INCLUDE,
                name = "name",
                title = ViewUtils.getStringOrEmpty(context, R.string.name),
                drawable = R.drawable.ic_txt_package_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 1,
                compare = FilterCompare.INCLUDE,
                name = "accounting_code",
                title = "کد",
                drawable = R.drawable.ic_txt_hash_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 1,
                compare = FilterCompare.INCLUDE,
                name = "barcode",
                title = "بارکد",
                drawable = R.drawable.ic_txt_barcode_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 3,
                compare = FilterCompare.EQUAL,
                name = "sales_price",
                title = "قیمت فروش",
                drawable = R.drawable.ic_txt_money_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 3,
                compare = FilterCompare.EQUAL,
                name = "purchase_price",
                title = "قیمت خرید",
                drawable = R.drawable.ic_txt_money_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 2,
                compare = FilterCompare.EQUAL,
                name = "balance",
                title = "موجودی اولیه",
                drawable = R.drawable.ic_txt_hash_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 2,
                compare = FilterCompare.EQUAL,
                name = "input",
                title = "افزایش",
                drawable = R.drawable.ic_txt_hash_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 2,
                compare = FilterCompare.EQUAL,
                name = "output",
                title = "کاهش",
                drawable = R.drawable.ic_txt_hash_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 2,
                compare = FilterCompare.EQUAL,
                name = "inventory",
                title = ViewUtils.getStringOrEmpty(context, R.string.amount),
                drawable = R.drawable.ic_txt_hash_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 2,
                compare = FilterCompare.EQUAL,
                name = "sub_inventory",
                title = "تعداد - واحد فرعی",
                drawable = R.drawable.ic_txt_hash_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 3,
                compare = FilterCompare.EQUAL,
                name = "average",
                title = "میانگین قیمت",
                drawable = R.drawable.ic_txt_money_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 3,
                compare = FilterCompare.EQUAL,
                name = "price",
                title = ViewUtils.getStringOrEmpty(context, R.string.price_amount),
                drawable = R.drawable.ic_txt_money_20dp,
                canRemove = true
            ),
            FilterListModel(
                type = 0,
                compare = FilterCompare.NONE,
                name = "group_id",
                title = "",
                drawable = 0,
                canRemove = false
            )
        )
        // The bundle is ignored. Only the result's arrival matters: it resets to the first page
        // and reloads with the filters as they are now.
        setFragmentResultListener(filterResultKey) { _, _ ->
            viewModel.hasLoaded = false
            pageIndex = 0
            refreshData()
        }
        // The whole filter list comes back as JSON under "list" and replaces viewModel.filters.
        // The returned list must still hold exactly one entry for each name looked up with single.
        setFragmentResultListener(listResultKey) { _, bundle ->
            val json = bundle.getString("list", "")
            // Registering DateTimeJsonAdapter lets Gson read the Joda DateTime fields date1 and
            // date2, since Gson has no built-in mapping for them.
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // The anonymous TypeToken subclass keeps the generic element type, which a plain class
            // literal loses to erasure. Without it Gson would build maps instead of
            // FilterListModel items.
            val type = object : TypeToken<MutableList<FilterListModel>>() {}.type
            viewModel.filters = gson.fromJson(json, type)
            viewModel.hasLoaded = false
            pageIndex = 0
            refreshData()
        }
        setFragmentResultListener(dateRangeResultKey) { _, bundle ->
            val json = bundle.getString("date_range", "")
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // The replacement below needs a "date" entry to exist: without one, indexOfLast
            // returns -1 and setting index -1 throws.
            val type = object : TypeToken<FilterListModel>() {}.type
            // Replaces the date filter with the range picked on the date range screen
            viewModel.filters[viewModel.filters.indexOfLast { it.name == "date" }] = gson.fromJson(json, type)
            viewModel.hasLoaded = false
            pageIndex = 0
            refreshData()
        }
    }


    /**
     * Null outside the view's lifetime, which is why every view access goes through safe calls and
     * updates made after onDestroyView do nothing.
     */
    @JvmField var binding: FragmentProductReportBinding? = null
    /**
     * Koin supplies the view model, which holds filters and hasLoaded across view recreation and
     * owns the report flow.
     */
    val viewModel: InventoryValuationViewModel by viewModel()
    /**
     * Row adapter for the table; it is created in onAttach and attached to the inner recycler in
     * onViewCreated.
     */
    var reportAdapter: InventoryItemAdapter? = null
    /**
     * Adapter for the horizontal group strip; its item clicks set the "group_id" filter.
     */
    var footerAdapter: GroupTopAdapter? = null
    /**
     * Reset to 0 before every reload that is caused by a change of filter, search text, group or
     * pull-to-refresh.
     */
    @JvmField var pageIndex = 0

    /**
     * These three keys are filled in onCreate before the result listeners are registered with
     * them.
     */
    @JvmField var listResultKey = ""
    @JvmField var filterResultKey = ""
    @JvmField var dateRangeResultKey = ""
    var isFirstLoad = true
    /** The amounts' formatter, under the name the load handler uses. */
    val currencyHelper get() = navigationHelper

    /**
     * The view is inflated without attaching it to container, because the fragment manager adds
     * the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProductReportBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed views be released, and callbacks that run later
        // then skip their view updates.
        binding = null
    }

    /**
     * Runs on every resume, including the first display, so it also performs the initial load once
     * the view is wired.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "موجودی کالا"
        binding?.emptyView?.tvTitle?.text = "هیچ کالایی یافت نشد"
        // The number passed to ProductReportClickListener chooses which action that shared
        // listener performs for each button.
        binding?.btnNavigateBack?.setOnClickListener(ProductReportClickListener(this, 0))
        // Reloads from the first page; refreshData stops the spinner when data arrives.
        binding?.pullRefresh?.setOnRefreshListener {
            viewModel.hasLoaded = false
            pageIndex = 0
            refreshData()
        }
        binding?.btnNavigateMore?.setOnClickListener(ProductReportClickListener(this, 1))
        binding?.btnNavigateFilter?.setOnClickListener(ProductReportClickListener(this, 15))
        binding?.cardDateRange?.setOnClickListener(ProductReportClickListener(this, 2))

        // Search goes through the "name" filter rather than a separate query, and every text
        // change reloads from page 0.
        binding?.txtSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // single needs exactly one "name" entry, including in a list returned by the list
                // screen.
                viewModel.filters.single { it.name == "name" }
                    .apply {
                        // Surrounding spaces are dropped, so typing "  tea " sets the filter to
                        // "tea".
                        text = s!!.toString().trim()
                    }
                viewModel.hasLoaded = false
                pageIndex = 0
                refreshData()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Keeps the header and footer rows aligned with the table's horizontal scroll
        binding?.diagonalRecyclerView?.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            binding?.scrollHeader?.scrollTo(scrollX, 0)
            binding?.scrollFooter?.scrollTo(scrollX, 0)
        }
        // Consuming every touch stops the header and footer from scrolling on their own, so they
        // move only when the scroll listener above calls scrollTo.
        binding?.scrollHeader?.setOnTouchListener { _, _ -> true }
        binding?.scrollFooter?.setOnTouchListener { _, _ -> true }

        activity?.let {
            // The table content gets a minimum width of 1921.2 dp, converted to pixels for this
            // activity, so columns lay out wider than the screen and are reached by scrolling
            // sideways.
            binding?.diagonalRecyclerView?.linearLayout?.minimumWidth = ViewUtils.dpToPxFromFragment(it, 1921.2f)
            binding?.diagonalRecyclerView?.isVerticalScrollBarEnabled = false
            binding?.diagonalRecyclerView?.isHorizontalScrollBarEnabled = false
            // The inner vertical list holds the rows. reportAdapter is already set here because
            // onAttach runs before onViewCreated.
            binding?.diagonalRecyclerView?.recyclerView?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding?.diagonalRecyclerView?.recyclerView?.adapter = reportAdapter
            // Starts in the loading state; the collector in refreshData switches to the table on
            // the first emission.
            binding?.linearLoadingView?.visibility = View.VISIBLE
            binding?.linearTable?.visibility = View.GONE
            binding?.linearEmptyView?.visibility = View.GONE
        }

        binding?.recyclerViewGroup?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.recyclerViewGroup?.adapter = footerAdapter
        // A click stores the position in GroupTopAdapter's shared selectedPosition, writes the
        // group's id into the "group_id" filter and reloads from page 0. A group with a null id is
        // stored as 0L.
        footerAdapter?.setOnItemClickListener { adapter, _, position ->
            GroupTopAdapter.selectedPosition = position
            // The cast requires the adapter's data to hold Group items.
            viewModel.filters.single { it.name == "group_id" }.id = (adapter.data[position] as Group).id ?: 0L
            viewModel.hasLoaded = false
            pageIndex = 0
            refreshData()
        }

    }

    /**
     * Shows the current date range, then collects the report flow in the view's lifecycle scope,
     * so collection ends when the view is destroyed. It needs a view to exist, because
     * viewLifecycleOwner throws when there is none.
     */
    fun refreshData() {
        // Throws unless the filter list holds exactly one "date" entry.
        val startAndEndDate = viewModel.filters.single { it.name == "date" }
        binding?.tvStartDate?.text = ViewUtils.formatDateDayMonthYear(startAndEndDate.date1)
        binding?.tvEndDate?.text = ViewUtils.formatDateDayMonthYear(startAndEndDate.date2)

        // Each call starts a new collector. Every emission stops the refresh spinner, hides the
        // loading view, shows the table, and then passes the data along with this fragment to
        // ProductReportLoadSuspendLambda.
        viewModel.getProductReport()
            .onEach {
                binding?.pullRefresh?.isRefreshing = false
                binding?.linearLoadingView?.visibility = View.GONE
                binding?.linearTable?.visibility = View.VISIBLE
                ProductReportLoadSuspendLambda(this, it).invokeSuspend()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

    }

    /**
     * The 100px spacer in the main table's thead matches the header's 100px height. The item
     * table's total row comes after the data rows, and appConfig's footer follows the main table.
     */
    fun buildReportHtml(list: List<ProductReportMapListModel>) = buildString {
        appendHTML().header {
            style = "height:100px;"
            div(classes = "box-square") {
                table(classes = "tbl-header") {
                    tr {
                        td {
                            colSpan = "3"
                            p(classes = "business-name") {
                                // text() escapes its argument, unlike the row markup written
                                // through unsafe below.
                                text(syncManager.currentLocale())
                            }
                        }
                    }
                    tr {
                        td {
                            colSpan = "3"
                            p(classes = "report-type") {
                                +"موجودی کالا"
                            }
                        }
                    }
                    tr {
                        td {
                            style = "width: 40%;"
                            +"بازه زمانی : "
                            span {
                                style = "font-weight: 500;"
                                // The range is printed as the "date" filter's date1 and date2,
                                // each formatted by ViewUtils.formatDateYmd and joined by the
                                // Persian word for "to".
                                text("${ViewUtils.formatDateYmd(viewModel.filters.single { it.name == "date" }.date1)} تا ${ViewUtils.formatDateYmd(viewModel.filters.single { it.name == "date" }.date2)}")
                            }
                        }
                        td {
                            style = "width: 30%;text-align: center;"
                            +"نمایش : "
                            span {
                                style = "font-weight: 500;"
                                +when (viewModel.filters.single { it.name == "product_remain" }.type) {
                                    1 -> "موجودی منفی"
                                    2 -> "موجودی مثبت"
                                    3 -> "موجودی صفر"
                                    else -> "همه"
                                }
                            }
                        }
                        td {
                            style = "width: 30%;text-align: left;"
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
        // The thead and tfoot of the main table hold only spacer divs; all report content sits in
        // the single tbody cell.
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
                                        // These are fourteen column headings, and the total row's
                                        // cells c0 to c13 line up with them, with the price sum
                                        // under the last one.
                                        th {
                                            +"#"
                                        }
                                        th {
                                            +"کد"
                                        }
                                        th {
                                            +"بارکد"
                                        }
                                        th {
                                            +"گروه"
                                        }
                                        th {
                                            +getString(R.string.name)
                                        }
                                        th {
                                            +"قیمت فروش"
                                        }
                                        th {
                                            +"قیمت خرید"
                                        }
                                        th {
                                            +"موجودی اولیه"
                                        }
                                        th {
                                            +"افزایش"
                                        }
                                        th {
                                            +"کاهش"
                                        }
                                        th {
                                            +getString(R.string.amount)
                                        }
                                        th {
                                            +"تعداد - واحد فرعی"
                                        }
                                        th {
                                            +"میانگین قیمت"
                                        }
                                        th {
                                            +getString(R.string.price_amount)
                                        }
                                    }
                                }
                                tbody {
                                    // For each model, ProductReportRow gets the string builder,
                                    // the model and this fragment, and is invoked on the unsafe
                                    // block, whose content kotlinx.html writes without escaping.
                                    for (model in list) {
                                        unsafe {
                                            ProductReportRow(this@buildString, model, this@ProductReportFragment)(this)
                                        }
                                    }
                                    // Thirteen empty cells come before the total, which is the sum
                                    // of every model's price formatted by
                                    // navigationHelper.formatAmount. Prices of 1200 and 800 give
                                    // 2000, and an empty list gives 0.
                                    tr(classes = "footer-total") {
                                        td(classes = "c0") {
                                            +""
                                        }
                                        td(classes = "c1") {
                                            +""
                                        }
                                        td(classes = "c2") {
                                            +""
                                        }
                                        td(classes = "c3") {
                                            +""
                                        }
                                        td(classes = "c4") {
                                            +""
                                        }
                                        td(classes = "c5") {
                                            +""
                                        }
                                        td(classes = "c6") {
                                            +""
                                        }
                                        td(classes = "c7") {
                                            +""
                                        }
                                        td(classes = "c8") {
                                            +""
                                        }
                                        td(classes = "c9") {
                                            +""
                                        }
                                        td(classes = "c10") {
                                            +""
                                        }
                                        td(classes = "c11") {
                                            +""
                                        }
                                        td(classes = "c12") {
                                            +""
                                        }
                                        td(classes = "c13 bold") {
                                            text(navigationHelper.formatAmount(list.sumOf { it.price }, true, false).toString())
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
                        div(classes = "footer-space") {}
                    }
                }
            }
        }
        // appConfig's footer HTML is appended after the main table, followed by a newline.
        append(appConfig.buildFooterHtml())
        append('\n')
    }

    /**
     * Adapters are built here, before onCreate and onViewCreated, so both exist when the recyclers
     * are wired. selectedPosition is shared by every GroupTopAdapter, so it is reset to 0 to stop
     * a selection from an earlier instance carrying over.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        reportAdapter = InventoryItemAdapter(
            navigationHelper
        )
        GroupTopAdapter.selectedPosition = 0
        footerAdapter = GroupTopAdapter()
    }

    companion object {
        /**
         * The page index a fresh load starts from, the same value pageIndex is reset to.
         */
        const val initialPage = 0
    }
}

/**
 * A filter entry in the names this screen gives its fields: the row's view type, its comparison, whether it is
 * offered for sorting (canRemove) and whether it is the year's date range (isDefault); a tab row's choices in options.
 */
private fun FilterListModel(
    type: Int, compare: FilterCompare, name: String, title: String, drawable: Int, canRemove: Boolean,
    isDefault: Boolean = false, date1: DateTime? = null, date2: DateTime? = null, options: List<String> = mutableListOf(),
) = FilterListModel(type, compare, name, title, drawable, canRemove, isDefault, date1 = date1, date2 = date2, values = options)
