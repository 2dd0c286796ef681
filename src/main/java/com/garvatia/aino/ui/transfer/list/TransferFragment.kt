/*
 * Shows a transfer list screen with a pull-to-refresh list, a filter button and a "more" button,
 * and builds a printable HTML report of the transfers. The view model owns the filter list and the
 * fetching flag, and the fragment keeps the page index; every fresh load sets fetching to false
 * and pageIndex to 0, then calls loadTransfers. Loads are triggered from onResume, from the two
 * fragment-result listeners registered in onCreate, and after a successful delete in
 * DeleteDialogListener. The adapter is created in onAttach and outlives the view, while the view
 * binding exists only between onCreateView and onDestroyView.
 */
package com.garvatia.aino.ui.transfer.list

import app.transfer.list.TransferClickListener as ActionClickListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.ui.base.NavigationBackFragment
import app.transfer.list.TransferListBinding as ItemOperationBankBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.TransferListModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.GsonBuilder
import app.ui.DateTimeJsonAdapter
import org.joda.time.DateTime
import com.google.gson.reflect.TypeToken
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import app.transfer.list.TransferClickListener as FragmentCallbacks
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.transfer.list.TransferClickListener
import app.transfer.list.TransferDataCoroutine
import app.transfer.list.TransferListAdapter
import app.transfer.list.TransferListEventHandler
import app.transfer.list.TransferRowRenderer as TransferRowBuilder
import app.ui.SnackbarUtils as SnackbarHelper
import app.ui.ViewUtils as view_utils
import app.transfer.TransferViewModel

class TransferFragment : NavigationBackFragment() {

    /**
     * Current page of the list; every reload path shown here sets it back to 0 before calling
     * loadTransfers.
     */
    var pageIndex: Int = 0
    var firstLoad: Boolean = true

    /**
     * Holds the views found in onCreateView; it is set to null in onDestroyView, so any access
     * after that sees null.
     */
    var _binding: ItemOperationBankBinding? = null
    val binding get() = _binding

    /**
     * Built in onAttach, before the view exists, so onViewCreated can attach it to the
     * RecyclerView; it is not cleared with the binding.
     */
    var adapter: TransferListAdapter? = null
    val viewModel: TransferViewModel by viewModel()

    /**
     * Keys for the two fragment-result channels; onCreate fills them with a value unique to each
     * instance.
     */
    var listRequestKey: String = ""
    var filterRequestKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "1" and "2" prefixes keep the two keys different even when both timestamps read the
        // same millisecond, and the timestamp keeps keys from separate fragment instances apart.
        listRequestKey = "1${System.currentTimeMillis()}"
        filterRequestKey = "2${System.currentTimeMillis()}"
        // Filters live in the view model, so they are seeded only when it has none yet; filters
        // that were already set or restored are kept. The nine entries cover number,
        // document_number, date and price with EQUAL comparison, and the description, origin and
        // destination name and reference fields with INCLUDE comparison.
        if (viewModel.filters.isNullOrEmpty()) viewModel.filters = arrayListOf(
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "number",
                view_utils.getStringOrEmpty(context, R.string.number),
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "document_number",
                "سند حسابداری",
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                4,
                FilterCompare.EQUAL,
                "date",
                view_utils.getStringOrEmpty(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp,
                true
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "description",
                view_utils.getStringOrEmpty(context, R.string.description_sh),
                R.drawable.ic_txt_description_22dp,
                true
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "origin_name",
                "مبدا",
                R.drawable.ic_txt_bank_20dp,
                true
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "origin_reference",
                view_utils.getStringOrEmpty(context, R.string.reference),
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "destination_name",
                "مقصد",
                R.drawable.ic_txt_bank_20dp,
                true
            ),
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "destination_reference",
                view_utils.getStringOrEmpty(context, R.string.reference),
                R.drawable.ic_txt_hash_20dp,
                true
            ),
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "price",
                view_utils.getStringOrEmpty(context, R.string.price_amount),
                R.drawable.ic_txt_money_20dp,
                true
            )
        )

        // Fires when the filter screen reports back; the bundle is ignored, and the list reloads
        // from page 0 with the filters already in the view model.
        setFragmentResultListener(filterRequestKey) { _, _ ->
            viewModel.fetching = false
            pageIndex = 0
            loadTransfers()
        }
        // Fires with a JSON array of filters under the "list" key; it replaces the view model's
        // filters, then reloads from page 0.
        setFragmentResultListener(listRequestKey) { _, bundle ->
            val list = bundle.getString("list", "")
            // DateTime needs its own adapter so that date-typed filter values turn back into
            // DateTime objects.
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // FilterListModel objects rather than plain maps.
            val type = object : TypeToken<List<FilterListModel>>() {}.type
            viewModel.filters = gson.fromJson(list, type)
            viewModel.fetching = false
            pageIndex = 0
            loadTransfers()
        }
    }

    override fun onCreateView(
        inflate: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflate.inflate(R.layout.fragment_transfer, parent, false)
        // Remembers the id of the view being looked up for the error message
        var id = R.id.appbar_toolbar
        val appbarToolbar = ViewBindings.findChildViewById<AppBarLayout>(view, id)
        if (appbarToolbar != null) {
            id = R.id.btn_navigate_back
            val btnNavigateBack = ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (btnNavigateBack != null) {
                id = R.id.btn_navigate_filter
                val btnNavigateFilter = ViewBindings.findChildViewById<MaterialButton>(view, id)
                if (btnNavigateFilter != null) {
                    id = R.id.btn_navigate_more
                    val btnNavigateMore = ViewBindings.findChildViewById<MaterialButton>(view, id)
                    if (btnNavigateMore != null) {
                        id = R.id.linear_navigation
                        val linearNavigation = ViewBindings.findChildViewById<LinearLayoutCompat>(view, id)
                        if (linearNavigation != null) {
                            id = R.id.pull_refresh
                            val pullRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, id)
                            if (pullRefresh != null) {
                                id = R.id.recycler_view
                                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                if (recyclerView != null) {
                                    id = R.id.toolbar_title
                                    val toolbarTitle = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                                    if (toolbarTitle != null) {
                                        // This is the only successful exit: all eight child views
                                        // were found, and the root is cast to CoordinatorLayout.
                                        return ItemOperationBankBinding(
                                            view as CoordinatorLayout,
                                            appbarToolbar,
                                            btnNavigateBack,
                                            btnNavigateFilter,
                                            btnNavigateMore,
                                            linearNavigation,
                                            pullRefresh,
                                            recyclerView,
                                            toolbarTitle
                                        ).also { _binding = it }.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Clearing the binding here stops the fragment from holding the old view hierarchy; the
     * adapter field is not touched.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Each resume, including the first one after the view is created, restarts the list from page
     * 0, so the list is refreshed whenever the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()

        view_utils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true
        )

        // The page index and fetching flag are reset before loadTransfers, as on every other
        // reload path.
        pageIndex = 0
        viewModel.fetching = false
        loadTransfers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each setup step uses the safe-call operator, so it does nothing if the binding was not
        // created.
        _binding?.toolbarTitle?.text = "انتقال ها"
        _binding?.btnNavigateBack?.setOnClickListener(TransferClickListener(this, 0))

        _binding?.pullRefresh?.setOnRefreshListener(TransferListEventHandler(this))

        _binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        _binding?.recyclerView?.adapter = adapter
        // The loading layout is shown as the empty view until data arrives.
        adapter?.setEmptyView(R.layout.loading_view)

        _binding?.btnNavigateFilter?.setOnClickListener(TransferClickListener(this, 1))

        _binding?.btnNavigateMore?.setOnClickListener(ActionClickListener(4, this))

        adapter?.setOnItemClickListener(FragmentCallbacks(16, this))
        adapter?.setOnItemLongClickListener(TransferListEventHandler(this))
    }

    /**
     * The load flow runs on the IO dispatcher, and each emission goes to TransferDataCoroutine.
     * The collection is tied to the view lifecycle, so it stops when the view is destroyed; for
     * the same reason this method may only be called while a view exists.
     */
    fun loadTransfers() {
        viewModel.load().flowOn(Dispatchers.IO)
            .onEach { TransferDataCoroutine(this).invokeSuspend(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Runs before onCreateView, so the adapter exists when onViewCreated attaches it and its
     * listeners.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = TransferListAdapter(navigationHelper)
    }

    /**
     * Handles the delete confirmation dialog for one transfer item, using the fragment to reach
     * the view model, snackbar view and error handling.
     */
    class DeleteDialogListener(private val fragment: TransferFragment, private val item: TransferListModel) : ConfirmationDialog.ConfirmationListener {
        override fun onDialogDoneClick(dialog: ConfirmationDialog) {
            // The delete flow reports its state on each emission; the checks run in order, so a
            // state marked as loading is treated as loading, even if other flags are also set.
            fragment.viewModel.delete(item.id).flowOn(Dispatchers.IO).onEach {
                when {
                    it.isLoading -> dialog.showLoading()
                    // On success the dialog closes, a confirmation snackbar appears, and the list
                    // is loaded again, without resetting pageIndex or fetching first.
                    it.isSuccess -> {
                        dialog.hideLoading()
                        dialog.dismiss()
                        SnackbarHelper.make(
                            fragment.snackbarView,
                            "انتقال با موفقیت حذف شد",
                            -1,
                            200
                        )?.show()
                        fragment.loadTransfers()
                    }
                    // On failure the dialog closes and the error goes to handleError together with
                    // its status.
                    it.isFail -> {
                        dialog.dismiss()
                        dialog.hideLoading()
                        fragment.handleError(it.throwable, it.status, true)
                    }
                }
            }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
        }

        /**
         * Cancelling only closes the dialog; nothing is deleted.
         */
        override fun onDialogCancelClick(dialog: ConfirmationDialog) = dialog.dismiss()
    }

    companion object {

        @JvmStatic
        suspend fun buildReportHtml(fragment: TransferFragment, list: List<TransferListModel>): String {
            val businessName = fragment.syncManager.loadDefaultLabel()
            return buildString {
                appendHTML().header {
                    // The header is 70px tall, the same height as the header-space cell below, so
                    // the item table begins under the header block.
                    style = "height:70px;"
                    div("box-square") {
                        table("tbl-header") {
                            tr {
                                td {
                                    span("business-name") {
                                        text(businessName)
                                    }
                                }
                            }
                            tr {
                                td {
                                    span("report-type") {
                                        text("لیست انتقال ها")
                                    }
                                }
                            }
                        }
                    }
                }
                // The outer table's thead and tfoot contain only spacer cells, and the real item
                // table sits inside its single body cell.
                appendHTML().table("tbl-main") {
                    thead {
                        tr {
                            td {
                                div("header-space") {
                                    style = "height:70px;"
                                }
                            }
                        }
                    }
                    tbody {
                        tr {
                            td {
                                div("content") {
                                    // The item table has eleven columns, and the reference heading
                                    // appears twice: once for the origin and once for the
                                    // destination.
                                    table("tbl-item") {
                                        style = "border-bottom: 1pt solid #000;"
                                        thead {
                                            tr {
                                                th {
                                                    text("#")
                                                }
                                                th {
                                                    text("سند حسابداری")
                                                }
                                                th {
                                                    text(fragment.getString(R.string.number))
                                                }
                                                th {
                                                    text(fragment.getString(R.string.date))
                                                }
                                                th {
                                                    text(fragment.getString(R.string.description_sh))
                                                }
                                                th {
                                                    text("از")
                                                }
                                                th {
                                                    text(fragment.getString(R.string.reference))
                                                }
                                                th {
                                                    text("به")
                                                }
                                                th {
                                                    text(fragment.getString(R.string.reference))
                                                }
                                                th {
                                                    text(fragment.getString(R.string.price_amount))
                                                }
                                                th {
                                                    text("پروژه")
                                                }
                                            }
                                        }
                                        tbody {
                                            // Only models with itemType 1 become rows; for
                                            // example, items with types 1, 2 and 1 produce two
                                            // rows. Each row is written as raw HTML by
                                            // TransferRowBuilder, which receives the same
                                            // StringBuilder, the model and the fragment.
                                            list.filter { it.itemType == 1 }.forEach { model ->
                                                unsafe(TransferRowBuilder(this@buildString, model, fragment))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    tfoot {
                        tr {
                            td {
                                div("footer-space") {}
                            }
                        }
                    }
                }
                // The footer comes after the main table, and a final line break ends the document.
                append(fragment.appConfig.buildFooterHtml())
                appendLine()
            }
        }
    }
}
