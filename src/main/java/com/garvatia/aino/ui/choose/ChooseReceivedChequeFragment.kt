/*
 * Shows a pickable list of received cheques of the NORMAL type in a dialog-styled fragment, and
 * reloads it on every resume and whenever a result is posted under one of its two generated keys.
 * onCreate seeds the default filters and registers two fragment-result listeners: one only
 * reloads, the other first replaces the filters with a decoded JSON list. onCreateView builds the
 * view binding by hand. onViewCreated wires the adapter and the external listener objects, each of
 * which receives this fragment. loadCheques streams the view model's data to a collector object.
 * The adapter must exist before onViewCreated runs, which holds because onAttach creates it.
 */
package com.garvatia.aino.ui.choose

import app.choose.ChooseReceivedChequeListener as ClickAction
import app.cheque.getReceivedCheques
import app.ui.DateTimeJsonAdapter
import org.joda.time.DateTime
import androidx.viewbinding.ViewBindings
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.BaseFragment
import app.choose.ChooseItemClickListener as ItemClickCallback
import app.cheque.ChequeViewModel
import app.cheque.list.ReceivedChequeAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel as FilterModel
import com.garvatia.aino.model.ReceivedChequeType
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.ui.binding.FormFieldsBinding
import app.filter.FilterRules
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.choose.ChequeButtonListener
import app.choose.ChequeRefreshListener
import app.choose.ChooseReceivedChequeDataCollector
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils

class ChooseReceivedChequeFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null-safe call
     * and does nothing while there is no view.
     */
    var binding: FormFieldsBinding? = null
    private var receivedChequeAdapter: ReceivedChequeAdapter? = null
    val viewModel by viewModel<ChequeViewModel>()
    private var requestKey: String = ""
    var isFirstLoad = true
    var listResultKey: String = ""
    var refreshResultKey: String = ""
    /** The chooser's adapter and the key it answers under, as its listeners name them. */
    val adapter get() = receivedChequeAdapter
    val resultKey get() = requestKey

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys are the current millisecond time with a different final digit, e.g. 12345
        // gives 123451 and 123452, so they differ even when both reads return the same
        // millisecond.
        listResultKey = "${System.currentTimeMillis()}1"
        refreshResultKey = "${System.currentTimeMillis()}2"
        // With no arguments the safe call yields null and toString turns it into the text null;
        // with arguments but no entry, the empty-string default is used.
        requestKey = arguments?.getString("request_key", "").toString()
        viewModel.filters = FilterRules.createChequeFilters(context)
        // Keeps the current filters and only clears the view model's first-load flag before
        // reloading.
        setFragmentResultListener(refreshResultKey) { _, _ ->
            viewModel.isFirstLoad = false
            loadCheques()
        }
        setFragmentResultListener(listResultKey) { _, bundle ->
            val filters = bundle.getString("list", "")
            // The list result is a JSON array of filter models, and this Gson instance needs the
            // DateTime adapter to rebuild date fields. Gson returns null for an empty string, and
            // the assignment to a non-null list type then throws.
            val list: MutableList<FilterModel> = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                .fromJson(filters, object : TypeToken<MutableList<FilterModel>>() {}.type)
            // The decoded list replaces the filters wholesale rather than merging with the
            // defaults from createChequeFilters.
            viewModel.filters = list
            viewModel.isFirstLoad = false
            loadCheques()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_choose_received_cheque, container, false)
        // Each required child is looked up in turn; the id of the first missing one is reported
        var id = R.id.appbar_toolbar
        val appbarToolbar = ViewBindings.findChildViewById<View>(view, id) as AppBarLayout?
        if (appbarToolbar != null) {
            id = R.id.btn_navigate_back
            val btnNavigateBack = ViewBindings.findChildViewById<View>(view, id) as MaterialButton?
            if (btnNavigateBack != null) {
                id = R.id.btn_navigate_filter
                val btnNavigateFilter = ViewBindings.findChildViewById<View>(view, id) as MaterialButton?
                if (btnNavigateFilter != null) {
                    id = R.id.btn_navigate_more
                    val btnNavigateMore = ViewBindings.findChildViewById<View>(view, id) as MaterialButton?
                    if (btnNavigateMore != null) {
                        id = R.id.pull_refresh
                        val pullRefresh = ViewBindings.findChildViewById<View>(view, id) as SwipeRefreshLayout?
                        if (pullRefresh != null) {
                            id = R.id.recycler_view
                            val recyclerView = ViewBindings.findChildViewById<View>(view, id) as RecyclerView?
                            if (recyclerView != null) {
                                id = R.id.toolbar_title
                                val toolbarTitle = ViewBindings.findChildViewById<View>(view, id) as MaterialTextView?
                                if (toolbarTitle != null) {
                                    // The root is cast to CoordinatorLayout, so the layout's
                                    // top-level view must be one or this throws
                                    // ClassCastException.
                                    val newBinding = FormFieldsBinding(
                                        view as CoordinatorLayout, appbarToolbar, btnNavigateBack,
                                        btnNavigateFilter, btnNavigateMore, pullRefresh, recyclerView, toolbarTitle,
                                    )
                                    binding = newBinding
                                    return newBinding.getCoordinatorLayout()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id still holds that child's id, so a
        // missing pull_refresh, for example, is reported by its own resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment, which can outlive its view, from holding on to
        // the destroyed view tree.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list reloads each time the fragment
        // becomes active; the view model's first-load flag is cleared before each load here and in
        // both result listeners.
        ViewUtils.applySystemBarColors(context, dialog?.window, R.color.colorBackground, true, R.color.colorBackground, true)
        viewModel.isFirstLoad = false
        loadCheques()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.titleText?.text = "انتخاب چک"
        (binding?.rightView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.rightView as RecyclerView?)?.adapter = receivedChequeAdapter
        // Until data arrives, the list shows the loading layout as its empty view.
        receivedChequeAdapter?.setEmptyView(R.layout.loading_view)
        binding?.headerView?.setOnClickListener(ChequeButtonListener(this, 0))
        (binding?.leftView as SwipeRefreshLayout?)?.setOnRefreshListener(ChequeRefreshListener(this))
        receivedChequeAdapter?.setOnItemClickListener(ItemClickCallback(7, this))
        (binding?.iconView as View?)?.setOnClickListener(ClickAction(12, this))
        binding?.footerView?.setOnClickListener(ChequeButtonListener(this, 1))
    }

    override fun getTheme(): Int = R.style.DialogFragment

    fun loadCheques() {
        // Each call starts a new collection. The upstream work runs on the IO dispatcher, and
        // onEach hands each emission to a new collector object in the view lifecycle scope, which
        // is cancelled when the view is destroyed. viewLifecycleOwner throws when there is no
        // view, so this may only be called between onCreateView and onDestroyView.
        viewModel.getReceivedCheques(ReceivedChequeType.NORMAL)
            .flowOn(Dispatchers.IO)
            .onEach(ChooseReceivedChequeDataCollector(this)::emit)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate and onViewCreated, so the adapter exists when the recycler
        // view is wired; it takes snackbarHelper from the base class.
        receivedChequeAdapter = ReceivedChequeAdapter(snackbarHelper)
    }
}
