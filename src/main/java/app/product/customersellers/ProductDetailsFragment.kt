/*
 * Shows a product's details and report inside a parent ProductViewFragment. The report is reloaded
 * through ProductViewModel on resume, on swipe-refresh and when a date-filter result arrives.
 * Results arrive through fragment result listeners registered on the parent under two
 * instance-specific keys. The to-date result carries JSON that sets the parent's start and end
 * dates. Each report emission drives the refresh indicator, error handling,
 * ProductDetailsDataCollector and the view model's unit conversion. The unit radio buttons switch
 * the shown prices and unit label between main and sub units.
 */
package app.product.customersellers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.product.fragment.ProductViewFragment
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import com.garvatia.aino.databinding.FragmentProductDetailsBinding as StepTwoBinding
import app.ui.click.ConfirmationDialog
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.DateTimeJsonAdapter
import app.ui.ViewUtils
import app.product.viewmodel.ProductViewModel

class ProductDetailsFragment : BaseNetworkFragment() {

    /**
     * DeleteDialogListener also reads this view model to run the deletion.
     */
    val viewModel: ProductViewModel by viewModel()

    /**
     * The binding is set only between onCreateView and onDestroyView, so all uses go through safe
     * calls.
     */
    var binding: StepTwoBinding? = null

    private var productViewFragment: ProductViewFragment? = null

    var tempFile: File? = null
    var productName = ""
    var unitName = ""
    /**
     * A zero price counts as unknown: the unit radio handlers then leave the price text as it is.
     */
    var salesPrice = BigDecimal.ZERO
    var purchasePrice = BigDecimal.ZERO
    var pageIndex = 0L
    var loadedId = 0L
    var searchQuery = ""
    private var fromDateKey = ""
    private var toDateKey = ""
    var timestamp: Long = 0
    var lastSyncTime = 0L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Result keys unique to this instance, used with the parent fragment's result listeners
        fromDateKey = "${System.currentTimeMillis()}".plus("1")
        // Each key is the current millisecond time plus a distinct suffix, so a time of 12345
        // gives "123451" and "123452". The two keys therefore differ even when both reads return
        // the same millisecond.
        toDateKey = "${System.currentTimeMillis()}".plus("2")

        // The cast throws if there is no parent or the parent is not a ProductViewFragment, so
        // this fragment must be hosted by one.
        productViewFragment = this.parentFragment as ProductViewFragment

        // Missing arguments and a missing product_id key both give product id 0.
        viewModel.productId = this.arguments?.getLong("product_id", 0) ?: 0


        productViewFragment?.let {
            // A result on the from-date key ignores its bundle and only triggers a reload with the
            // filter marked as not loaded.
            it.setFragmentResultListener(fromDateKey) { _, _ ->
                viewModel.isFilterLoaded = false
                loadProductData()
            }
        }

        productViewFragment?.let {
            it.setFragmentResultListener(toDateKey) { _, bundle ->
                val dateList = bundle.getString("date_range", "")
                val gsonBuilder = GsonBuilder()
                gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                val dateListModel =
                    gsonBuilder.create().fromJson<FilterListModel>(dateList, FilterListTypeToken().type)

                // The selected range is stored on the parent, where loadProductData reads the end
                // date back.
                productViewFragment?.startDate = dateListModel.date1
                productViewFragment?.endDate = dateListModel.date2
                loadProductData()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_product_details, container, false)
        binding = StepTwoBinding.bind(view)
        // binding was assigned on the previous line, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept; later binding accesses see null.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        viewModel.isFilterLoaded = false
        loadProductData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {

            swipeRefresh?.setOnRefreshListener {
                viewModel.isFilterLoaded = false
                loadProductData()
            }

            imgProfile?.setOnClickListener {
                // The image path is sent as null when tempFile has not been set.
                view.findNavController()
                    .navigate(R.id.action_productViewFragment_to_imageViewFragment, bundleOf("path" to tempFile?.path))
            }

            btnDelete?.setOnClickListener {
                // The title and message append productName as it currently stands.
                // DeleteDialogListener receives this fragment so it can reach viewModel,
                // snackbarView and productName.
                val dialog = ConfirmationDialog(getString(R.string.deleting_goods).plus(" $productName"),
                    getString(R.string.are_you_sure_to_delete).plus(" $productName ").plus(
                    getString(R.string.from_list)
                ), getString(R.string.delete), getString(R.string.cancel), ConfirmationDialog.TYPE_ERROR,
                    true, DeleteDialogListener(this@ProductDetailsFragment))
                dialog.show(childFragmentManager, "confirm")
            }

            btnEdit?.setOnClickListener {
                findNavController().navigate(
                    R.id.action_productViewFragment_to_productSaverAndEdit,
                    bundleOf(
                        "product_id" to viewModel.productId
                    )
                )
            }

            radioMainUnit?.setOnClickListener {
                // The main unit shows the stored prices unchanged, while the sub unit handler
                // converts them through the view model.
                viewModel.setUnitTypeValue(UnitType.MainUnit.value)
                if (salesPrice != BigDecimal.ZERO) {
                    tvSalesPrice?.text =
                        salesPrice.formatDecimal(
                            grouping = true,
                            useFraction = false
                        ).plus(" ").plus(getString(R.string.riyal))
                }
                if (purchasePrice != BigDecimal.ZERO) {
                    tvPurchasePrice?.text =
                        purchasePrice.formatDecimal(
                            grouping = true,
                            useFraction = false
                        ).plus(" ").plus(getString(R.string.riyal))
                }
                if (unitName.isNotEmpty()) {
                    tvUnitName?.text = unitName
                }
            }

            radioSubUnit?.setOnClickListener {
                viewModel.setUnitTypeValue(UnitType.SubUnit.value)
                if (salesPrice != BigDecimal.ZERO) {
                    tvSalesPrice?.text =
                        viewModel.getSalesSubUnitPrice(salesPrice)
                            .formatDecimal(grouping = true, useFraction = false).plus(" ")
                            .plus(getString(R.string.riyal))
                }
                if (purchasePrice != BigDecimal.ZERO) {
                    tvPurchasePrice?.text =
                        viewModel.getPurchaseSubUnitPrice(purchasePrice)
                            .formatDecimal(grouping = true, useFraction = false).plus(" ")
                            .plus(getString(R.string.riyal))
                }
                if (unitName.isNotEmpty()) {
                    // If unitName parses as exactly 1.0, the label is the name followed by the
                    // second unit in parentheses, so "1" with unit2Name "box" gives "1 (box)".
                    // Otherwise only "(box)" is shown, or "()" when unit2Name is null.
                    tvUnitName?.text =
                        if (unitName.toDoubleOrNull() == 1.0) "$unitName (${
                            viewModel.unitConversion.unit2Name ?: ""
                        })"
                        else "(${viewModel.unitConversion.unit2Name ?: ""})"
                }
            }

            // The filter card belongs to the parent's layout. Its click passes both result keys to
            // the date filter screen, which ties any reply to this instance's listeners.
            productViewFragment?.binding?.cardView?.setOnClickListener {
                viewModel.isFilterLoaded = false

                it.findNavController().navigate(
                    R.id.action_productViewFragment_to_productDateFilterFragment,
                    bundleOf(
                        "from_date" to fromDateKey,
                        "request_key" to toDateKey
                    )
                )
            }
        }
    }

    fun loadProductData() {
        // The parent's date labels are refreshed before the query, and only the parent's end date
        // is formatted and sent to loadProductReport.
        productViewFragment?.updateDateLabels()
        val endDateFormatted = ViewUtils.formatDbDateTime(productViewFragment?.endDate)

        // Every emitted resource passes through three stages in order. First come the refresh
        // indicator and error handling, then ProductDetailsDataCollector, then setUnitConversion
        // with the resource's data. Unit conversion is therefore updated after the collector has
        // run for that emission.
        viewModel.loadProductReport(endDateFormatted)
            .onEach { resource ->
                binding?.swipeRefresh?.isRefreshing = resource.isLoading
                if (resource.isFail) {
                    handleError(resource.throwable, resource.status, false)
                }
            }
            .onEach(ProductDetailsDataCollector(this)::collect)
            .onEach { viewModel.setUnitConversion(it.data) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

}
