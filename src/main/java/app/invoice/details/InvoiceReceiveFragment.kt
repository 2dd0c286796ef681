/*
 * Shows the receipts recorded against one invoice inside a parent InvoiceViewFragment. The invoice
 * id from the arguments is stored on the view model, and every resume and pull-to-refresh calls
 * loadData, which collects the view model's flow into the list adapter and the two total labels.
 * onAttach has to run first, because it builds the adapter and resolves the parent whose back and
 * more buttons onViewCreated wires. The view model's loading flag tells the flow handlers whether
 * a pull-to-refresh or a normal load started the request.
 */
package app.invoice.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment
import app.ui.base.BaseNetworkFragment
import app.invoice.details.InvoiceCheckoutViews as InvoiceCheckoutBinding
import app.ui.binding.TitleDescriptionBinding
import app.receiveitems.ReceiveItemsAdapter
import app.invoice.print.InvoiceViewModel
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class InvoiceReceiveFragment : BaseNetworkFragment() {

    /**
     * Holds the inflated views only between onCreateView and onDestroyView; every later access
     * goes through ?. so calls made after the view is gone do nothing.
     */
    private var binding: InvoiceCheckoutBinding? = null
    private var adapter: ReceiveItemsAdapter? = null
    /**
     * When true, the back button finishes the host activity instead of popping the navigation back
     * stack; it is set from the activity_nav argument.
     */
    @JvmField var fromActivityNav = false
    @JvmField var invoiceViewFragment: InvoiceViewFragment? = null
    val viewModel: InvoiceViewModel by viewModel()
    /**
     * Starts true and is cleared on the first loading emission, so the first load keeps the
     * placeholder set in onViewCreated and pull-to-refresh is ignored until a load has begun.
     */
    private var showLoading = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing arguments bundle or a missing key leaves the id at 0.
        viewModel.lastLoadedId = arguments?.getLong("invoice_id", ZERO.toLong()) ?: ZERO.toLong()
        fromActivityNav = arguments?.getBoolean("activity_nav", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InvoiceCheckoutBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Each resume counts as a normal load rather than a refresh, so loadData may show the list
        // placeholder; every resume launches a new collection.
        viewModel.loading = false
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.container?.setOnRefreshListener {
            if (!showLoading) {
                // Marking the load as a refresh keeps the swipe indicator instead of the list
                // placeholder, and this flag is also passed to handleError.
                viewModel.loading = true
                loadData()
            }
        }

        invoiceViewFragment?.binding?.btnBack?.setOnClickListener {
            if (!fromActivityNav) {
                NavigationHelper.findNavController(this@InvoiceReceiveFragment).popBackStack()
            } else {
                activity?.finish()
            }
        }

        invoiceViewFragment?.binding?.moreButton?.setOnClickListener(InvoiceViewClickListener(10, this))

        binding?.tertiaryText?.text = "جمع دریافت"
        binding?.actionButton?.text = "دریافت وجه فاکتور"
        binding?.actionButton?.setOnClickListener(InvoiceViewClickListener(5, this))

        binding?.contentView?.run {
            layoutManager = LinearLayoutManager(requireContext())
        }
        // The adapter was already built in onAttach, which runs before the view exists.
        binding?.contentView?.adapter = adapter
        adapter?.setEmptyView(R.layout.loading_view)
        adapter?.setOnItemClickListener { _, _, _ ->
        }
    }

    fun loadData() {
        // Runs the view model's request on the IO dispatcher and handles each emitted resource on
        // the view's lifecycle scope, so collection stops when the view is destroyed.
        viewModel.getReceiveData().flowOn(Dispatchers.IO).onEach { resource ->
            if (resource.isLoading) {
                // A pull-to-refresh keeps its own indicator, so the list placeholder is only shown otherwise
                if (!viewModel.loading) {
                    // Disables swiping while a normal load runs, so a refresh cannot start on top
                    // of it.
                    binding?.container?.setEnabled(false)
                    if (!showLoading) {
                        adapter?.setEmptyView(R.layout.loading_view)
                    }
                }
                showLoading = false
            } else if (resource.isSuccess) {
                binding?.container?.setEnabled(true)
                binding?.container?.setRefreshing(false)
                // Once data arrives, the spinner placeholder is replaced by the empty_view layout
                // with its title set, so an empty list shows a message instead of loading forever.
                adapter?.setEmptyView(
                    layoutInflater.inflate(
                        R.layout.empty_view,
                        binding?.contentView,
                        false
                    ).also {
                        TitleDescriptionBinding.bind(it)
                            .titleText.text = "هیچ دریافتی یافت نشد"
                    }
                )
                // The data is a pair: the second item of its first part is the receipt list, and
                // its second part is a triple of total, total charge and isCapable; null data on
                // success throws here.
                val result = resource.data!!
                val list = (result.first).second
                val total = (result.second).first
                val totalCharge = (result.second).second
                val isCapable = (result.second).third
                binding?.secondaryText?.text =
                    currencyHelper.formatAmount(
                        total,
                        true,
                        true
                    )
                binding?.primaryText?.text =
                    currencyHelper.formatAmount(
                        totalCharge,
                        true,
                        true
                    )

                // The receive button is hidden when isCapable is true and shown when it is false.
                binding?.actionButton?.visibility =
                    if (isCapable) View.GONE else View.VISIBLE

                adapter?.setList(list)
            } else if (resource.isFail) {
                binding?.container?.setEnabled(true)
                binding?.container?.setRefreshing(false)
                // handleError is also told whether this request was a pull-to-refresh.
                handleError(resource.throwable, resource.status, viewModel.loading)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        adapter = ReceiveItemsAdapter(currencyHelper)
        // The cast requires this fragment to be a child of InvoiceViewFragment; any other parent
        // makes it throw.
        invoiceViewFragment = parentFragment as InvoiceViewFragment
    }

    companion object {
        const val ZERO = 0
    }
}
