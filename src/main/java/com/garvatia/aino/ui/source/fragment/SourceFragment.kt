/*
 * Lists cash, bank or wallet sources in a RecyclerView with search, swipe-to-refresh, scroll
 * tracking and item click handlers, the kind chosen by the "type" argument. The adapter is built
 * in onAttach and attached in onViewCreated. loadData runs on every resume and on each refresh
 * result. loadData runs SourceDataFetcher on the IO dispatcher and hands each emission to
 * GetDataCollector. A second result key instead sends a balance through BalanceSourceSender and
 * feeds it to SourceLoadObserver. Both result listeners are keyed per instance and registered in
 * onCreate, and the work they start is tied to the view lifecycle.
 */
package com.garvatia.aino.ui.source.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import source.SourceListClickListener as RefreshTabSortListener
import source.SourceListClickListener as ClickDispatcher
import source.SourceListClickListener as FragmentClickListener
import app.source.BalanceSourceSender
import app.source.SourceDataFetcher
import app.source.SourceViewModel
import source.SourceAdapter
import app.source.operation.GetDataCollector
import app.source.operation.SearchTextWatcher
import app.source.operation.SourceItemListener
import app.source.operation.SourceScrollListener
import app.source.operation.SourceScrollTracker
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import app.ui.binding.ScreenBinding
import com.garvatia.aino.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.get

class SourceFragment : NavigationBackFragment() {
    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    var binding: ScreenBinding? = null
    val viewModel: SourceViewModel by viewModel()
    /**
     * Built in onAttach, which runs before any view callback, and not cleared with the view, so
     * the same adapter is reattached when the view is recreated.
     */
    var adapter: SourceAdapter? = null
    var shouldLoad: Boolean = true
    var resultRequestKey = ""
    var refreshRequestKey = ""
    /**
     * Passed to BalanceSourceSender with each returned result; it stays 0 unless assigned from
     * outside this class.
     */
    var sourceId: Long = 0
    var hasNext: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Request keys made unique per instance from the current time
        resultRequestKey = "${System.currentTimeMillis()}1"
        // The differing suffix keeps the two keys apart even when both reads return the same
        // millisecond, e.g. 1000 gives "10001" and "10002".
        refreshRequestKey = "${System.currentTimeMillis()}2"
        // A missing arguments bundle and a missing key both give false.
        viewModel.isRefreshing = arguments?.getBoolean("balance", false) ?: false
        hasNext = arguments?.getBoolean("is_next", false) ?: false
        // Results are delivered only once this fragment is at least started, so viewLifecycleOwner
        // exists when the block runs.
        setFragmentResultListener(resultRequestKey) { _, bundle ->
            val result = bundle.getLong("result", 0L)
            // flowOn moves only the sender to IO; onEach runs on the lifecycleScope's main
            // context, and the job is cancelled when the view is destroyed.
            flow { BalanceSourceSender(viewModel, sourceId, result)(this) }.flowOn(Dispatchers.IO)
                .onEach { SourceLoadObserver(this)(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // Resets isEmpty before reloading, matching what onResume does.
        setFragmentResultListener(refreshRequestKey) { _, _ ->
            viewModel.isEmpty = false
            loadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScreenBinding.inflateSource(inflater, container)
        // binding was assigned on the line above, so the assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true)
        // Reloads on every resume, so the list is fetched again whenever the screen becomes
        // visible.
        viewModel.isEmpty = false
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding?.titleView as MaterialTextView?)?.text = "بانکداری"
        (binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as RecyclerView?)?.adapter = adapter
        // The loading layout serves as the adapter's empty view until the first data arrives.
        adapter?.setEmptyView(R.layout.loading_view)
        // A missing or unknown type sets no view-model flag and keeps the generic title;
        // isRefreshing, read from "balance" in onCreate, picks the title variant.
        when (arguments?.getString("type", "")) {
            "cash" -> {
                viewModel.isLoading = true
                if (viewModel.isRefreshing) {
                    (binding?.titleView as MaterialTextView?)?.text = "موجودی صندوق ها"
                } else {
                    (binding?.titleView as MaterialTextView?)?.text = "صندوق ها"
                }
            }
            "bank" -> {
                viewModel.isSaving = true
                if (viewModel.isRefreshing) {
                    (binding?.titleView as MaterialTextView?)?.text = "موجودی بانک ها"
                } else {
                    (binding?.titleView as MaterialTextView?)?.text = "بانک ها"
                }
            }
            "wallet" -> {
                viewModel.isDeleting = true
                if (viewModel.isRefreshing) {
                    (binding?.titleView as MaterialTextView?)?.text = "موجودی کیف پول ها"
                } else {
                    (binding?.titleView as MaterialTextView?)?.text = "کیف پول ها"
                }
            }
        }
        // One listener class is imported under three aliases; each instance gets its own integer
        // plus this fragment.
        binding?.secondaryButton?.setOnClickListener(ClickDispatcher(19, this))
        (binding?.actionButton as View?)?.setOnClickListener(FragmentClickListener(27, this))
        (binding?.recyclerView as RecyclerView?)?.addOnScrollListener(SourceScrollListener(this))
        (binding?.searchInput as TextInputEditText?)?.addTextChangedListener(SearchTextWatcher(this))
        (binding?.recyclerView as RecyclerView?)?.addOnScrollListener(SourceScrollTracker(this))
        adapter?.setOnItemClickListener(SourceItemListener(this))
        (binding?.refreshLayout as SwipeRefreshLayout?)?.setOnRefreshListener(RefreshTabSortListener(2, this))
        // Click and long click each get a separate SourceItemListener instance.
        adapter?.setOnItemLongClickListener(SourceItemListener(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // get() resolves the adapter's second dependency from Koin.
        adapter = SourceAdapter(this, get())
    }

    /**
     * Reads viewLifecycleOwner, so it may only be called while the view exists. Each call starts a
     * separate collection without cancelling earlier ones, so quick repeated calls run side by
     * side.
     */
    fun loadData() {
        flow { SourceDataFetcher(viewModel)(this) }.flowOn(Dispatchers.IO)
            .onEach { GetDataCollector(this)(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
