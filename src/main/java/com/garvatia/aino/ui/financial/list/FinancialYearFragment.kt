/*
 * Shows the financial years in a pull-to-refresh list and fetches them again each time the screen
 * resumes. onAttach creates the adapter, onCreateView binds the layout by hand, and onViewCreated
 * attaches the adapter and wires the back button, refresh and click handlers. loadFinancialYears
 * runs the view model's flow on the IO dispatcher and hands each emission to a
 * FinancialYearDataCollector that holds this fragment.
 */
package com.garvatia.aino.ui.financial.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import app.ui.base.BaseNetworkFragment
import app.ui.binding.ListToolbarBinding
import financial.years.FinancialYearDataCollector
import financial.years.FinancialYearFragmentListener
import financial.years.FinancialYearsAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.financial.FinancialViewModel

class FinancialYearFragment : BaseNetworkFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null-safe call
     * that does nothing while no view exists.
     */
    var binding: ListToolbarBinding? = null
    /**
     * Created in onAttach, before any view exists, and kept when the view is recreated.
     */
    var adapter: FinancialYearsAdapter? = null
    var isFirstLoad = true
    val viewModel: FinancialViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each lookup below reassigns id before it searches, so the exception names the first
        // child that is absent; for example, a layout without recycler_view fails with that view's
        // resource name.
        val view = inflater.inflate(R.layout.fragment_financial_year, container, false)
        var id = R.id.appbar_toolbar
        val appBar = ViewBindings.findChildViewById<AppBarLayout>(view, id)
        if (appBar != null) {
            id = R.id.btn_navigate_back
            val backButton = ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (backButton != null) {
                id = R.id.pull_refresh
                val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, id)
                if (refreshLayout != null) {
                    id = R.id.recycler_view
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                    if (recyclerView != null) {
                        id = R.id.toolbar_title
                        val titleText = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                        if (titleText != null) {
                            // The layout's top element must be a CoordinatorLayout, or this cast
                            // throws.
                            val root = view as CoordinatorLayout
                            binding = ListToolbarBinding(root, appBar, backButton, refreshLayout, recyclerView, titleText)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old views be collected while the fragment stays alive on
        // the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context = context,
            window = activity?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorBackground,
            navigationBarDark = true
        )
        // This runs on every resume, including a return from the year-closing screen, so the list
        // is fetched each time and not only on first display.
        loadFinancialYears()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding?.titleText)?.text = "سال های مالی"
        (binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as RecyclerView?)?.adapter = adapter
        adapter?.setEmptyView(R.layout.loading_view)
        binding?.actionButton?.setOnClickListener { findNavController().navigateUp() }
        (binding?.refreshLayout as SwipeRefreshLayout?)?.setOnRefreshListener(FinancialYearFragmentListener(this))
        // Like the refresh handler, item clicks get their own FinancialYearFragmentListener
        // instance that holds this fragment.
        adapter?.setOnItemClickListener(FinancialYearFragmentListener(this))
        // The current year's close button opens the closing of that year.
        adapter?.setOnItemChildClickListener { _, _, _ -> findNavController().navigate(R.id.action_financialYearFragment_to_closeFinancialYearFragment) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // syncManager and userManager come from BaseNetworkFragment, and onAttach runs before
        // onViewCreated, so the adapter exists when it is attached there.
        adapter = FinancialYearsAdapter(syncManager, userManager)
    }

    companion object {
        const val NO_VALUE = 0
    }

    /**
     * Collection runs in the view's lifecycle scope, so it stops when the view is destroyed and
     * needs a live view, as onResume provides; flowOn moves only the upstream to Dispatchers.IO,
     * while onEach runs on the scope's main dispatcher.
     */
    fun loadFinancialYears() {
        viewModel.loadFinancialYears()
            .flowOn(Dispatchers.IO)
            .onEach { FinancialYearDataCollector(this).collect(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
