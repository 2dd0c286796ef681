/*
 * Shows a dialog-styled, searchable list of groups of one GroupType and lets the user pick, add,
 * edit or delete groups. The adapter is built in onAttach, and onCreate reads the request key and
 * type index from the arguments into the fragment and its view model. onViewCreated attaches the
 * list, the refresh, search, scroll and click listeners, and a loading view. Each onResume clears
 * the view model's fetch flag and calls loadGroups, which fetches on IO and hands each result to
 * GroupDataCollector. Row menu actions open input or confirmation dialogs with listeners that
 * receive this fragment and the chosen group.
 */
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
import app.choose.ChooseItemClickListener as CommitHandler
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
import android.view.MenuItem
import app.click.group.GroupDeleteDialogListener
import app.click.group.GroupEditDialogListener
import app.ui.click.ConfirmationDialog
import app.ui.click.InputDialog
import com.garvatia.aino.model.FeatureItems
import com.garvatia.aino.model.GroupListModel
import app.group.flow.GroupDataFetcher
import app.group.flow.GroupViewModel

class GroupFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; every use goes through safe calls.
     */
    var binding: FragmentGroupBinding? = null

    var isInitialLoad = true

    var requestKey: String = ""

    val viewModel by viewModel<GroupViewModel>()

    var adapter: GroupListAdapter? = null

    override fun getTheme(): Int = R.style.DialogFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Built in onAttach rather than with the view, so the same adapter instance is reattached
        // whenever the view is recreated.
        adapter = GroupListAdapter(R.layout.item_group, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once per fragment instance, with an empty-string default when the arguments lack
        // the key.
        requestKey = arguments?.getString("request_key", "").toString()

        val typeIndex = arguments?.getInt("type", DEFAULT_TYPE_INDEX) ?: DEFAULT_TYPE_INDEX
        // A missing "type" argument gives index 0, the first GroupType constant; an index outside
        // the enum's range throws here.
        val type = GroupType.values()[typeIndex]

        viewModel.groupType = type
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
        binding = null
    }

    override fun onResume() {
        super.onResume()

        ViewUtils.applySystemBarColors(
            context = context,
            window = dialog?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorBackground,
            navigationBarDark = true
        )

        // The flag is cleared before each resume-time reload, and every resume starts a fresh
        // collection through loadGroups.
        viewModel.fetchInProgress = false
        loadGroups()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "انتخاب گروه"

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // The loading layout stands in as the empty view until the adapter receives data.
        adapter?.setEmptyView(R.layout.loading_view)

        binding?.btnNavigateBack?.setOnClickListener(GroupClickListener(this, 0))
        binding?.pullRefresh?.setOnRefreshListener(GroupListClickListener(this))
        binding?.txtSearch?.addTextChangedListener(GroupSearchWatcher(this))

        adapter?.setOnItemClickListener(CommitHandler(11, this))

        adapter?.setOnItemLongClickListener(GroupListClickListener(this))

        binding?.recyclerView?.addOnScrollListener(GroupScrollListener(this))

        binding?.btnAdd?.setOnClickListener(GroupClickListener(this, 1))
    }

    // Fetches the groups on the IO dispatcher and hands each result to the collector while the view lives
    fun loadGroups() {
        // The flow builder hands its FlowCollector to the fetcher. flowOn moves only that upstream
        // work to IO, so onEach runs on the lifecycleScope's main dispatcher. The collection is
        // cancelled when the view's lifecycle is destroyed, so it must start after onCreateView.
        flow { GroupDataFetcher(viewModel)(this) }
            .flowOn(Dispatchers.IO)
            .onEach(GroupDataCollector(this)::invoke)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * A group row's popup: edit opens the name dialog with the current name, delete asks first.
     */
    fun onGroupMenuItemClick(menuItem: MenuItem, item: GroupListModel): Boolean {
        when (menuItem.itemId) {
            R.id.action_edit -> InputDialog(0).apply {
                feature = FeatureItems("ویرایش گروه", "ثبت", this@GroupFragment.getString(R.string.cancel), item.name, "نام گروه", 50, 97, true)
                listener = GroupEditDialogListener(this@GroupFragment, item)
            }.show(parentFragmentManager, "CustomInputDialog")

            R.id.action_delete -> ConfirmationDialog(
                "", "آیا از حذف این گروه مطمئن هستید؟", getString(R.string.delete), getString(R.string.cancel),
                2, true, GroupDeleteDialogListener(this, item)
            ).show(parentFragmentManager, "CustomDialog")
        }
        // Returns true for every item id, so the menu click counts as handled even when neither
        // branch matches.
        return true
    }

    companion object {
        /**
         * Fallback type index used when the "type" argument is absent.
         */
        private const val DEFAULT_TYPE_INDEX = 0
    }

}
