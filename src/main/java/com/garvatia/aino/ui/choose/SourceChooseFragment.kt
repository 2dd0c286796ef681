package com.garvatia.aino.ui.choose

import source.SourceAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseFragment
import app.click.ActionClickListener
import app.click.FragmentClickListener
import com.garvatia.aino.R
import common.Dispatchers
import common.TypeConverters
import app.ui.binding.ScreenBinding
import app.gmtdate.GMTDateFactory
import flows.CallableFlow
import flows.CollectingFlow
import keyboard.input.CommitHandler
import app.choose.SourceChooseClickListener
import app.choose.SourceChooseDataCollector
import app.choose.SourceScrollListener
import app.choose.SourceSearchWatcher
import operators.StyleHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.source.SourceDataFetcher
import viewmodel.SourceViewModel

/**
 * Dialog that lists cash, bank or wallet sources for picking one, paged through the view model.
 */
class SourceChooseFragment : BaseFragment() {
    private var requestKey = ""

    private var binding: ScreenBinding? = null
    private lateinit var adapter: SourceAdapter
    private val viewModel: SourceViewModel by viewModel()

    private var resultKey = ""

    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        // timeZone is read but not used in building the key.
        val timeZone = GMTDateFactory.gmtTimeZone
        // The current time in milliseconds plus "1" gives a key that is unlikely to clash with
        // other fragments' results.
        resultKey =
            "${System.currentTimeMillis()}" + "1"
        // Any result under resultKey resets paging and reloads from the first page.
        TypeConverters.setFragmentResultListener(this, resultKey) { _, _ ->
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
        // Reloads on every resume, from the first page, so returning to the dialog shows fresh
        // data.
        viewModel.isLastPage = false
        loadSources()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The type argument sets exactly one source flag; an unknown or missing type leaves every
        // flag and the title unset.
        when (arguments?.getString("type", "")) {
            "cash" -> {
                viewModel.isCash = true
                binding?.titleView?.text = "انتخاب صندوق"
            }

            "bank" -> {
                viewModel.isBank = true
                binding?.titleView?.text = "انتخاب بانک"
            }

            "wallet" -> {
                viewModel.isWallet = true
                binding?.titleView?.text = "انتخاب کیف پول"
            }
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // The loading layout shows as the empty view until the first page arrives.
        adapter.setEmptyView(R.layout.loading_view)
        binding?.secondaryButton?.setOnClickListener(ActionClickListener(15, this))
        binding?.actionButton?.setOnClickListener(FragmentClickListener(18, this))
        binding?.searchInput?.addTextChangedListener(SourceSearchWatcher(this))
        binding?.recyclerView?.j(SourceScrollListener(this))
        adapter.onItemClickListener = SourceChooseClickListener(this)
        binding?.refreshLayout?.setOnRefreshListener(
            CommitHandler(
                9,
                this
            )
        )
        adapter.onItemChildClickListener = SourceChooseClickListener(this)
    }

    // Fetches the sources off the main thread and collects them in the view's lifecycle scope
    private fun loadSources() {
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        StyleHelper.launchIn(
            CollectingFlow(
                StyleHelper.flowOn(
                    CallableFlow(
                        SourceDataFetcher(null, viewModel)
                    ), Dispatchers.IO),
                SourceChooseDataCollector(this@SourceChooseFragment, null)),
            TypeConverters.lifecycleScope(viewLifecycleOwner))
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    /**
     * The adapter is built in onAttach, so it exists before onViewCreated assigns it to the list.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = SourceAdapter(null, snackbarUtils)
    }
}
