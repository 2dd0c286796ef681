/*
 * Shows one receive and builds its printable HTML. onCreate reads the receive id into the view
 * model and the navigation flag from the arguments. onAttach creates the items adapter, and
 * onViewCreated later attaches it to the list and wires the buttons, the pull-to-refresh and the
 * toolbar title. Each onResume resets mode and reloads the details, which ReceiveViewDataCollector
 * applies to this fragment. buildReceiveHtml turns a details model, its item rows and signature
 * entries into one HTML string, using the same currencyHelper format as the on-screen adapter.
 */
package com.garvatia.aino.ui.receive.view.fragment

import com.garvatia.aino.ui.source.fragment.formatDate
import app.subscribe.adapter.ReceiveItemsAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceiveDetailsModel
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.SubReceiveType
import app.ui.binding.PaymentReceiveViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.div
import kotlinx.html.header
import kotlinx.html.p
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
import app.printing.LogoImageBuilder as LogoCellContent
import receive.ReceiveClickListener
import app.print2.ReceiveItemRowBuilder as ReceiveItemRow
import receive.ReceiveRefreshListener
import app.print2.PreferenceSignatureWriter as SignatureCells
import app.print2.ReceiveViewDataCollector
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.model.PreferenceListModel
import app.ui.ViewUtils
import app.receive.ReceiveViewModel

class ReceiveViewFragment : BaseNetworkFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. All view access uses binding?., so
     * calls made outside that window do nothing.
     */
    var binding:PaymentReceiveViewBinding?=null
    /**
     * Created in onAttach, before onViewCreated sets it on the recycler view. Only binding is
     * cleared in onDestroyView, so the same adapter is reused when the view is recreated.
     */
    var adapter:ReceiveItemsAdapter?=null
    /**
     * Comes from the activity_nav argument and is false when that argument is missing. onResume
     * uses it to choose the system bar colours.
     */
    var activityNav = false
    /**
     * Passed to viewModel.getReceive on every fetch. onResume sets it back to 0 before fetching.
     */
    var mode = 0
    /**
     * Inserted into the delete success and cheque messages. It stays empty until something assigns
     * it.
     */
    var receiveTitle: String = ""
    var loadingShown = true

    /**
     * Resolved lazily through Koin. Its receiveId is set in onCreate and then read by the title,
     * details and delete flows.
     */
    val viewModel by viewModel<ReceiveViewModel>()

    /** The amounts' format, as the item rows and the print page name it. */
    val currencyHelper get() = navigationHelper

    /** Where the delete's messages show: the activity's content. */
    val parentView get() = contentView

    // Builds the printable HTML of the receipt: a page header followed by the main table.
    suspend fun buildReceiveHtml(
        items: List<ReceiveItemsList>,
        model: ReceiveDetailsModel,
        signatures: List<*>
    ): String {
        // The file is loaded whatever logoId is, but only an id above 0 puts the logo into the
        // header cell.
        val logoId = syncManager.findIdOf(userManager.now())
        val logoFile = accountManager.loadBusinessLogo(logoId, null)
        val businessName = syncManager.loadDefaultLabel()
        // Everything is written into one StringBuilder in this order: the header, the main table,
        // then the footer HTML.
        return buildString {
            // Header grid: row one holds the logo cell, spanning two rows, and the business name,
            // spanning two columns. Row two holds the report title. Row three holds four 25% cells
            // for the number, date, amount and project.
            appendHTML().header {
                style = "height:95px;"
                div("box") {
                    table("tbl-header") {
                        tr {
                            td {
                                rowSpan = "2"
                                if (logoId > 0L) {
                                    // unsafe writes the returned markup as is, without the
                                    // escaping that text() applies.
                                    unsafe(LogoCellContent(this@buildString, logoFile))
                                }
                            }
                            td {
                                colSpan = "2"
                                p("business-name") {
                                    text(businessName)
                                }
                            }
                            // The empty cells keep every row at four columns. Row one is 1+2+1. In
                            // row two, the logo cell spanned from above takes the first column,
                            // followed by the colspan 2 and this cell.
                            td {}
                        }
                        tr {
                            td {
                                colSpan = "2"
                                p("report-type") {
                                    +"رسید دریافت"
                                }
                            }
                            td {}
                        }
                        tr {
                            td {
                                style = "width: 25%;"
                                +"شماره : "
                                span {
                                    style = "font-weight: 500;"
                                    +"${model.number}"
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"تاریخ : "
                                span {
                                    style = "font-weight: 500;"
                                    +ViewUtils.formatDate(model.date)
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"مبلغ : "
                                span {
                                    style = "font-weight: 500;"
                                    // The amount uses currencyHelper, the same format the item
                                    // rows use.
                                    text(currencyHelper.format(model.price, false, false).toString())
                                }
                            }
                            td {
                                style = "width: 25%;text-align: left;"
                                +"پروژه : "
                                span {
                                    style = "font-weight: 500;"
                                    +"-"
                                }
                            }
                        }
                    }
                }
            }
            // Browsers repeat thead and tfoot on every printed page. The empty 110px spacer,
            // taller than the 95px header, and the footer spacer therefore leave the same room on
            // each page. All content sits in the single body cell.
            appendHTML().table("tbl-main") {
                thead {
                    tr {
                        td {
                            div("header-space") {
                                style = "height:110px;"
                            }
                        }
                    }
                }
                tbody {
                    tr {
                        td {
                            div("content") {
                                div("box") {
                                    style = "padding: 3px 10px;margin-bottom:10px"
                                    p {
                                        style = "font-weight: 500;"
                                        +when (model.type) {
                                            ReceiveType.CONTACT -> "شخص : "
                                            ReceiveType.INCOME -> "درآمد : "
                                            ReceiveType.OTHER -> "حساب : "
                                            null -> ""
                                        }
                                        span {
                                            style = "font-weight: 500;"
                                            text(
                                                when (model.type) {
                                                    // For other types, an account "A" with contact "B"
                                                    // prints "A / B". With a null or blank contact it
                                                    // prints "A", and with no account name it prints " /
                                                    // B".
                                                    ReceiveType.CONTACT -> model.contact_name.orEmpty()
                                                    else -> (model.account_name ?: "") +
                                                            if (!model.contact_name.isNullOrBlank()) " / ${model.contact_name}" else ""
                                                }
                                            )
                                        }
                                    }
                                    p {
                                        style = "font-weight: 500; color: #8a8a8a;margin-top:8px"
                                        +getString(R.string.description_sh)
                                    }
                                    p {
                                        style = ""
                                        +"${model.description}"
                                    }
                                }
                                // The five column widths add up to 100%: 7+40+15+23+15.
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th {
                                                style = "width: 7%;"
                                                +"#"
                                            }
                                            th {
                                                style = "width: 40%;"
                                                +getString(R.string.description_sh)
                                            }
                                            th {
                                                style = "width: 15%;"
                                                +getString(R.string.date)
                                            }
                                            th {
                                                style = "width: 23%;"
                                                +getString(R.string.price_amount)
                                            }
                                            th {
                                                style = "width: 15%;"
                                                +getString(R.string.reference)
                                            }
                                        }
                                    }
                                    tbody {
                                        for (item in items) {
                                            // This when has no else branch, so any new
                                            // SubReceiveType value must get a label here before
                                            // the code compiles.
                                            val label = when (item.type) {
                                                SubReceiveType.WALLET -> "کیف پول : "
                                                SubReceiveType.CASH -> "صندوق : "
                                                SubReceiveType.BANK -> "بانک : "
                                                SubReceiveType.CHEQUE -> "چک : "
                                                SubReceiveType.CONTACT -> "شخص : "
                                            }
                                            // Each row is built from its label, the item, the
                                            // whole model and this fragment, and is written raw
                                            // through unsafe. The rows appear in the same order as
                                            // items.
                                            unsafe(ReceiveItemRow(this@buildString, label, item, model, this@ReceiveViewFragment))
                                        }
                                    }
                                }
                                table("tbl-signature") {
                                    tr {
                                        // Only PreferenceListModel entries reach the signature
                                        // cells; elements of any other type are dropped.
                                        unsafe(SignatureCells(this@buildString, signatures.filterIsInstance<PreferenceListModel>()))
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
            // The footer markup follows the main table and ends with a line break.
            appendLine(appConfig.buildFooterHtml())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to a receive id of 0 and activityNav false.
        viewModel.receiveId= arguments?.getLong("receive_id",0L)?: 0L
        activityNav= arguments?.getBoolean("activity_nav",false)?:false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = PaymentReceiveViewBinding.inflate(inflater,container)
        return binding?.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view. Later binding?. calls then do nothing
        // until a new view is inflated.
        binding=null
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen reloads the details with mode 0 and isSyncing false.
        mode=0
        viewModel.isSyncing= false
        fetchReceiveDetails()
        // The two calls differ only in the fourth colour argument: colorBackground when opened
        // with activity_nav, colorWhite otherwise.
        if (activityNav){
            ViewUtils.applySystemBarColors(context,activity?.window,R.color.colorBackground,true, R.color.colorBackground,true)
        }else{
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

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button gets a ReceiveClickListener holding this fragment and its own code. The
        // listener decides what each code does.
        binding?.navigateBackButton?.setOnClickListener(
            ReceiveClickListener(
                this,
                0
            )
        )
        (binding?.refreshLayout as? SwipeRefreshLayout)?.setOnRefreshListener(ReceiveRefreshListener(this))
        // Nested scrolling is turned off, so the list does not scroll on its own inside its
        // parent.
        binding?.recyclerView?.isNestedScrollingEnabled=false
        (binding?.recyclerView as? RecyclerView)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as? RecyclerView)?.adapter = adapter
        // The loading layout fills the empty list until items are set.
        adapter?.setEmptyView(R.layout.loading_view_padding)
        binding?.navigateMoreButton?.setOnClickListener(ReceiveClickListener(this,1))
        // The toolbar title is set from the receive type, which is read on IO. The collection
        // stops when the view is destroyed.
        viewModel.getReceiveType(viewModel.receiveId)
            .flowOn(Dispatchers.IO)
            .onEach { type->
                when(type){
                    ReceiveType.INCOME-> binding?.toolbarTitle?.text = "نمایش درآمد"
                    ReceiveType.CONTACT-> binding?.toolbarTitle?.text = "نمایش دریافت"
                    ReceiveType.OTHER-> binding?.toolbarTitle?.text = "نمایش دریافت"
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        binding?.editButton?.setOnClickListener(ReceiveClickListener(this, 16))
        binding?.deleteButton?.setOnClickListener(ReceiveClickListener(this, 2))
    }

    fun fetchReceiveDetails(){
        // Each details emission is handed to a new ReceiveViewDataCollector on the lifecycle
        // scope's dispatcher. viewLifecycleOwner is read here, so this must only be called while
        // the view exists; getViewLifecycleOwner throws when there is no view.
        viewModel.getReceive(mode)
            .flowOn(Dispatchers.IO)
            .onEach { details->
                ReceiveViewDataCollector(this).invokeSuspend(details)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is built with currencyHelper, so list amounts match the printed amounts.
        adapter = ReceiveItemsAdapter(currencyHelper)
    }
}
