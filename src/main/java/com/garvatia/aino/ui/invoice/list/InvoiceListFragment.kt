/*
 * Shows a paged list of invoices for one invoice type as a tab inside a parent InvoiceFragment,
 * and builds a printable HTML report of those invoices. The type and a due-date flag arrive as
 * arguments from create and are read in onCreate. onCreate then fills the view model's filter
 * preferences and registers two result listeners on the parent. onAttach must run first, because
 * it sets the parent reference and the adapter that later callbacks use. Refreshes, filter
 * results, onResume and adapter retries all end in loadInvoices, which collects the view model's
 * flow into InvoiceDataCollector in the view lifecycle scope.
 */
package com.garvatia.aino.ui.invoice.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import ui.invoice.adapter.InvoiceListAdapter
import ui.invoice.adapter.InvoiceListAdapter as ListAdapter
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentInvoiceListBinding as RefreshListBinding
import app.invoice.list.InvoiceDataCollector
import app.invoice.list.InvoiceListListener
import app.ui.ViewUtils as ResourceUtils
import org.koin.android.ext.android.get
import app.invoice.print.InvoiceViewModel

import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.model.InvoiceType
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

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
import kotlinx.html.unsafe

import org.koin.androidx.viewmodel.ext.android.viewModel

class InvoiceListFragment : BaseNetworkFragment() {

    /**
     * View binding, kept only between onCreateView and onDestroyView; every use goes through a
     * safe call because it is null outside that window.
     */
    var binding: RefreshListBinding? = null
    /**
     * Built in onAttach with this fragment and a Koin-resolved dependency, so it already exists
     * when onViewCreated attaches it to the RecyclerView.
     */
    var adapter: InvoiceListAdapter? = null
    val viewModel: InvoiceViewModel by viewModel()
    /**
     * Page counter that every refresh path sets back to 0 and the adapter retry callback
     * increments before reloading.
     */
    var page: Int = 0
    /**
     * The parent InvoiceFragment, cast in onAttach; onCreate and onViewCreated use it to register
     * result listeners and to wire the parent's buttons.
     */
    private var fragment: InvoiceFragment? = null
    /**
     * Request key for the filter result that carries a JSON filter list; made unique per instance
     * in onCreate.
     */
    private var firstRequestKey = ""
    /**
     * Request key for a plain reload result; it gets the same timestamp as firstRequestKey but a
     * different suffix.
     */
    var secondRequestKey = ""
    var autoRefresh = true
    /**
     * Placeholder only; onCreate replaces it with the value from the "type" argument before
     * anything reads it.
     */
    var invoiceType = InvoiceType.SALE
    /**
     * True when the tab was created for due-date invoices; onCreate then switches the status
     * filter's type to 1.
     */
    private var dueDateFilter = false

    // Builds the printable HTML page (header block, invoice table and print footer) of the given invoices.
    suspend fun buildInvoiceHtml(list: List<InvoiceListModel>): String {
        // The business name is read first so the header row can show it above the report title.
        val businessName = syncManager.loadDefaultLabel()
        return buildString {
            appendHTML().header {
                // The header is fixed at 70px, and the spacer in the main table's thead below uses
                // the same height so the first rows are not covered by it.
                style = "height:70px;"
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                span("business-name") {
                                    +businessName
                                }
                            }
                        }
                        tr {
                            td {
                                span("report-type") {
                                    // The report title is chosen by invoiceType; the four listed
                                    // types each have their own text, and any other type, such as
                                    // WASTE, falls to the else text.
                                    text(
                                        when (invoiceType) {
                                            InvoiceType.PURCHASE -> "\u0641\u0627\u06a9\u062a\u0648\u0631\u0647\u0627\u06cc \u062e\u0631\u06cc\u062f"
                                            InvoiceType.RETURN_FROM_SALE -> "\u0641\u0627\u06a9\u062a\u0648\u0631\u0647\u0627\u06cc \u0628\u0631\u06af\u0634\u062a \u0627\u0632 \u0641\u0631\u0648\u0634"
                                            InvoiceType.SALE -> "\u0641\u0627\u06a9\u062a\u0648\u0631\u0647\u0627\u06cc \u0641\u0631\u0648\u0634"
                                            InvoiceType.RETURN_FROM_PURCHASE -> "\u0641\u0627\u06a9\u062a\u0648\u0631\u0647\u0627\u06cc \u0628\u0631\u06af\u0634\u062a \u0627\u0632 \u062e\u0631\u06cc\u062f"
                                            else -> "\u0644\u06cc\u0633\u062a \u0636\u0627\u06cc\u0639\u0627\u062a"
                                        }
                                    )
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
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        // WASTE lists have a description column where every other
                                        // type shows the contact, so the header and the data rows
                                        // test invoiceType the same way.
                                        if (invoiceType == InvoiceType.WASTE) {
                                            unsafe {
                                                this@buildString.appendHTML().tr {
                                                    th { +ResourceUtils.getStringOrEmpty(context, R.string.number) }
                                                    th { +ResourceUtils.getStringOrEmpty(context, R.string.date) }
                                                    th { +ResourceUtils.getStringOrEmpty(context, R.string.description) }
                                                    th { +ResourceUtils.getStringOrEmpty(context, R.string.price_amount) }
                                                }
                                            }
                                        } else {
                                            unsafe {
                                                this@buildString.appendHTML().tr {
                                                    th { +ResourceUtils.getStringOrEmpty(context, R.string.number) }
                                                    th { +ResourceUtils.getStringOrEmpty(context, R.string.date) }
                                                    th { +ResourceUtils.getStringOrEmpty(context, R.string.contact) }
                                                    th { +ResourceUtils.getStringOrEmpty(context, R.string.price_amount) }
                                                }
                                            }
                                        }
                                    }
                                    tbody {
                                        // Only models whose itemType is 1 produce a row; all
                                        // others are left out of the printed table.
                                        list.filter { model -> model.itemType == 1 }
                                            .forEach { model ->
                                                if (invoiceType == InvoiceType.WASTE) {
                                                    unsafe {
                                                        this@buildString.appendHTML().tr {
                                                            // Each cell is the string form of the model field,
                                                            // so a null field prints as "null".
                                                            td { +"${model.number}" }
                                                            td { +"${model.date}" }
                                                            td { +"${model.description}" }
                                                            td { +"${model.total_price}" }
                                                        }
                                                    }
                                                } else {
                                                    unsafe {
                                                        this@buildString.appendHTML().tr {
                                                            td { +"${model.number}" }
                                                            td { +"${model.date}" }
                                                            td { +"${model.contact_name}" }
                                                            td { +"${model.total_price}" }
                                                        }
                                                    }
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
                // The empty footer-space cell in tfoot sits at the bottom of the table, and the
                // shared footer markup from appConfig is appended after the table.
                tfoot {
                    tr {
                        td {
                            div("footer-space") {}
                        }
                    }
                }
            }
            appendLine(appConfig.buildFooterHtml())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys come from the same clock reading, and the suffix keeps them apart; a reading
        // of 5000 gives "50001" and "50002".
        firstRequestKey = "${System.currentTimeMillis()}1"
        secondRequestKey = "${System.currentTimeMillis()}2"
        // valueOf needs an exact enum name; create always writes one, but a missing argument turns
        // into "" and valueOf throws IllegalArgumentException.
        invoiceType = InvoiceType.valueOf(arguments?.getString("type", "") ?: "")
        dueDateFilter = arguments?.getBoolean("due_date", false) ?: false
        when(invoiceType) {
            // Sale and purchase-return lists share one filter set; it differs from the purchase
            // and sale-return set only in the label of the total_checkout entry.
            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> viewModel.preferenceList = arrayListOf(
                FilterListModel(5, FilterCompare.NONE, "status", "", 0, false, values = arrayListOf("\u0647\u0645\u0647", "\u0633\u0631\u0631\u0633\u06cc\u062f", ResourceUtils.getStringOrEmpty(context, R.string.draft), "\u062a\u0627\u06cc\u06cc\u062f \u0634\u062f\u0647", "\u062a\u0633\u0648\u06cc\u0647 \u0634\u062f\u0647", "\u062a\u0633\u0648\u06cc\u0647 \u0646\u0627\u0642\u0635", "\u0645\u0631\u062c\u0648\u0639 \u0634\u062f\u0647")),
                FilterListModel(2, FilterCompare.EQUAL, "number", ResourceUtils.getStringOrEmpty(context, R.string.number), R.drawable.ic_txt_hash_20dp, true),
                FilterListModel(2, FilterCompare.EQUAL, "document_number", "\u0633\u0646\u062f \u062d\u0633\u0627\u0628\u062f\u0627\u0631\u06cc", R.drawable.ic_txt_hash_20dp, true),
                FilterListModel(4, FilterCompare.EQUAL, "date", ResourceUtils.getStringOrEmpty(context, R.string.date), R.drawable.ic_txt_calendar_20dp, true),
                FilterListModel(1, FilterCompare.INCLUDE, "contact_name", ResourceUtils.getStringOrEmpty(context, R.string.contact), R.drawable.ic_txt_contact_20dp, true),
                FilterListModel(3, FilterCompare.EQUAL, "total_price", ResourceUtils.getStringOrEmpty(context, R.string.price_amount), R.drawable.ic_txt_money_20dp, true),
                FilterListModel(3, FilterCompare.EQUAL, "total_checkout", "\u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f\u0647", R.drawable.ic_txt_money_20dp, true),
                FilterListModel(3, FilterCompare.EQUAL, "remain_price", "\u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647", R.drawable.ic_txt_money_20dp, true),
                FilterListModel(4, FilterCompare.EQUAL, "due_date", ResourceUtils.getStringOrEmpty(context, R.string.due_date), R.drawable.ic_txt_calendar_20dp, true),
            )
            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> viewModel.preferenceList = arrayListOf(
                FilterListModel(5, FilterCompare.NONE, "status", "", 0, false, values = arrayListOf("\u0647\u0645\u0647", "\u0633\u0631\u0631\u0633\u06cc\u062f", ResourceUtils.getStringOrEmpty(context, R.string.draft), "\u062a\u0627\u06cc\u06cc\u062f \u0634\u062f\u0647", "\u062a\u0633\u0648\u06cc\u0647 \u0634\u062f\u0647", "\u062a\u0633\u0648\u06cc\u0647 \u0646\u0627\u0642\u0635", "\u0645\u0631\u062c\u0648\u0639 \u0634\u062f\u0647")),
                FilterListModel(2, FilterCompare.EQUAL, "number", ResourceUtils.getStringOrEmpty(context, R.string.number), R.drawable.ic_txt_hash_20dp, true),
                FilterListModel(2, FilterCompare.EQUAL, "document_number", "\u0633\u0646\u062f \u062d\u0633\u0627\u0628\u062f\u0627\u0631\u06cc", R.drawable.ic_txt_hash_20dp, true),
                FilterListModel(4, FilterCompare.EQUAL, "date", ResourceUtils.getStringOrEmpty(context, R.string.date), R.drawable.ic_txt_calendar_20dp, true),
                FilterListModel(1, FilterCompare.INCLUDE, "contact_name", ResourceUtils.getStringOrEmpty(context, R.string.contact), R.drawable.ic_txt_contact_20dp, true),
                FilterListModel(3, FilterCompare.EQUAL, "total_price", ResourceUtils.getStringOrEmpty(context, R.string.price_amount), R.drawable.ic_txt_money_20dp, true),
                FilterListModel(3, FilterCompare.EQUAL, "total_checkout", "\u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647", R.drawable.ic_txt_money_20dp, true),
                FilterListModel(3, FilterCompare.EQUAL, "remain_price", "\u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647", R.drawable.ic_txt_money_20dp, true),
                FilterListModel(4, FilterCompare.EQUAL, "due_date", ResourceUtils.getStringOrEmpty(context, R.string.due_date), R.drawable.ic_txt_calendar_20dp, true),
            )
            // WASTE has no status entry and filters on description instead of contact_name, so the
            // due-date step below changes nothing for it.
            InvoiceType.WASTE -> viewModel.preferenceList = arrayListOf(
                FilterListModel(2, FilterCompare.EQUAL, "number", ResourceUtils.getStringOrEmpty(context, R.string.number), R.drawable.ic_txt_hash_20dp, true),
                FilterListModel(2, FilterCompare.EQUAL, "document_number", "\u0633\u0646\u062f \u062d\u0633\u0627\u0628\u062f\u0627\u0631\u06cc", R.drawable.ic_txt_hash_20dp, true),
                FilterListModel(4, FilterCompare.EQUAL, "date", ResourceUtils.getStringOrEmpty(context, R.string.date), R.drawable.ic_txt_calendar_20dp, true),
                FilterListModel(1, FilterCompare.INCLUDE, "description", ResourceUtils.getStringOrEmpty(context, R.string.description), R.drawable.ic_txt_description_22dp, true),
                FilterListModel(3, FilterCompare.EQUAL, "total_price", ResourceUtils.getStringOrEmpty(context, R.string.price_amount), R.drawable.ic_txt_money_20dp, true),
            )
            else -> {}
        }
        // singleOrNull gives null when zero or more than one entry is named "status", and then no
        // type is changed.
        if(dueDateFilter) {
            viewModel.preferenceList.singleOrNull { item -> item.name == "status" }?.type = 1
        }
        // Registered on the parent, so results sent to the parent with this key reach this tab
        // only; this one just resets paging and reloads.
        fragment?.setFragmentResultListener(secondRequestKey) { _, _ ->
            viewModel.loading = false
            page = 0
            loadInvoices()
        }
        // The bundle's "list" string is parsed as a JSON array of FilterListModel and replaces the
        // whole preference list before the reload from page 0.
        fragment?.setFragmentResultListener(firstRequestKey) { _, bundle ->
            val jsonArray = bundle.getString("list", "")
            val gson = GsonBuilder().create()
            val listType = object : TypeToken<List<FilterListModel>>() {}.type
            viewModel.preferenceList = gson.fromJson(jsonArray, listType)
            viewModel.loading = false
            page = 0
            loadInvoices()
        }

    }

    /**
     * Inflates the layout, stores the binding for later use and returns its root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = RefreshListBinding.inflate(inflater, container, false).apply { binding = this }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after its view is destroyed.
        binding = null
    }

    /**
     * Every time the tab comes back to the foreground the list reloads from page 0, so changes
     * made on screens opened from here appear on return.
     */
    override fun onResume() {
        super.onResume()
        page = 0
        viewModel.loading = false
        loadInvoices()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached here; it was created in onAttach, and it gets a loading layout
        // for its loading rows.
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        adapter?.setLoadingLayoutID(R.layout.loading_view)

        // A pull-to-refresh resets loading and paging, then reloads the same way the result
        // listeners do.
        binding?.secondaryView?.setOnRefreshListener {
            viewModel.loading = false
            page = 0
            loadInvoices()
        }
        // Only the parent's buttons for this tab's type are wired: the primary one opens the
        // create screen for that type, and the secondary one opens the filter screen with the
        // type.
        when(invoiceType) {
            InvoiceType.SALE -> {
                fragment?.binding?.buttonSale?.setOnClickListener {
                    adapter?.invoiceType = invoiceType
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_sale, bundleOf("type" to InvoiceType.SALE.name))
                }
                fragment?.binding?.buttonSaleSecondary?.setOnClickListener {
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_filter, bundleOf("type" to InvoiceType.SALE.name))
                }

            }
            InvoiceType.PURCHASE -> {
                fragment?.binding?.buttonPurchase?.setOnClickListener {
                    adapter?.invoiceType = invoiceType
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_buy, bundleOf("type" to InvoiceType.PURCHASE.name))
                }
                fragment?.binding?.buttonPurchaseSecondary?.setOnClickListener {
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_filter, bundleOf("type" to InvoiceType.PURCHASE.name))
                }
            }
            InvoiceType.RETURN_FROM_SALE -> {
                fragment?.binding?.buttonReturnSale?.setOnClickListener {
                    adapter?.invoiceType = invoiceType
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_sale_return, bundleOf("type" to InvoiceType.RETURN_FROM_SALE.name))
                }
                fragment?.binding?.buttonReturnSaleSecondary?.setOnClickListener {
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_filter, bundleOf("type" to InvoiceType.RETURN_FROM_SALE.name))
                }

            }
            InvoiceType.RETURN_FROM_PURCHASE -> {
                fragment?.binding?.buttonReturnPurchase?.setOnClickListener {
                    adapter?.invoiceType = invoiceType
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_buy_return, bundleOf("type" to InvoiceType.RETURN_FROM_PURCHASE.name))
                }
                fragment?.binding?.buttonReturnPurchaseSecondary?.setOnClickListener {
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_filter, bundleOf("type" to InvoiceType.RETURN_FROM_PURCHASE.name))
                }
            }
            InvoiceType.WASTE -> {
                fragment?.binding?.buttonWaste?.setOnClickListener {
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_waste, bundleOf("type" to InvoiceType.WASTE.name))
                }
                fragment?.binding?.buttonWasteSecondary?.setOnClickListener {
                    autoRefresh = true
                    findNavController().navigate(R.id.action_invoice_filter, bundleOf("type" to InvoiceType.WASTE.name))
                }
            }
            else -> {}
        }
        // A retry moves page forward by one before reloading.
        adapter?.onRetryListener = object : ListAdapter.OnRetryListener {
            override fun onRetry() {
                page++
                loadInvoices()
            }
        }
        // Handles the actions from each row's popup menu.
        adapter?.onPopupMenuListener = object : InvoiceListAdapter.OnPopupMenuListener {
            override fun onDelete(model: InvoiceListModel) {
                (parentFragment as? InvoiceFragment)?.setFragmentResult("delete_invoice_list", bundleOf("model" to model))
            }

            override fun onEdit(model: InvoiceListModel) {
                // model.type is compared with the enum names; a type that matches none of the five
                // branches does nothing.
                when(model.type) {
                    InvoiceType.SALE.name -> findNavController().navigate(R.id.action_invoice_sale,
                        bundleOf("edit_id" to model.id, "is_proforma" to false))
                    InvoiceType.RETURN_FROM_PURCHASE.name -> findNavController().navigate(R.id.action_invoice_buy_return,
                        bundleOf("edit_id" to model.id))
                    InvoiceType.PURCHASE.name -> findNavController().navigate(R.id.action_invoice_buy, bundleOf("edit_id" to model.id))
                    InvoiceType.RETURN_FROM_SALE.name -> findNavController().navigate(R.id.action_invoice_sale_return, bundleOf("edit_id" to model.id))
                    InvoiceType.WASTE.name -> findNavController().navigate(R.id.action_invoice_waste, bundleOf("edit_id" to model.id))
                }
            }

            override fun onCreateProforma(model: InvoiceListModel) {
                findNavController().navigate(R.id.action_invoice_sale, bundleOf(
                    "copy_id" to model.id,
                    "is_proforma" to true
                ))
            }

            override fun onEditVoucher(model: InvoiceListModel) {
                // Runs in the view lifecycle scope, so the repository lookup is cancelled if the
                // view is destroyed before it returns.
                viewLifecycleOwner.lifecycleScope.launch {
                    // A missing documentId becomes 0, and 0 is what the voucher screen then
                    // receives.
                    model.voucherId = viewModel.invoiceRepository.findInvoiceGeneral(model.id).documentId ?: 0
                    findNavController().navigate(R.id.action_voucher,
                        bundleOf("document_id" to model.voucherId))
                }
            }
        }
        // Row clicks go to an InvoiceListListener given this fragment and 1.
        adapter?.setOnItemClickListener(InvoiceListListener(this, 1))
    }

    /**
     * Fetches the invoices for this tab's type and sends each result to InvoiceDataCollector.
     */
    fun loadInvoices() {
        // The flow runs upstream on Dispatchers.IO, and each call starts another collection in the
        // view lifecycle scope, so it needs a created view.
        viewModel.getInvoiceList(invoiceType)
            .flowOn(Dispatchers.IO)
            .onEach(InvoiceDataCollector(this))
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A hard cast: this tab must be hosted by an InvoiceFragment, or attaching throws
        // ClassCastException.
        fragment = parentFragment as InvoiceFragment
        adapter = InvoiceListAdapter(this, get())
    }

    companion object TabCreator {
        /**
         * The only path shown that fills "type" and "due_date"; for example,
         * create(InvoiceType.WASTE, false) stores "WASTE" and false, which onCreate reads back.
         */
        fun create(type: InvoiceType, dueDate: Boolean) : InvoiceListFragment {
            return InvoiceListFragment().apply {
                arguments = bundleOf(
                    "type" to type.name,
                    "due_date" to dueDate
                )
            }
        }
    }
}
