package com.garvatia.aino.ui.choose.group.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentGroupBinding
import com.garvatia.aino.model.GroupType
import keyboard.input.CommitHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.group.list.GroupListAdapter
import app.click.group.GroupClickListener
import app.click.group.GroupDataCollector
import app.click.group.GroupListClickListener
import app.click.group.GroupScrollListener
import app.click.group.GroupSearchWatcher
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.group.flow.GroupDataFetcher
import app.group.flow.GroupViewModel

class GroupFragment : BaseFragment() {

    var binding: FragmentGroupBinding? = null

    var isInitialLoad = true

    var requestKey: String = ""

    val viewModel by viewModel<GroupViewModel>()

    var adapter: GroupListAdapter? = null

    override fun getTheme(): Int = R.style.DialogFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The adapter is created on attach, before any view exists, so it outlives view recreation
        // and keeps its items across onDestroyView.
        adapter = GroupListAdapter(R.layout.item_group, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // toString() on a null result yields the text "null", so a missing arguments bundle gives
        // that string rather than an empty key.
        requestKey = arguments?.getString("request_key", "").toString()

        val typeIndex = arguments?.getInt("type", DEFAULT_TYPE_INDEX) ?: DEFAULT_TYPE_INDEX
        // The stored ordinal is used directly as an index, so a "type" argument outside the range
        // of GroupType values throws ArrayIndexOutOfBoundsException; a missing argument falls back
        // to the first value.
        val type = GroupType.values()[typeIndex]

        viewModel.type = type
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentGroupBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped here so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        ViewUtils.applySystemBarColors(
            context = context,
            window = dialog?.window,
            statusBarColorResId = R.color.colorBackground,
            isStatusBarDark = true,
            navigationBarColorResId = R.color.colorBackground,
            isNavigationBarDark = true
        )

        // The in-progress flag is cleared before reloading so a fetch interrupted while paused
        // cannot block the reload on every resume.
        viewModel.isFetchInProgress = false
        loadGroups()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "انتخاب گروه"

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // The loading layout shows until the first fetch delivers data.
        adapter?.setEmptyView(R.layout.loading_view)

        binding?.btnNavigateBack?.setOnClickListener(GroupClickListener(this, 0))
        binding?.pullRefresh?.setOnRefreshListener(GroupListClickListener(this))
        binding?.txtSearch?.addTextChangedListener(GroupSearchWatcher(this))

        adapter?.onLoadingView = CommitHandler(11, this)

        adapter?.onItemView = GroupListClickListener(this)

        binding?.recyclerView?.addOnScrollListener(GroupScrollListener(this))

        binding?.btnAdd?.setOnClickListener(GroupClickListener(this, 1))
    }

    // Fetches the groups on the IO dispatcher and hands each result to the collector while the view lives
    fun loadGroups() {
        // The flow is tied to the view lifecycle, so collection stops in onDestroyView before
        // binding is nulled; loadGroups must not be called before onCreateView or after the view
        // is destroyed.
        flow(GroupDataFetcher(null, viewModel))
            .flowOn(Dispatchers.IO)
            .onEach(GroupDataCollector(this, null))
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private const val DEFAULT_TYPE_INDEX = 0
    }

}
