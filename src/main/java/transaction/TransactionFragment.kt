package transaction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.tabs.TransactionTabFragment
import e7.ItemSpacingDecoration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.BaseNetworkFragment
import qh.DateValue
import app.click.tabs.DashboardViewModel
import app.ui.binding.EmptyViewBinding
import app.ui.binding.RefreshListBinding

class TransactionFragment : BaseNetworkFragment() {

    companion object {
        const val REQUEST_NONE = 0
    }

    private var binding: RefreshListBinding? = null

    private val viewModel: DashboardViewModel by viewModel()
    private var tabFragment: TransactionTabFragment? = null

    private var startDate: DateValue? = null
    private var endDate: DateValue? = null
    private var adapter: TransactionListAdapter? = null
    /**
     * Lets loadData skip re-adding the loading view on the first call, because onViewCreated has
     * already added it.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both bounds come from arguments as strings. A missing key passes "" to the parser.
        startDate = ViewUtils.parseDbDateTime(arguments?.getString("start_date", ""))
        endDate = ViewUtils.parseDbDateTime(arguments?.getString("end_date", ""))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RefreshListBinding.inflate(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Data reloads on every resume, not only on creation, so the list refreshes after
        // returning to this screen.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = binding?.recyclerView
        recyclerView?.let {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        // The adapter is created in onAttach, which always runs before this point.
        adapter.also {
            val verticalSpacingItemDecoration = ItemSpacingDecoration(it)
            recyclerView?.addItemDecoration(verticalSpacingItemDecoration)
            recyclerView?.adapter = it
            it?.K(R.layout.loading_view)
        }
        // Each emission from the parent tab reloads the list as a normal load, not a
        // pull-to-refresh, so the full loading view is shown again.
        tabFragment?.seedStateAlias?.onEach {
            viewModel.refreshing = false
            loadData()
        }?.launchIn(viewLifecycleOwner.lifecycleScope)
        binding?.secondaryView?.setOnRefreshListener {
            // Setting the refreshing flag before loadData keeps the loading view off, letting the
            // swipe indicator show progress instead.
            viewModel.refreshing = true
            loadData()
        }
    }

    private fun loadData() {
        viewModel.loadTransactionsList(startDate, endDate, tabFragment?.filterModels ?: arrayListOf())
            .onEach { resource ->
                if (resource.isLoading) {
                    // During a pull-to-refresh the swipe control stays enabled and the list keeps
                    // its rows.
                    if (!viewModel.refreshing) {
                        binding?.secondaryView?.isEnabled = false
                        // the loading view is already set up in onViewCreated for the first load
                        if (!firstLoad) adapter?.K(
                            R.layout.loading_view
                        )
                    }
                    firstLoad = false
                } else if (resource.isSuccess) {
                    binding?.secondaryView?.isEnabled = true
                    binding?.secondaryView?.isRefreshing = false
                    // A success result is assumed to carry data. A null here would throw.
                    val jobList = resource.data!!
                    adapter?.M(jobList)
                    adapter?.also {
                        // The empty view is attached after each successful load, so it only
                        // appears when the list returned no rows.
                        val emptyLayout = layoutInflater.inflate(
                            R.layout.empty_view,
                            binding?.recyclerView,
                            false
                        )
                        EmptyViewBinding.bind(emptyLayout).titleText.text = "هیچ تراکنشی یافت نشد"
                        it.L(emptyLayout)
                    }
                } else if (resource.isFail) {
                    binding?.secondaryView?.isEnabled = true
                    binding?.secondaryView?.isRefreshing = false
                    handleError(resource.throwable, resource.status, viewModel.refreshing)
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws unless the fragment is hosted inside a TransactionTabFragment.
        tabFragment = parentFragment as TransactionTabFragment
        adapter = TransactionListAdapter(currencyHelper = navigationHelper)
    }

}
