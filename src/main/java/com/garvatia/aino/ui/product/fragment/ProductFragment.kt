package com.garvatia.aino.ui.product.fragment

import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.ui.fragment.TabsFragment
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import app.adapter.transaction.GroupTopAdapter
import app.adapter.transaction.ProductListAdapter
import app.ui.base.BaseNetworkFragment
import app.ui.binding.MultiLayoutBinding
import app.gmtdate.GMTDateFactory
import app.filter.FilterRules
import app.product.ui.ProductCommitHandler as FragmentItemListener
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
import app.product.ui.ProductClickHandler as FragmentClickListener
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.product.ui.ProductDataObserver
import app.product.ui.ProductFabScrollListener
import app.product.ui.ProductFragmentClickListener
import app.product.ui.ProductFragmentListener
import app.product.ui.ProductHtmlBuilder
import app.product.ui.ProductSearchWatcher
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.product.viewmodel.ProductViewModel

/**
 * Product list screen with a horizontal category header, a vertical product list, a search field
 * and a barcode scanner. When the "balance" argument is true, it runs in a deleting mode: it drops
 * the first category filter, shows a different title, and a barcode hit opens the first-product
 * dialog instead of the product view. It can also render the products as an HTML report.
 */
class ProductFragment : BaseNetworkFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Every access uses a safe call, so code
     * running without a view silently does nothing.
     */
    var binding: MultiLayoutBinding? = null
    /**
     * Fragment-result key for a reload request, built in onCreate. For a current time T in
     * milliseconds, this key is "T1" and listKey is "T2", so the two keys always differ even when
     * made in the same millisecond.
     */
    var requestKey = ""
    var listKey = ""
    val viewModel: ProductViewModel by viewModel()
    var isFirstLoad = true
    var productAdapter: ProductListAdapter? = null
    var headerAdapter: GroupTopAdapter? = null
    /**
     * Reset to 0 whenever a fragment result arrives, before the list is reloaded.
     */
    var currentPage = 0
    /**
     * Read from the "is_next" argument. When true, a successful barcode lookup in deleting mode
     * opens nothing.
     */
    var isNext = false

    /**
     * Shared listener instance handed to the scanner's continuous decoding in onViewCreated.
     */
    val callback = ProductFragmentListener(this)

    companion object {
        const val ZERO = 0
    }

    // Handles a barcode lookup result: first is the product id, second its purchase price.
    fun lookupProduct(document: Pair<Long?, Long?>) {
        // A null id means the barcode matched no product, which leads to the snackbar branch.
        if (document.first != null) {
            try {
                // isDeleting is set in onCreate from the "balance" argument, so the argument
                // decides which screen a barcode hit opens.
                if (viewModel.isDeleting) {
                    if (!isNext) {
                        val args = Bundle()
                        args.putString("request_key", requestKey)
                        args.putLong("product_id", document.first!!)
                        // A missing purchase price is passed on as 0. The dialog gets requestKey
                        // so its result reaches the listener registered in onCreate.
                        args.putLong("purchase_price", document.second ?: 0)
                        NavigationHelper.findNavController(this).navigate(
                            R.id.action_productFragment_to_dialogFirstProductFragment,
                            args,
                            null
                        )
                    }
                } else {
                    // In normal mode, only the product id is passed to the product view.
                    val args = Bundle()
                    args.putLong("product_id", document.first!!)
                    NavigationHelper.findNavController(this).navigate(
                        R.id.action_productFragment_to_productViewFragment,
                        args,
                        null
                    )
                }
            } catch (e: Exception) {
            }
        } else {
            // Shows the not-found message on snackbarView, which comes from the base fragment.
            SnackbarUtils.make(
                snackbarView,
                "کالایی با بارکد وارد شده یافت نشد",
                0,
                500
            )?.show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both adapters are created on attach, so they already exist when onViewCreated wires them
        // to the lists.
        headerAdapter = GroupTopAdapter()
        // selectedPosition is held on the GroupTopAdapter class itself, not on an instance, so it
        // is reset to the first position on each attach.
        GroupTopAdapter.selectedPosition = 0
        productAdapter = ProductListAdapter(this, null, get(), get(), syncManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val timeZone = GMTDateFactory.gmtTimeZone
        requestKey = System.currentTimeMillis().toString() + "1"
        listKey = System.currentTimeMillis().toString() + "2"
        // Starts from the default product filters. The deleting-mode branch below may then drop
        // the first one.
        viewModel.categoryFilters = FilterRules.createProductFilters(context)
        // With "balance" true, deleting mode is switched on and the product list is marked as
        // loaded.
        if (arguments?.getBoolean("balance", false) == true) {
            viewModel.isDeleting = true
            viewModel.isProductLoaded = true
        }
        isNext = arguments?.getBoolean("is_next", false) ?: false
        if (viewModel.isDeleting) {
            // In deleting mode the first filter is removed; a list of four filters, for example,
            // becomes the last three.
            viewModel.categoryFilters = viewModel.categoryFilters.drop(1)
        }
        // Fired when a screen sends a result under requestKey, such as the dialog opened from
        // lookupProduct. It forces a filter reload and restarts from page 0.
        setFragmentResultListener(requestKey) { _, _ ->
            viewModel.isFilterLoaded = false
            currentPage = 0
            loadProducts()
        }
        // Receives a new filter list as a JSON string under "list". Gson with a DateTime adapter
        // turns it into the type given by FilterListType, and the result replaces the current
        // filters before a fresh load.
        setFragmentResultListener(listKey) { _, bundle ->
            val list = bundle.getString("list", "")
            val groupListType = FilterListType().type
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            viewModel.categoryFilters = gson.fromJson(list, groupListType)
            viewModel.isFilterLoaded = false
            currentPage = 0
            loadProducts()
        }
        // Registered with this fragment as lifecycle owner, so the callback is only active while
        // the fragment is. It handles back presses in a fixed order: first it closes the enclosing
        // TabsFragment's add panel, then it hides a visible scanner, and only then does it let the
        // back press through.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Assumes the direct parent is a NavHostFragment; the cast fails if the
                    // fragment is hosted some other way.
                    if ((parentFragment as NavHostFragment).parentFragment is TabsFragment && ((parentFragment as NavHostFragment).parentFragment as TabsFragment).isAddPanelVisible()) {
                        ((parentFragment as NavHostFragment).parentFragment as TabsFragment).hideAddPanel()
                    } else if (binding?.inputThree is DecoratedBarcodeView && (binding?.inputThree as DecoratedBarcodeView).visibility == View.VISIBLE) {
                        (binding?.inputThree as DecoratedBarcodeView?)?.pause()
                        (binding?.inputThree as DecoratedBarcodeView?)?.visibility = View.GONE
                        (binding?.inputFour as ExtendedFloatingActionButton?)?.visibility = View.VISIBLE
                    } else {
                        // The callback disables itself before re-dispatching, so the dispatcher's
                        // own handling runs instead of calling this callback again.
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated binding is kept so lifecycle methods and listener classes can reach its
        // views.
        binding = MultiLayoutBinding.inflateProduct(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; later accesses through binding become
        // no-ops.
        binding = null
    }

    /**
     * Stops the scanner's camera whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        (binding?.inputThree as DecoratedBarcodeView?)?.pause()
    }

    override fun onResume() {
        super.onResume()
        // The scanner restarts only if it was visible, so a hidden scanner stays off after resume.
        if ((binding?.inputThree as DecoratedBarcodeView?)?.visibility == View.VISIBLE) {
            (binding?.inputThree as DecoratedBarcodeView?)?.resume()
        }
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true
        )
        // Every resume clears the filter-loaded flag and reloads, so returning from another screen
        // always refreshes the list.
        viewModel.isFilterLoaded = false
        loadProducts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title defaults to the normal mode and is replaced in deleting mode.
        binding?.titleText?.text = "کالا ها و خدمات"
        if (viewModel.isDeleting) {
            binding?.titleText?.text = "موجودی کالاها"
        }
        (binding?.inputThree as DecoratedBarcodeView?)?.initializeFromIntent(activity?.intent)
        (binding?.inputThree as DecoratedBarcodeView?)?.statusView?.visibility = View.GONE
        (binding?.inputThree as DecoratedBarcodeView?)?.decodeContinuous(callback)
        (binding?.fieldFive as RecyclerView?)?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (binding?.fieldFive as RecyclerView?)?.adapter = headerAdapter
        (binding?.fieldFour as RecyclerView?)?.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        (binding?.fieldFour as RecyclerView?)?.adapter = productAdapter
        // The loading layout shows until the first data reaches the adapter.
        productAdapter?.setEmptyView(R.layout.loading_view)
        // The integer passed to ProductFragmentClickListener tells the controls apart: 0 here, 1
        // for inputFive, 2 for scrollView and 3 for inputFour.
        binding?.buttonOne?.setOnClickListener(ProductFragmentClickListener(this, 0))
        binding?.buttonTwo?.setOnClickListener(FragmentClickListener(13, this))
        binding?.inputFive?.setOnClickListener(ProductFragmentClickListener(this, 1))
        (binding?.fieldThree as SwipeRefreshLayout?)?.setOnRefreshListener(ProductFragmentListener(this))
        (binding?.fieldFour as RecyclerView?)?.addOnScrollListener(ProductFabScrollListener(this))
        (binding?.fieldOne as EditText?)?.addTextChangedListener(ProductSearchWatcher(this))
        binding?.scrollView?.setOnClickListener(ProductFragmentClickListener(this, 2))

        // ProductFragmentListener instances serve as the header item-click, list long-click,
        // swipe-refresh and scan callbacks.
        headerAdapter?.setOnItemClickListener(ProductFragmentListener(this))
        productAdapter?.setOnItemClickListener(FragmentItemListener(26, this))
        productAdapter?.setOnItemLongClickListener(ProductFragmentListener(this))
        binding?.inputFour?.setOnClickListener(ProductFragmentClickListener(this, 3))

    }

    /**
     * Runs the view model's product flow on the IO dispatcher and feeds each emission to a new
     * ProductDataObserver. Collection is tied to the view's lifecycle, so it stops when the view
     * is destroyed. Each call starts another collection.
     */
    fun loadProducts() {
        val flow = viewModel.getProducts()
        val flow1 = flow.flowOn(Dispatchers.IO)
        flow1.onEach(ProductDataObserver(this)::onResource).launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Suspends while loading the business label, then builds the report in one string. It writes a
     * header with the label and report type, a main table whose thead and tfoot hold spacer cells,
     * and finally the configured footer HTML.
     */
    suspend fun buildReportHtml(models: List<ProductListModel>): String {
        val businessName = syncManager.loadDefaultLabel()
        return buildString {
            appendHTML().header {
                // Same 70px height as the header-space cell below, so the two stay matched.
                style = "height:70px;"
                div(classes = "box-square") {
                    table(classes = "tbl-header") {
                        tr {
                            td {
                                span(classes = "business-name") { +businessName }
                            }
                        }
                        tr {
                            td {
                                span(classes = "report-type") { +"کالا ها و خدمات" }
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
                                style = "height:70px;"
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
                                            // Eleven column headings; the name and amount headings
                                            // come from string resources.
                                            listOf("#", "کد", "گروه", getString(R.string.name), "کد کالا", "واحد اصلی", "واحد فرعی", "قیمت فروش", "قیمت خرید", getString(R.string.amount), "نوع کالا").forEach {
                                                th { +it }
                                            }
                                        }
                                    }
                                    tbody {
                                        // Only models whose itemType is 1 get rows. If none match,
                                        // the item table has headings but an empty body.
                                        for (model in models.filter { it.itemType == 1 }) {
                                            // ProductHtmlBuilder produces each row's markup, which
                                            // is inserted without escaping.
                                            unsafe(ProductHtmlBuilder(this@buildString, model, this@ProductFragment))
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
            // The footer markup is appended after the main table, outside it.
            appendLine(appConfig.buildFooterHtml())
        }
    }
}
