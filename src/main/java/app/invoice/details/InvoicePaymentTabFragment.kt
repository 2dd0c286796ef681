/*
 * Shows an invoice's payments as a tab inside InvoiceViewFragment, with a pull-to-refresh list,
 * two amount texts and a pay action. onAttach creates the adapter and takes the parent, and
 * onViewCreated wires the list and listeners. Each onResume or pull calls loadData, which feeds
 * the view model's checkout flow into InvoicePaymentLoadCollector. The view model's loading flag
 * tells that collector whether a load came from a pull (true) or a resume (false).
 */
package app.invoice.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.invoice.print.InvoiceViewModel
import app.receiveitems.PaymentItemsAdapter
import app.ui.base.BaseNetworkFragment
import app.invoice.details.InvoiceCheckoutViews as InvoiceCheckoutBinding
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class InvoicePaymentTabFragment : BaseNetworkFragment() {

    val viewModel: InvoiceViewModel by viewModel()
    var binding: InvoiceCheckoutBinding? = null
    var adapter: PaymentItemsAdapter? = null
    @JvmField var fromActivityNav = false
    @JvmField var invoiceViewFragment: InvoiceViewFragment? = null
    /**
     * Read and cleared by InvoicePaymentLoadCollector on its first loading state.
     */
    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or bundle leaves the id at 0.
        viewModel.lastLoadedId = arguments?.getLong("invoice_id", 0L) ?: 0L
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
        // Marks resume loads as non-pull, so the collector disables the container and may show the
        // loading placeholder.
        viewModel.loading = false
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.container?.setOnRefreshListener {
            viewModel.loading = true
            loadData()
        }

        // Rewires the parent's payment button with code 8 and this fragment each time this view is
        // created.
        invoiceViewFragment?.binding?.paymentButton?.setOnClickListener(InvoiceViewClickListener(8, this))

        binding?.tertiaryText?.text = "جمع پرداخت"

        binding?.actionButton?.run {
            text = "پرداخت وجه فاکتور"
            setOnClickListener(InvoiceViewClickListener(4, this@InvoicePaymentTabFragment))
        }

        binding?.contentView?.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Uses the adapter made in onAttach, which runs before this method.
            adapter = this@InvoicePaymentTabFragment.adapter
        }

        adapter?.run {
            // The first load shows this placeholder, because the collector skips it while
            // isFirstLoad is true.
            setEmptyView(R.layout.loading_view)
        }
    }

    /**
     * Each call starts a new collection in lifecycleScope. Upstream work runs on Dispatchers.IO,
     * while emit runs on the scope's main dispatcher, where views may be touched.
     */
    fun loadData() {
        viewModel.getCheckoutData()
            .flowOn(Dispatchers.IO)
            .onEach(InvoicePaymentLoadCollector(this@InvoicePaymentTabFragment)::emit)
            .launchIn(lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = PaymentItemsAdapter(navigationHelper)
        // Requires the parent to be an InvoiceViewFragment; the cast throws otherwise.
        invoiceViewFragment = parentFragment as InvoiceViewFragment
    }

    companion object {
        /** The tab's place in the invoice view, as its pay button's listener names it. */
        const val DEFAULT_INDEX = 0
    }
}
