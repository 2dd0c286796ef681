/*
 * Shows one payment, chosen by the id in the fragment's arguments, with its items in a list, and
 * lets the user refresh, print or delete it. Each action collects a flow from the view model in
 * the view lifecycle scope: the payment type sets the title, each page of items goes to a new
 * PaymentViewDataObserver, and the delete flow drives a confirmation dialog. The fields
 * currentPage and viewModel.isLastPage are shared paging state, set back to 0 and false before
 * every fresh load. buildInvoiceHtml turns a payment and its items into a printable HTML receipt
 * with kotlinx.html, and hands item rows and signatures to helper builders.
 */
package com.garvatia.aino.ui.payment.view.fragment

import com.garvatia.aino.ui.invoice.operation.formatPrice
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.widget.PopupMenu
import app.payment.PaymentViewModel
import app.ui.ApiErrors as ResponseStatus
import app.ui.ViewUtils
import app.ui.SnackbarUtils.make as showAnimatedSnack
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentDetailsModel
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.SubPaymentType
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import app.payment.ui.PaymentOperationAdapter as PaymentItemsIndexAdapter
import app.printing.PaymentItemRowBuilder
import app.printing.PaymentViewDataObserver
import app.printing.PrintSignatureFormatter
import com.garvatia.aino.model.PreferenceListModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.BaseNetworkFragment
import app.ui.binding.PaymentReceiveViewBinding

class PaymentViewFragment : BaseNetworkFragment() {
    /**
     * The page index passed to getPaymentItems. It is 0 for the normal load and refresh, and the
     * print menu sets it to 1.
     */
    var currentPage = 0

    var adapter: PaymentItemsIndexAdapter? = null
    @JvmField var navFromActivity = false
    /**
     * Interpolated into both delete snackbar messages.
     */
    var paymentName: String = ""
    var autoRefresh: Boolean = true

    /**
     * Koin resolves this lazily and scopes it to the fragment. It holds paymentId and isLastPage,
     * so those values outlive the view.
     */
    val viewModel: PaymentViewModel by viewModel()
    /**
     * Non-null only between onCreateView and onDestroyView. Every use goes through ?., so a
     * callback that runs after the view is gone does nothing.
     */
    var binding: PaymentReceiveViewBinding? = null

    /** The amounts' format, as the view's data observer and print rows name it. */
    val priceFormatter get() = navigationHelper

    /** Where the delete's messages show: the activity's content. */
    private val rootView get() = contentView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is created once, on attach and before any view exists. onDestroyView does
        // not clear it, so a recreated view gets the same adapter with its items.
        adapter = PaymentItemsIndexAdapter(navigationHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, both fallbacks give payment id 0.
        viewModel.paymentId = arguments?.getLong("payment_id", 0L) ?: 0L
        navFromActivity = arguments?.getBoolean("activity_nav", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept so that later callbacks can reach the views, and its root becomes
        // the fragment's view.
        return PaymentReceiveViewBinding.inflate(inflater, container).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 0, so the payment is fresh after returning from another
        // screen. isLastPage is reset so the view model pages again from the start.
        currentPage = 0
        viewModel.isLastPage = false
        loadPage()
        // The two calls differ only in the fifth argument: colorBackground when the fragment is
        // opened from an activity, colorWhite otherwise.
        if (navFromActivity)
            ViewUtils.applySystemBarColors(
                context,
                activity?.window,
                R.color.colorBackground,
                true,
                R.color.colorBackground,
                true
            )
        else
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
        binding?.back?.setOnClickListener {
            activity?.onBackPressed()
        }
        // A pull-to-refresh resets paging in the same way as onResume and then reloads.
        binding?.swipeLayout?.setOnRefreshListener {
            viewModel.isLastPage = false
            currentPage = 0
            loadPage()
        }
        binding?.sNavHost?.setOnClickListener(PaymentViewClickListener(11, this))

        // Nested scrolling is off, so the list does not scroll by itself inside its parent.
        binding?.paymentItems?.isNestedScrollingEnabled = false
        binding?.paymentItems?.layoutManager = LinearLayoutManager(context)
        binding?.paymentItems?.adapter = adapter
        // The loading layout is the adapter's empty view, so it shows until the first items
        // arrive.
        adapter?.setEmptyView(R.layout.loading_view_padding)
        binding?.more?.setOnClickListener { more ->
            // The more menu prints: page 1 loads the payment again and hands its page to the print dialog.
            PopupMenu(more.context, more).apply {
                inflate(R.menu.popup_menu_print)
                // Every item in the menu runs the same action. Returning true marks the click as
                // handled.
                setOnMenuItemClickListener { currentPage = 1; loadPage(); true }
            }.show()
        }
        binding?.delete?.setOnClickListener {
            // The dialog cannot be cancelled, so the user must choose cancel or done.
            // DeleteDialogListener performs the delete.
            val newFragment = ConfirmationDialog(
                title = getString(R.string.confirm_transaction_wait),
                message = "",
                cancelable = false,
                listener = DeleteDialogListener()
            )
            // Shown on the child fragment manager with no tag, which ties the dialog to this
            // fragment.
            newFragment.show(childFragmentManager, null)
        }

        viewModel.getPaymentType(viewModel.paymentId).onEach {
            // CONTACT and OTHER set the same title text and COST sets its own. The collection
            // stops when the view is destroyed.
            when (it) {

                PaymentType.CONTACT -> {
                    binding?.title?.text = "نمایش پرداخت"
                }

                PaymentType.COST -> {
                    binding?.title?.text = "نمایش هزینه"
                }

                PaymentType.OTHER -> {
                    binding?.title?.text = "نمایش پرداخت"
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Each call starts a new collection of the items flow for currentPage. Every emission is
     * passed to a fresh PaymentViewDataObserver, which is invoked as a function.
     * viewLifecycleOwner throws IllegalStateException when there is no view, so this must run only
     * while the view exists.
     */
    private fun loadPage() {
        viewModel.getPaymentItems(currentPage).onEach {
            PaymentViewDataObserver(this@PaymentViewFragment)(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Builds one HTML string in three parts: a header box with the business logo, name and payment
     * summary; a main table with the party, description, items and signatures; and appConfig's
     * footer. Only the PreferenceListModel entries of accounting are used, and a null list counts
     * as empty.
     */
    suspend fun buildInvoiceHtml(
        paymentItems: List<PaymentItemsList>,
        payment: PaymentDetailsModel,
        accounting: List<*>?
    ): String {
        // The logo id is looked up for the current user, and the logo file is then loaded by that
        // id.
        val logoId = syncManager.findIdOf(userManager.now())
        val logoFile = accountManager.loadBusinessLogo(logoId, null)
        val businessName = syncManager.loadDefaultLabel()
        return buildString {
            appendHTML().header {
                style = "height:95px;"
                div(classes = "box") {
                    table(classes = "tbl-header") {
                        tr {
                            td {
                                rowSpan = "2"
                                // The image is emitted only for a positive logo id. Otherwise the
                                // cell stays empty but still spans both rows.
                                if (logoId > 0) {
                                    unsafe {
                                        // raw markup goes straight into the surrounding builder
                                        append("<img src=\"file://${logoFile?.absolutePath}\" />")
                                    }
                                }
                            }
                            td {
                                colSpan = "2"
                                p(classes = "business-name") {
                                    text(businessName)
                                }
                            }
                            td {
                            }
                        }
                        tr {
                            td {
                                colSpan = "2"
                                p(classes = "report-type") {
                                    +"رسید پرداخت"
                                }
                            }
                            td {
                            }
                        }
                        // The third row has four quarter-width cells: the payment number, the
                        // formatted date, the price formatted by navigationHelper, and a fixed
                        // dash.
                        tr {
                            td {
                                style = "width: 25%;"
                                +"شماره : "
                                span {
                                    style = "font-weight: 500;"
                                    +payment.number.toString()
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"تاریخ : "
                                span {
                                    style = "font-weight: 500;"
                                    +ViewUtils.formatDateYmd(payment.date)
                                }
                            }
                            td {
                                style = "width: 25%;text-align: center;"
                                +"مبلغ : "
                                span {
                                    style = "font-weight: 500;"
                                    text(navigationHelper.formatPrice(payment.price, false, false).toString())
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
            // The thead's empty header-space row is 110px high, 15px more than the 95px header
            // above.
            appendHTML().table(classes = "tbl-main") {
                thead {
                    tr {
                        td {
                            div(classes = "header-space") {
                                style = "height:110px;"
                            }
                        }
                    }
                }
                tbody {
                    tr {
                        td {
                            div(classes = "content") {
                                div(classes = "box") {
                                    style = "padding: 3px 10px;margin-bottom:10px"
                                    p {
                                        style = "font-weight: 500;"
                                        +when (payment.type) {
                                            PaymentType.CONTACT -> "شخص : "
                                            PaymentType.OTHER -> "حساب : "
                                            PaymentType.COST -> "هزینه : "
                                            else -> ""
                                        }
                                        span {
                                            style = "font-weight: normal;"
                                            text(
                                                when (payment.type) {
                                                    PaymentType.CONTACT -> {
                                                        payment.contact_name
                                                    }

                                                    else -> {
                                                        (payment.account_name ?: "").plus(
                                                            if (payment.contact_name.isNullOrBlank()) ""
                                                            else " / ${payment.contact_name}"
                                                        )
                                                    }
                                                }
                                            )
                                        }
                                    }
                                    p {
                                        style = "font-weight: 500;color: #8a8a8a;margin-top:8px"
                                        +getString(R.string.description_sh)
                                    }
                                    p {
                                        style = ""
                                        +payment.description.toString()
                                    }
                                }
                                // The five column widths, 7, 40, 15, 23 and 15 percent, add up to
                                // 100%.
                                table(classes = "tbl-item") {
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
                                        paymentItems.forEach { item ->
                                            val translate = when (item.type) {
                                                SubPaymentType.CASH -> "صندوق : "
                                                SubPaymentType.WALLET -> "کیف پول : "
                                                SubPaymentType.BANK -> "بانک : "
                                                SubPaymentType.CHEQUE -> "چک : "
                                                SubPaymentType.CHEQUE_SPEND -> "خرج چک : "
                                                SubPaymentType.CONTACT -> "شخص : "
                                            }
                                            // The row markup comes from PaymentItemRowBuilder. It
                                            // receives the outer StringBuilder, the label chosen
                                            // above, the item, the payment and this fragment.
                                            unsafe(PaymentItemRowBuilder(this@buildString, translate, item, payment, this@PaymentViewFragment))
                                        }
                                    }
                                }
                                table(classes = "tbl-signature") {
                                    tr {
                                        // The print settings' signatures, when they are switched on.
                                        unsafe(PrintSignatureFormatter(this@buildString, accounting.orEmpty().filterIsInstance<PreferenceListModel>()))
                                    }
                                }
                            }
                        }
                    }
                }
                // An empty footer-space cell is the only content of the table footer.
                tfoot {
                    tr {
                        td {
                            div(classes = "footer-space") {
                            }
                        }
                    }
                }
            }
            // The footer markup goes after the main table and is followed by a line break.
            appendLine(appConfig.buildFooterHtml())
        }
    }

    /**
     * This is an inner class so it can reach viewModel, rootView and paymentName.
     */
    private inner class DeleteDialogListener : ConfirmationDialog.ConfirmationListener {
        override fun onDialogCancelClick(dialog: ConfirmationDialog) {
            dialog.dismiss()
        }

        override fun onDialogDoneClick(dialog: ConfirmationDialog) {
            // The delete flow is collected in the view lifecycle scope. It deletes the same
            // payment id that the screen loaded.
            viewModel.deletePayment(viewModel.paymentId).onEach {
                // The states are checked in order: loading, then success, then failure. A state
                // with none of these flags set changes nothing.
                if (it.isLoading) {
                    dialog.showLoading()
                } else if (it.isSuccess) {
                    dialog.hideLoading()
                    dialog.dismiss()
                    // On success the dialog is closed, the message is shown on rootView, and the
                    // back press then leaves this screen.
                    val snackBar = showAnimatedSnack(
                        rootView,
                        "${paymentName} با موفقیت حذف شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    )
                    snackBar?.show()
                    activity?.onBackPressed()

                } else if (it.isFail) {
                    dialog.dismiss()
                    dialog.hideLoading()
                    // handleError always runs first. The ChangeCheque status then adds one
                    // specific message on top of it.
                    handleError(it.throwable, it.status, true)
                    if (it.status == ResponseStatus.ChangeCheque) {
                        val snackBar = showAnimatedSnack(
                            rootView,
                            "حذف این ${paymentName} به دلیل تغییر وضعیت چک های مربوط به آن امکان پذیر نیست.",
                            0,
                            500
                        )
                        snackBar?.show()
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }
}
