/*
 * Shows one month of transactions inside the parent TransactionTabFragment, which it must be
 * nested in, and reloads them whenever the view resumes, the parent emits on its seed flow, or the
 * user swipes to refresh. onAttach takes the parent and creates the adapter, onCreate parses the
 * date range from the arguments, and onViewCreated wires the list and the refresh triggers. Every
 * load collects the view model's resource flow, which moves through loading, success and fail
 * states. The shared isRefreshing flag tells that collector whether a swipe started the load.
 */
package transaction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.click.tabs.loadTransactionsList
import app.click.tabs.isRefreshing
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.tabs.TransactionTabFragment
import app.widget.sticky.ItemSpacingDecoration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.BaseNetworkFragment
import org.joda.time.DateTime as DateValue
import app.click.tabs.DashboardViewModel
import app.ui.binding.TitleDescriptionBinding as EmptyViewBinding
import app.ui.binding.RefreshListBinding

class TransactionFragment : BaseNetworkFragment() {

    companion object {
        const val REQUEST_NONE = 0

        // A page of the transactions tab: the month from start to end.
        fun newInstance(start: DateValue, end: DateValue) = TransactionFragment().apply {
            arguments = bundleOf(
                "start_date" to ViewUtils.formatDbDateTime(start),
                "end_date" to ViewUtils.formatDbDateTime(end)
            )
        }
    }

    private var binding: RefreshListBinding? = null

    private val viewModel: DashboardViewModel by viewModel()
    private var tabFragment: TransactionTabFragment? = null

    private var startDate: DateValue? = null
    private var endDate: DateValue? = null
    private var adapter: TransactionListAdapter? = null
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to an empty string before parsing.
        startDate = ViewUtils.parseDbDateTime(arguments?.getString("start_date", ""))
        endDate = ViewUtils.parseDbDateTime(arguments?.getString("end_date", ""))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RefreshListBinding.inflate(inflater, container)
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two-item list created here is only a layout manager; the adapter itself comes from
        // onAttach, which runs before this.
        val recyclerView = binding?.recyclerView as RecyclerView?
        recyclerView?.let {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        adapter.also {
            val verticalSpacingItemDecoration = ItemSpacingDecoration(it)
            recyclerView?.addItemDecoration(verticalSpacingItemDecoration)
            recyclerView?.adapter = it
            // Shows the loading layout before the first load, so the first loading state in
            // loadData does not need to set it again.
            it?.setEmptyView(R.layout.loading_view)
        }
        // A seed emission is not a user swipe, so the flag is cleared and the reload shows the
        // full loading view.
        tabFragment?.seed?.onEach {
            viewModel.isRefreshing = false
            loadData()
        }?.launchIn(viewLifecycleOwner.lifecycleScope)
        (binding?.secondaryView as SwipeRefreshLayout?)?.setOnRefreshListener {
            // Marks the load as user-driven so that its loading state keeps the swipe spinner
            // rather than swapping in the loading layout.
            viewModel.isRefreshing = true
            loadData()
        }
    }

    /**
     * Each call starts a new collection in the view's lifecycle scope, which stops when the view
     * is destroyed; filters come from the parent tab, or an empty list if it is absent.
     */
    private fun loadData() {
        viewModel.loadTransactionsList(startDate, endDate, tabFragment?.filterModels ?: arrayListOf())
            .onEach { resource ->
                if (resource.isLoading) {
                    // On a swipe refresh the swipe layout stays enabled and the list keeps its
                    // rows; otherwise swiping is blocked and, after the first load, the loading
                    // layout returns.
                    if (!viewModel.isRefreshing) {
                        (binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = false
                        // the loading view is already set up in onViewCreated for the first load
                        if (!firstLoad) adapter?.setEmptyView(
                            R.layout.loading_view
                        )
                    }
                    firstLoad = false
                } else if (resource.isSuccess) {
                    (binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = true
                    (binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
                    // A successful resource is expected to carry data; a null here throws.
                    val jobList = resource.data!!
                    adapter?.setList(jobList)
                    // The empty layout is set after every success, so it appears only when the new
                    // list has no rows.
                    adapter?.also {
                        val emptyLayout = layoutInflater.inflate(
                            R.layout.empty_view,
                            binding?.recyclerView as RecyclerView?,
                            false
                        )
                        EmptyViewBinding.bind(emptyLayout).titleText.text = "هیچ تراکنشی یافت نشد"
                        it.setEmptyView(emptyLayout)
                    }
                } else if (resource.isFail) {
                    (binding?.secondaryView as SwipeRefreshLayout?)?.isEnabled = true
                    (binding?.secondaryView as SwipeRefreshLayout?)?.isRefreshing = false
                    // The refresh flag goes along so the base class can tell a swipe failure from
                    // a normal one.
                    handleError(resource.throwable, resource.status, viewModel.isRefreshing)
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the parent is not a TransactionTabFragment.
        tabFragment = parentFragment as TransactionTabFragment
        adapter = TransactionListAdapter(currencyHelper = navigationHelper)
    }

}
