/*
 * Shows a paged list of accounting documents with filter, refresh and delete actions, and can
 * render the documents as a printable HTML report. The fragment gives the view model a default
 * filter set. Screens it opens report back through two fragment-result keys. One key carries a
 * JSON filter list that replaces the current filters, and the other only asks for a reload. Both
 * reset the loaded flag and page before calling loadDocuments, which collects the view model's
 * document flow and hands each emission to onDocumentResource. DocumentDeleteListener takes a
 * confirmation dialog through a delete request and, on success, runs the same reset-and-reload
 * sequence.
 */
package com.garvatia.aino.ui.document.fragment

import adapters.DocumentAdapter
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
import app.ui.base.BaseNetworkFragment as BaseFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentListModel
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.ui.DateTimeJsonAdapter
import org.joda.time.DateTime
import app.ui.binding.ScreenBinding
import app.ui.click.ConfirmationDialog as ConfirmDialog
import app.ui.operation.DocumentClickListener
import app.ui.operation.DocumentItemClickListener
import app.ui.operation.DocumentListListener
import app.ui.operation.onDocumentResource
import app.ui.operation.DocumentRowBuilder as DocumentRowContent
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.div
import kotlinx.html.header
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.tfoot
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.tr
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.operation.DocumentFilterClickListener as IndexedClickListener
import app.ui.ViewUtils as ResourceUtils
import app.ui.SnackbarUtils
import app.document.DocumentViewModel

/**
 * Owns the view binding, the adapter and the current page, while the view model holds the filters
 * and a loaded flag; callers reset the flag and page together before reloading so the next load
 * starts from page 0.
 */
class DocumentFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view; onViewCreated reaches it only through safe calls.
     */
    @JvmField var binding: ScreenBinding? = null
    val viewModel: DocumentViewModel by viewModel()

    /**
     * Index of the page to load; set back to 0 by both result listeners and by a successful delete
     * before they reload.
     */
    var page: Int = 0

    /**
     * Keys under which other screens deliver results to this fragment; they are set once per
     * instance in onCreate.
     */
    @JvmField var requestKeyFilter: String = ""
    var requestKeyList: String = ""

    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys start with a millisecond timestamp and end in a different digit, so they
        // differ even when both calls read the same time: at 5000 ms the keys would be "50001" and
        // "50002".
        requestKeyFilter = "${System.currentTimeMillis()}1"
        requestKeyList = "${System.currentTimeMillis()}2"
        val context = this.context
        // Default filters, kept by the view model until a filter result replaces them: a
        // non-sortable status entry with four fixed choices, then sortable number, reference,
        // date, description and price entries. Description compares with INCLUDE and the others
        // with EQUAL; titles come from string resources through getStringOrEmpty, which takes the
        // nullable context.
        viewModel.filters = arrayListOf(
            FilterListModel(
                itemType = 5,
                compare = FilterCompare.NONE,
                name = "status",
                title = "",
                drawable = 0,
                sortable = false,
                values = arrayListOf(
                    "همه",
                    ResourceUtils.getStringOrEmpty(context, R.string.draft),
                    "اتوماتیک",
                    "دستی"
                )
            ),
            FilterListModel(
                itemType = 2,
                compare = FilterCompare.EQUAL,
                name = "number",
                title = ResourceUtils.getStringOrEmpty(context, R.string.number),
                drawable = R.drawable.ic_txt_hash_20dp,
                sortable = true
            ),
            FilterListModel(
                itemType = 2,
                compare = FilterCompare.EQUAL,
                name = "reference",
                title = ResourceUtils.getStringOrEmpty(context, R.string.reference),
                drawable = R.drawable.ic_txt_hash_20dp,
                sortable = true
            ),
            FilterListModel(
                itemType = 4,
                compare = FilterCompare.EQUAL,
                name = "date",
                title = ResourceUtils.getStringOrEmpty(context, R.string.date),
                drawable = R.drawable.ic_txt_calendar_20dp,
                sortable = true
            ),
            FilterListModel(
                itemType = 1,
                compare = FilterCompare.INCLUDE,
                name = "description",
                title = ResourceUtils.getStringOrEmpty(context, R.string.description_sh),
                drawable = R.drawable.ic_txt_description_22dp,
                sortable = true
            ),
            FilterListModel(
                itemType = 3,
                compare = FilterCompare.EQUAL,
                name = "price",
                title = ResourceUtils.getStringOrEmpty(context, R.string.price_amount),
                drawable = R.drawable.ic_txt_money_20dp,
                sortable = true
            )
        )

        // A list result carries no data; clearing the loaded flag and page makes loadDocuments
        // fetch the list again from the first page.
        setFragmentResultListener(requestKeyList) { _, _ ->
            viewModel.loaded = false
            page = 0

            loadDocuments()
        }

        // A filter result carries the whole edited filter list as JSON under "list"; it replaces
        // the view model's filters before the reset and reload, so the new query uses them.
        setFragmentResultListener(requestKeyFilter) { _, bundle ->
            val filterString = bundle.getString("list", "")
            // Gson has no built-in mapping for Joda's DateTime, so the custom adapter is
            // registered; the TypeToken keeps the generic element type so each array item becomes
            // a FilterListModel.
            val mapper = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            val filterList: List<FilterListModel> =
                mapper.fromJson(filterString, object : TypeToken<List<FilterListModel>>() {}.type)
            // toMutableList gives the view model its own mutable copy of the parsed list.
            viewModel.filters = filterList.toMutableList()

            viewModel.loaded = false
            page = 0

            loadDocuments()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container. Each required child is
        // then looked up by ID, and an absent one throws the exception built by
        // missingViewException.
        val view = inflater.inflate(R.layout.fragment_document, container, false)

        val appBarLayout = ViewBindings.findChildViewById<View>(view, R.id.appbar_toolbar) as AppBarLayout?
            ?: throw missingViewException(view, R.id.appbar_toolbar)
        val navigationBackButton = ViewBindings.findChildViewById<View>(view, R.id.btn_navigate_back) as MaterialButton?
            ?: throw missingViewException(view, R.id.btn_navigate_back)
        val navigationFilterButton = ViewBindings.findChildViewById<View>(view, R.id.btn_navigate_filter) as MaterialButton?
            ?: throw missingViewException(view, R.id.btn_navigate_filter)
        val navigationMoreButton = ViewBindings.findChildViewById<View>(view, R.id.btn_navigate_more) as MaterialButton?
            ?: throw missingViewException(view, R.id.btn_navigate_more)
        val navigationLinearLayout = ViewBindings.findChildViewById<View>(view, R.id.linear_navigation) as LinearLayoutCompat?
            ?: throw missingViewException(view, R.id.linear_navigation)
        val pullRefresh = ViewBindings.findChildViewById<View>(view, R.id.pull_refresh) as SwipeRefreshLayout?
            ?: throw missingViewException(view, R.id.pull_refresh)
        val recyclerView = ViewBindings.findChildViewById<View>(view, R.id.recycler_view) as RecyclerView?
            ?: throw missingViewException(view, R.id.recycler_view)
        val titleText = ViewBindings.findChildViewById<View>(view, R.id.toolbar_title) as MaterialTextView?
            ?: throw missingViewException(view, R.id.toolbar_title)

        // The cast requires the layout's root to be a CoordinatorLayout; the found children are
        // passed in this fixed order.
        binding = ScreenBinding(
            view as CoordinatorLayout,
            appBarLayout,
            navigationBackButton,
            navigationFilterButton,
            navigationMoreButton,
            navigationLinearLayout,
            pullRefresh,
            recyclerView,
            titleText,
            2
        )

        return binding!!.root
    }

    /**
     * The message holds the ID's full resource name in the package:type/entry form, which
     * identifies the missing view.
     */
    private fun missingViewException(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference keeps the destroyed view hierarchy from being held after the
        // fragment's view is gone.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment resumes; every call starts a new collection of the
        // document flow.
        loadDocuments()
    }

    /**
     * Wires the toolbar and list through the binding's slots; each cast is a safe cast, so a text
     * or listener is set only when the slot holds a view of that type.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding?.titleView as? MaterialTextView)?.text = "اسناد حسابداری"
        (binding?.actionButton as? MaterialButton)?.setOnClickListener(DocumentClickListener(this, 0))
        (binding?.recyclerView as? SwipeRefreshLayout)?.setOnRefreshListener(DocumentListListener(this))
        (binding?.inputLayout as? MaterialButton)?.setOnClickListener(DocumentClickListener(this, 1))
        (binding?.secondaryButton as? MaterialButton)?.setOnClickListener(IndexedClickListener(29, this))

        (binding?.searchInput as? RecyclerView)?.apply {
            // Vertical linear layout built from the fragment's context.
            layoutManager = LinearLayoutManager(this@DocumentFragment.context)
        }
        (binding?.searchInput as? RecyclerView)?.adapter = adapter
        // The adapter was created in onAttach, which runs before this method, so it is already set
        // here; the loading layout is shown while the adapter holds no items.
        adapter?.setEmptyView(R.layout.loading_view)
        // Taps and long presses go to separate listener objects, each holding this fragment.
        adapter?.setOnItemClickListener(DocumentItemClickListener(this))
        adapter?.setOnItemLongClickListener(DocumentListListener(this))
    }

    /**
     * Builds the report as one string: a 70px header with the business label and a report title,
     * the main table, and then the footer markup from appConfig. It must run in a coroutine
     * because the label comes from syncManager.loadDefaultLabel, and the fragment must be attached
     * because the column titles use getString.
     */
    suspend fun buildDocumentHtml(documents: List<DocumentListModel>) = syncManager.loadDefaultLabel().let { businessName -> buildString {
        // appendHTML writes straight into the StringBuilder opened by buildString, so the header
        // is appended first and the main table follows it.
        appendHTML().header {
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
                                text("لیست اسناد")
                            }
                        }
                    }
                }
            }
        }
        appendHTML().table("tbl-main") {
            thead {
                tr {
                    td {
                        // This spacer is as tall as the header and holds the same space at the top
                        // of the table; browsers repeat thead and tfoot on each printed page when
                        // the table spans several pages.
                        div("header-space") { style = "height:70px;" }
                    }
                }
            }
            tbody {
                tr {
                    td {
                        div("content") {
                            table("tbl-item") {
                                style = "border-bottom: 1pt solid #000;"

                                thead {
                                    // Nine header columns in a fixed order: index, number,
                                    // reference, date, description and price, then three columns
                                    // with fixed text.
                                    tr {
                                        th {
                                            text("#")
                                        }
                                        th {
                                            text(getString(R.string.number))
                                        }
                                        th {
                                            text(getString(R.string.reference))
                                        }
                                        th {
                                            text(getString(R.string.date))
                                        }
                                        th {
                                            text(getString(R.string.description_sh))
                                        }
                                        th {
                                            text(getString(R.string.price_amount))
                                        }
                                        th {
                                            text("وضعیت")
                                        }
                                        th {
                                            text("دستی")
                                        }
                                        th {
                                            text("پروژه")
                                        }
                                    }
                                }
                                tbody {
                                    // Only entries with itemType 1 become rows; a list with none
                                    // of them yields an empty body under the headers.
                                    val list = documents.filter {
                                        it.itemType == 1
                                    }
                                    // DocumentRowContent renders each row, and onTagContentUnsafe
                                    // inserts that output as raw content, so kotlinx.html does not
                                    // escape it.
                                    list.forEach { documentItem ->
                                        consumer.onTagContentUnsafe(
                                            DocumentRowContent(this@buildString, documentItem, this@DocumentFragment)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Empty footer spacer that sits at the bottom of the table, matching the head spacer
            // at its top.
            tfoot {
                tr {
                    td {
                        div("footer-space") { }
                    }
                }
            }
        }

        // The footer markup from appConfig is appended as it is after the table, followed by a
        // newline.
        append(appConfig.buildFooterHtml()).append('\n')
    } }

    /**
     * Subscribes to a new document flow and sends each resource to onDocumentResource. The
     * collection is tied to the view lifecycle, so it stops when the view is destroyed, and
     * viewLifecycleOwner must exist when this runs.
     */
    fun loadDocuments() {
        viewModel.getDocuments()
            .onEach { resource ->
                onDocumentResource(resource)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }


    companion object {
        private const val INITIAL_PAGE = 0
    }

    /**
     * Created in onAttach with the navigation helper and kept when the view is recreated, since
     * onDestroyView clears only the binding.
     */
    var adapter: DocumentAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.adapter = DocumentAdapter(navigationHelper)
    }
}

/**
 * Handles the answer from a delete confirmation dialog for one document: cancel only closes the
 * dialog, and confirm runs the delete request and reacts to each state it emits.
 */
class DocumentDeleteListener(
    private val fragment: DocumentFragment,
    private val document: DocumentListModel
) : ConfirmDialog.ConfirmationListener {

    override fun onDialogCancelClick(dialog: ConfirmDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmDialog) {
        // The delete flow is collected on the fragment's view lifecycle, so emissions that arrive
        // after the view is gone are not handled.
        fragment.viewModel.deleteDocument(document.id)
            .onEach { resource ->
                if (resource.isLoading()) {
                    // While the request runs, the dialog stays open and shows its loading
                    // indicator.
                    dialog.showLoading()
                } else if (resource.isSuccess()) {
                    dialog.hideLoading()
                    dialog.dismiss()
                    // On success a short snackbar is shown on the fragment's view. The list is
                    // then reset to the first page and reloaded, the same sequence the list result
                    // listener uses.
                    SnackbarUtils.make(
                        fragment.view,
                        "سند با موفقیت حذف شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    )?.show()
                    fragment.viewModel.loaded = false
                    fragment.page = 0
                    fragment.loadDocuments()
                } else if (resource.isFail()) {
                    // On failure the dialog is closed, and the throwable and status go to the
                    // fragment's handleError with true as the third argument.
                    dialog.dismiss()
                    dialog.hideLoading()
                    fragment.handleError(resource.throwable, resource.status, true)
                }
            }
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
