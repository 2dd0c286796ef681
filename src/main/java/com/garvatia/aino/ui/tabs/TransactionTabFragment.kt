/*
 * Shows transactions in month tabs and keeps a set of filters that a filter dialog can edit.
 * onCreate sets up two fragment-result keys and a default filter list. The filter dialog receives
 * that list as JSON under one key and returns an edited list, which replaces filterModels, and
 * either result sets seed to a new random number. onViewCreated collects loadResources: it shows a
 * loading view while loading and, on success, fills a ViewPager2 with one TransactionFragment per
 * month-year range and names the tabs. The binding exists only between onCreateView and
 * onDestroyView, so every view access goes through a nullable binding.
 */
package com.garvatia.aino.ui.tabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.click.tabs.DashboardViewModel
import app.click.tabs.TransactionTabClickListener
import app.click.tabs.loadResources
import app.ui.ContactViewPagerAdapter
import app.ui.DateTimeJsonAdapter
import app.ui.ViewUtils
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.databinding.FragmentTabTransactionBinding as ItemOperationBankBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.viewModel
import transaction.TransactionFragment

class TransactionTabFragment : NavigationBackFragment() {

    /**
     * Starts empty and is replaced in onCreate by the defaults, then by each list returned from
     * the filter dialog; the whole list is serialized when the dialog opens.
     */
    var filterModels: List<FilterListModel> = ArrayList()
    /**
     * StateFlow passes on only values that differ from the current one; each result writes a
     * random number in 1000..50000 here, and seed exposes it read-only.
     */
    private val seedState = MutableStateFlow(0)
    val seed: StateFlow<Int> = seedState
    private val viewModel: DashboardViewModel by viewModel()
    /**
     * Non-null only between onCreateView and onDestroyView; the code reaches views through safe
     * calls, so work that runs after the view is gone does nothing.
     */
    var binding: ItemOperationBankBinding? = null
    private var listResultKey: String = ""
    var sortRequestKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both result keys come from the current time in milliseconds plus a suffix, so the two
        // differ even when created in the same millisecond. A recreated instance keeps the keys it
        // saved, so a dialog opened before recreation still reaches its listeners.
        listResultKey = savedInstanceState?.getString("list_result_key") ?: "${System.currentTimeMillis()}1"
        sortRequestKey = savedInstanceState?.getString("sort_request_key") ?: "${System.currentTimeMillis()}2"
        val context = this.context
        // Five default filters in display order; context comes from the attached host, because
        // onAttach runs before onCreate.
        filterModels = listOf(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "name",
                ViewUtils.getStringOrEmpty(context, R.string.name),
                R.drawable.ic_txt_bank_20dp,
                false
            ),
            FilterListModel(
                4,
                FilterCompare.EQUAL,
                "date",
                ViewUtils.getStringOrEmpty(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp,
                true
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "description",
                ViewUtils.getStringOrEmpty(context, R.string.description_sh),
                R.drawable.ic_txt_description_22dp,
                false
            ),
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "debtor",
                ViewUtils.getStringOrEmpty(context, R.string.debtor),
                R.drawable.ic_txt_money_20dp,
                false
            ),
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "creditor",
                ViewUtils.getStringOrEmpty(context, R.string.creditor),
                R.drawable.ic_txt_money_20dp,
                false
            )
        )

        setFragmentResultListener(listResultKey) { _, bundle ->
            val resultList = bundle.getString("list", "")
            // Registers the DateTime adapter so DateTime fields inside the models parse the same
            // way onNavigateToFilter wrote them.
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // The TypeToken subclass keeps the element type, which erasure would drop from a plain
            // List class.
            val listModels: List<FilterListModel> = gson.fromJson(
                resultList,
                FilterListTypeToken().type
            )
            filterModels = listModels
            // a fresh random value tells observers to reload
            seedState.value = (1000..50000).random()
        }

        // The sort dialog's result carries no payload that is read here; only the reload signal matters.
        setFragmentResultListener(sortRequestKey) { _, _ ->
            seedState.value = (1000..50000).random()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_tab_transaction, container, false)

        // Returns Nothing, so each lookup below either yields a non-null view or throws with the
        // missing resource name.
        fun missingView(id: Int): Nothing {
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // Each required view is checked before binding, so a layout that lacks one fails here with
        // a readable message.
        val appbarToolbar = ViewBindings.findChildViewById<AppBarLayout>(root, R.id.appbar_toolbar)
            ?: missingView(R.id.appbar_toolbar)
        val btnNavigateFilter = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btn_navigate_filter)
            ?: missingView(R.id.btn_navigate_filter)
        val btnNavigateMore = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btn_navigate_more)
            ?: missingView(R.id.btn_navigate_more)
        val loadingView = ViewBindings.findChildViewById<LinearLayoutCompat>(root, R.id.loading_view)
            ?: missingView(R.id.loading_view)
        val tabs = ViewBindings.findChildViewById<TabLayout>(root, R.id.tabs)
            ?: missingView(R.id.tabs)
        val toolbarTitle = ViewBindings.findChildViewById<MaterialTextView>(root, R.id.toolbar_title)
            ?: missingView(R.id.toolbar_title)
        val tvProgress = ViewBindings.findChildViewById<MaterialTextView>(root, R.id.tv_progress)
            ?: missingView(R.id.tv_progress)
        val viewPager = ViewBindings.findChildViewById<ViewPager2>(root, R.id.viewpager)
            ?: missingView(R.id.viewpager)
        // bind performs its own lookups and produces the typed binding whose root this method
        // returns.
        binding = ItemOperationBankBinding.bind(root)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view tree, because the fragment can outlive its view on the back stack.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, so a recreated fragment listens on the same keys.
        outState.putString("list_result_key", listResultKey)
        outState.putString("sort_request_key", sortRequestKey)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colors are applied again whenever this screen returns
        // to the front; activity?.window may be null here.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbarTitle?.text = "تراکنش ها"
        binding?.btnNavigateFilter?.setOnClickListener { onNavigateToFilter() }
        binding?.btnNavigateMore?.setOnClickListener(TransactionTabClickListener(26, this))
        // flowOn moves only the upstream loading to IO, while onEach still runs on the view
        // lifecycle scope's dispatcher, so it can touch views there; launchIn cancels the
        // collection when the view is destroyed.
        viewModel.loadResources()
            .flowOn(Dispatchers.IO)
            .onEach {
                // States that are neither loading nor success leave the views as they are.
                if (it.isLoading) {
                    binding?.loadingView?.visibility = View.VISIBLE
                    binding?.viewpager?.visibility = View.GONE
                } else if (it.isSuccess) {
                    binding?.loadingView?.visibility = View.GONE
                    binding?.viewpager?.visibility = View.VISIBLE
                    // On success, data is taken as non-null; it pairs the month-year list with the
                    // index of the page to show first.
                    val (monthYears, current) = it.data!!
                    val adapter =
                        ContactViewPagerAdapter(childFragmentManager, lifecycle)
                    monthYears.forEach { tab ->
                        val newFragment =
                            TransactionFragment.newInstance(tab.startDate, tab.endDate)
                        adapter.addFragment(newFragment)
                    }
                    binding?.viewpager?.adapter = adapter
                    // The mediator labels tab i with monthYears[i].name, so tabs and pages share
                    // one order; with three months and current 2, the third tab opens selected.
                    binding?.let { views ->
                        TabLayoutMediator(
                            views.tabs,
                            views.viewpager
                        ) { tab: TabLayout.Tab, position: Int ->
                            tab.text = monthYears[position].name
                        }.attach()
                    }
                    // false jumps straight to the page without a scroll animation.
                    binding?.viewpager?.setCurrentItem(current, false)
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun onNavigateToFilter() {
        // The filter screen gets this tab's result key and its filters as JSON; a failure, such as
        // a second tap after the navigation, is ignored.
        try {
            // Uses the same Gson setup as the result listener, so the list sent and the list
            // returned share one JSON form.
            val list = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                .toJson(filterModels)
            NavHostFragment.findNavController(this).navigate(
                R.id.action_transactionTabFragment_to_dialogFilterFragment,
                bundleOf("request_key" to listResultKey, "list" to list)
            )
        } catch (_: Exception) {
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreate and uses the context passed in, since the fragment's own view does
        // not exist yet.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true
        )
    }


}
