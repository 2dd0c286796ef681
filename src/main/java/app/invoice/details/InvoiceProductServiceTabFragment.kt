/*
 * Shows an invoice's products and services as a tab of InvoiceViewFragment in a pull-to-refresh
 * list. onAttach creates the adapter and takes the parent, and onViewCreated wires the list, the
 * refresh listener and the parent's product button. Each onResume or pull calls loadData, which
 * feeds the view model's product flow into InvoiceProductServiceLoadCollector. The view model's
 * loading flag, true for pulls and false for resumes, decides how that collector shows progress.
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
import app.receiveitems.InvoiceProductAdapter
import app.ui.base.BaseNetworkFragment
import app.invoice.details.RefreshListViews as RefreshListBinding
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class InvoiceProductServiceTabFragment : BaseNetworkFragment() {

    val viewModel: InvoiceViewModel by viewModel()
    var binding: RefreshListBinding? = null
    var adapter: InvoiceProductAdapter? = null
    @JvmField var invoiceViewFragment: InvoiceViewFragment? = null
    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or bundle leaves the id at 0.
        viewModel.lastLoadedId = arguments?.getLong("invoice_id", 0L) ?: 0L
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RefreshListBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Marks resume loads as non-pull, so the collector disables the swipe container.
        viewModel.loading = false
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Uses the adapter made in onAttach, which runs before this method.
            adapter = this@InvoiceProductServiceTabFragment.adapter
        }

        adapter?.run {
            // The first load shows this placeholder, because the collector skips it while
            // isFirstLoad is true.
            setEmptyView(R.layout.loading_view)
        }

        binding?.secondaryView?.setOnRefreshListener {
            viewModel.loading = true
            loadData()
        }

        // Rewires the parent's product button with code 9 and this fragment each time this view is
        // created.
        invoiceViewFragment?.binding?.productButton?.setOnClickListener(InvoiceViewClickListener(9, this))
    }

    /**
     * Each call launches a new collection in lifecycleScope, with upstream work on Dispatchers.IO
     * and emit on the main dispatcher.
     */
    fun loadData() {
        viewModel.getProductsOfInvoice()
            .flowOn(Dispatchers.IO)
            .onEach(InvoiceProductServiceLoadCollector(this@InvoiceProductServiceTabFragment)::emit)
            .launchIn(lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = InvoiceProductAdapter(navigationHelper)
        // Throws if the parent is not an InvoiceViewFragment.
        invoiceViewFragment = parentFragment as InvoiceViewFragment
    }
}
