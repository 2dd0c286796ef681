/*
 * A dialog that lists cash boxes, banks or wallets, picked by the "type" argument, from
 * SourceViewModel, with search, scroll paging, pull-to-refresh and item click and long-click. All
 * loading goes through loadSources, which runs SourceDataFetcher on the IO dispatcher and passes
 * each emission to SourceChooseDataCollector. The list is reloaded, after clearing isLastPage, on
 * every resume and whenever a result arrives under the fragment's own resultKey. The adapter is
 * built in onAttach, which runs before onViewCreated wires it to the RecyclerView.
 */
package com.garvatia.aino.ui.choose

import source.SourceAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseFragment
import app.choose.SourceChooseActionListener as ActionClickListener
import app.choose.SourceChooseActionListener as FragmentClickListener
import com.garvatia.aino.R
import kotlinx.coroutines.Dispatchers
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import app.ui.binding.ScreenBinding
import app.gmtdate.GMTDateFactory
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.choose.SourceChooseActionListener as CommitHandler
import app.choose.SourceChooseClickListener
import app.choose.SourceChooseDataCollector
import app.choose.SourceScrollListener
import app.choose.SourceSearchWatcher
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.source.SourceDataFetcher
import app.source.SourceViewModel

class SourceChooseFragment : BaseFragment() {
    /**
     * Read from arguments; if arguments is missing it becomes the text "null".
     */
    var requestKey = ""

    var binding: ScreenBinding? = null
    /**
     * Assigned in onAttach; onViewCreated dereferences it, which is fine only because attach
     * always precedes view creation.
     */
    lateinit var adapter: SourceAdapter
    val viewModel: SourceViewModel by viewModel()

    @JvmField
    var resultKey = ""

    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        val timeZone = GMTDateFactory.gmtTimeZone
        resultKey =
            "${System.currentTimeMillis()}" + "1"
        // Registered in onCreate so that any result posted under resultKey clears the paging flag
        // and reloads; the result bundle itself is ignored.
        setFragmentResultListener(resultKey) { _, _ ->
            viewModel.isLastPage = false
            loadSources()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScreenBinding.inflateSource(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            dialog?.window,
            R.color.colorBackground,
            true,
            R.color.colorBackground,
            true
        )
        // isLastPage is cleared before loading so the fetch is not skipped as if the last page had
        // already been reached.
        viewModel.isLastPage = false
        loadSources()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or unknown type sets none of the three flags and leaves the title unchanged.
        when (arguments?.getString("type", "")) {
            "cash" -> {
                viewModel.isCash = true
                (binding?.titleView as MaterialTextView?)?.text = "انتخاب صندوق"
            }

            "bank" -> {
                viewModel.isBank = true
                (binding?.titleView as MaterialTextView?)?.text = "انتخاب بانک"
            }

            "wallet" -> {
                viewModel.isWallet = true
                (binding?.titleView as MaterialTextView?)?.text = "انتخاب کیف پول"
            }
        }
        (binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as RecyclerView?)?.adapter = adapter
        // The loading layout is shown as the empty view until the first data arrives.
        adapter.setEmptyView(R.layout.loading_view)
        // Buttons and the refresh layout share listener classes that take this fragment and a
        // numeric code (15, 18, 9), which selects their action.
        binding?.secondaryButton?.setOnClickListener(ActionClickListener(15, this))
        (binding?.actionButton as View?)?.setOnClickListener(FragmentClickListener(18, this))
        (binding?.searchInput as TextInputEditText?)?.addTextChangedListener(SourceSearchWatcher(this))
        (binding?.recyclerView as RecyclerView?)?.addOnScrollListener(SourceScrollListener(this))
        // The same listener class handles both single clicks and long clicks on items.
        adapter.setOnItemClickListener(SourceChooseClickListener(this))
        (binding?.refreshLayout as SwipeRefreshLayout?)?.setOnRefreshListener(
            CommitHandler(
                9,
                this
            )
        )
        adapter.setOnItemLongClickListener(SourceChooseClickListener(this))
    }

    // Fetches the sources off the main thread and collects them in the view's lifecycle scope
    fun loadSources() {
        // viewLifecycleOwner is read here, so this must run only while the view exists; onResume
        // and the result listener both qualify. Collection stops when the view is destroyed.
        flow { SourceDataFetcher(viewModel)(this) }.flowOn(Dispatchers.IO)
            .onEach { SourceChooseDataCollector(this@SourceChooseFragment).emit(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter starts with null data and the snackbarHelper from BaseFragment, and is
        // rebuilt on every attach.
        adapter = SourceAdapter(null, snackbarHelper)
    }
}
