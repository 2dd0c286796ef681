/*
 * Runs an invoice form: a list of product rows, a list of extra charges and deductions, a bottom
 * sheet of totals, and two bottom-sheet dialogs, one for invoice details and one for a discount.
 * onAttach builds the dialogs and the two adapters over the shared items and prices lists.
 * onCreate reads the edit, copy and return ids and registers result listeners under per-instance
 * keys. onViewCreated wires the views to listener objects and starts loading the invoice. Picked
 * products, edited rows, transport cost and charge lists arrive as fragment results, change the
 * shared lists and then call updateTotals, while saveInvoice checks the detail fields in order
 * before handing the collected state to the view model.
 */
package com.garvatia.aino.ui.invoice.operation

import app.invoice.adapter.InvoiceItemAdapter
import app.invoice.adapter.InvoicePriceAdapter
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import app.invoice.InvoiceItemClickListener as y_2
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.DialogDiscountBinding
import com.garvatia.aino.databinding.DialogOperationInvoiceBinding
import app.ui.binding.TitleDescriptionBinding as EmptyViewBinding
import com.garvatia.aino.databinding.FragmentOperationInvoiceBinding
import com.garvatia.aino.databinding.ItemOperationInvoiceBinding as ProductRowBinding
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.model.InvoicePriceList
import com.garvatia.aino.model.InvoicePriceType
import com.garvatia.aino.model.InvoicePricesList
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime as DateValue
import app.invoice.InvoiceSheetListener as OperationDismissListener
import app.invoice.InvoiceSheetListener as OperationShowListener
import listener.ItemDragListener
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.invoice.BottomSheetStateListener
import app.invoice.ContactFieldListener
import app.invoice.InvoiceSheetListener as DiscountDismissListener
import app.invoice.InvoiceSheetListener as DiscountShowListener
import app.invoice.EndDateFieldListener
import app.invoice.InvoiceItemsListener
import app.invoice.InvoiceOperationClickListener
import app.invoice.InvoiceScrollListener
import app.invoice.InvoiceTypeTabListener
import app.invoice.OperationClickListener
import app.invoice.loadItemDetails
import app.invoice.StartDateFieldListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.invoice.setFormText
import app.ui.DecimalInputFilter
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.invoice.print.InvoiceViewModel
import app.invoice.InvoiceSheetListener as OperationToggleListener
import org.koin.android.ext.android.get

class OperationInvoiceFragment : BaseNetworkFragment() {
    /**
     * Koin supplies this view model; it serves invoice loading and saving, contact aliases,
     * invoice-type defaults and the repeat-row setting.
     */
    val viewModel: InvoiceViewModel by viewModel()
    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    @JvmField
    var binding: FragmentOperationInvoiceBinding? = null
    /**
     * Created in onAttach, before any view exists, so the dialog and its binding outlive a
     * recreated view.
     */
    @JvmField
    var invoiceDialog: BottomSheetDialog? = null
    @JvmField
    var dialogBinding: DialogOperationInvoiceBinding? = null
    @JvmField
    var discountDialog: BottomSheetDialog? = null
    @JvmField
    var discountDialogBinding: DialogDiscountBinding? = null
    /**
     * Taken from bottomSheetParent in onViewCreated; the back handler collapses it before doing
     * anything else.
     */
    @JvmField
    var bottomSheetBehavior: BottomSheetBehavior<CoordinatorLayout>? = null

    /**
     * Wraps the items list itself, so changes to items must be followed by a notify call on this
     * adapter.
     */
    @JvmField
    var itemsAdapter: InvoiceItemAdapter? = null
    var pricesAdapter: InvoicePriceAdapter? = null

    @JvmField
    var invoiceType = InvoiceType.SALE
    /**
     * Written by onDragStart and read in onDragEnd, so that the row the drag left is redrawn as
     * well.
     */
    var dragStartPosition = 0

    /**
     * Null means no contact is chosen; saveInvoice rejects null for sales, purchases and their
     * returns, and accepts it for waste invoices.
     */
    var contactId: Long? = null
    /**
     * Both dates default to the current time in onViewCreated, and saveInvoice stops while either
     * one is null.
     */
    var invoiceDate: DateValue? = null
    var dueDate: DateValue? = null
    /**
     * Filled from the resultRequestKey result; it is added to the total and its row is shown only
     * when it is above zero.
     */
    @JvmField
    var transportationPrice = 0L

    /**
     * The same list object is given to itemsAdapter, and bindItemView writes discount, tax and
     * total back into its rows.
     */
    @JvmField
    val items = ArrayList<InvoiceItemsList>()
    /**
     * Holds both ADDITIONS and DEDUCTIONS rows, told apart by type; the total adds the first group
     * and subtracts the second.
     */
    @JvmField
    val prices = ArrayList<InvoicePriceList>()
    /**
     * The itemRequestKey result replaces items at this index, so it must point at an existing row
     * before that result arrives; -1 there would throw.
     */
    var selectedItemIndex = -1
    @JvmField
    var taxFree = false
    /**
     * When taxFree is false and the type is not WASTE, addItem and bindItemView compute tax as
     * taxPercent percent of a price.
     */
    @JvmField
    var taxPercent = 0.0

    /**
     * copyId and editId use 0 for "none" and returnId uses null; onViewCreated picks which invoice
     * to load from them.
     */
    var copyId = 0L
    var returnId: Long? = null
    @JvmField
    var editId = 0L
    @JvmField
    var pendingId = 0L

    /**
     * All six request keys are assigned in onCreate before their listeners are registered.
     */
    @JvmField
    var productRequestKey = ""
    var itemRequestKey = ""
    @JvmField
    var resultRequestKey = ""
    var contactRequestKey = ""
    @JvmField
    var additionsRequestKey = ""
    @JvmField
    var deductionsRequestKey = ""

    /**
     * Passed to the barcode scanner in onViewCreated.
     */
    val barcodeCallback = InvoiceItemsListener(this)

    // Refreshes the rows touched by a drag between its start and end positions
    val dragListener = object : ItemDragListener {
        override fun onDragMoving() {}

        override fun onDragEnd(position: Int) {
            // Dropping a row at the top pushes the former first row down to index 1, so both rows
            // are redrawn.
            if (position == 0) {
                itemsAdapter?.notifyItemChanged(0)
                itemsAdapter?.notifyItemChanged(1)
            }
            itemsAdapter?.notifyItemChanged(dragStartPosition)
            itemsAdapter?.notifyItemChanged(position)
        }

        override fun onDragStart(position: Int) {
            dragStartPosition = position
        }
    }

    /** The view the form's messages show on: the open sheet's, else the form's own. */
    val rootView get() = snackbarView

    fun barcodeLookup(productId: Long?) = BarcodeLookup(this).lookup(productId)

    suspend fun scannerResumer() = ScannerResumer(this).resume()

    /**
     * Back presses are handled in order: an expanded sheet collapses; a form with rows asks before
     * leaving; an empty form pauses the scanner and leaves. isEnabled is set to false before
     * calling onBackPressed, so the dispatcher does not send the press back into this callback.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val behavior = bottomSheetBehavior
            if (behavior != null && behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else if (items.isNotEmpty()) {
                // The alert maker can return null, in which case nothing is shown and the press is
                // used up.
                SnackbarUtils.showUnsavedExitAlert(rootView) {
                    isEnabled = false
                    activity?.onBackPressed()
                }?.show()
            } else {
                binding?.barcodeScanner?.pause()
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For a current time T, the keys are T followed by 1 to 6; the suffix keeps the six keys
        // apart even when the calls fall in the same millisecond. Each fragment instance therefore
        // listens only to results sent under its own keys.
        productRequestKey = "${System.currentTimeMillis()}1"
        itemRequestKey = "${System.currentTimeMillis()}2"
        resultRequestKey = "${System.currentTimeMillis()}3"
        contactRequestKey = "${System.currentTimeMillis()}4"
        additionsRequestKey = "${System.currentTimeMillis()}5"
        deductionsRequestKey = "${System.currentTimeMillis()}6"

        // A missing argument or missing arguments bundle both give 0, meaning no invoice is being
        // edited.
        editId = arguments?.getLong("edit_id", 0L) ?: 0L
        copyId = arguments?.getLong("copy_id", 0L) ?: 0L
        // getLong without a default returns 0 when the key is absent, so the next line turns 0
        // into null, the "no return" marker checked by changeInvoiceType.
        returnId = arguments?.getLong("return_id")
        if (returnId == 0L) returnId = null
        // The list's add buttons name the type of the invoice to make.
        arguments?.getString("type")?.let { invoiceType = InvoiceType.valueOf(it) }

        // The picked product id is 0 when the bundle lacks it, and it is passed to loadProduct
        // unchanged.
        setFragmentResultListener(productRequestKey) { _, bundle ->
            val productId = bundle.getLong("product_id", 0L)

            loadProduct(productId)
        }
        // Fragment results are delivered only while the fragment is started, so viewLifecycleOwner
        // exists when the alias lookup is collected; a null alias is written as an empty string.
        setFragmentResultListener(contactRequestKey) { _, bundle ->
            val contactId = bundle.getLong("contact_id", 0L)

            this.contactId = contactId
            dialogBinding?.inputContact?.isErrorEnabled = false

            viewModel.getContactAliasById(this.contactId)
                .onEach { setFormText(it.orEmpty()) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // The picker sends the edited row as JSON; the row is decoded with Gson, put back at the
        // row that was opened, and only that row is redrawn.
        setFragmentResultListener(itemRequestKey) { _, bundle ->
            val jsonString = bundle.getString("item")
            val productItem: InvoiceItemsList =
                Gson().fromJson(jsonString, object : TypeToken<InvoiceItemsList>() {}.type)

            items[selectedItemIndex] = productItem
            itemsAdapter?.notifyItemChanged(selectedItemIndex)

            updateTotals()
        }
        setFragmentResultListener(resultRequestKey) { _, bundle ->
            transportationPrice = bundle.getLong("result", 0L)

            updateTotals()
        }
        // A blank string leaves prices untouched. Otherwise every ADDITIONS row is removed before
        // the new ones are added, so results replace rather than pile up. For example, two old
        // additions and a result of one item leave a single addition, with the deductions
        // unchanged. An empty JSON array clears all additions.
        setFragmentResultListener(additionsRequestKey) { _, bundle ->
            val jsonString = bundle.getString("list", "")
            if (jsonString.isNotBlank()) {
                val priceListItem: List<InvoicePricesList> =
                    Gson().fromJson(jsonString, object : TypeToken<List<InvoicePricesList>>() {}.type)

                prices.removeIf { it.type == InvoicePriceType.ADDITIONS }

                priceListItem.forEach {
                    prices.add(InvoicePriceList(it.name, it.price, InvoicePriceType.ADDITIONS))
                }

                pricesAdapter?.setItems(prices)
            }
            updateTotals()
        }
        // Same replace step as for additions, but only a missing string is skipped here; an empty
        // JSON array removes every deduction.
        setFragmentResultListener(deductionsRequestKey) { _, bundle ->
            val jsonString = bundle.getString("list")
            if (jsonString != null) {
                val priceListItem: List<InvoicePricesList> =
                    Gson().fromJson(jsonString, object : TypeToken<List<InvoicePricesList>>() {}.type)

                prices.removeIf { it.type == InvoicePriceType.DEDUCTIONS }

                priceListItem.forEach {
                    prices.add(InvoicePriceList(it.name, it.price, InvoicePriceType.DEDUCTIONS))
                }

                pricesAdapter?.setItems(prices)
            }
            updateTotals()
        }

        // Tied to the fragment's lifecycle, so the dispatcher drops the callback when the fragment
        // is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout root must be a CoordinatorLayout, or this cast throws; the bottom-sheet
        // behavior also needs that parent.
        val view: CoordinatorLayout = inflater.inflate(
            R.layout.fragment_operation_invoice,
            container,
            false
        ) as CoordinatorLayout

        binding = FragmentOperationInvoiceBinding.bind(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The scanner is paused on every pause and resumed in onResume only if it is visible, so a
     * hidden scanner stays off.
     */
    override fun onPause() {
        super.onPause()
        binding?.barcodeScanner?.pause()
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true
        )
        if (binding?.barcodeScanner?.visibility == View.VISIBLE) {
            binding?.barcodeScanner?.resume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbarTitle?.text = "ثبت فاکتور"

        binding?.barcodeScanner?.initializeFromIntent(activity?.intent)
        binding?.barcodeScanner?.statusView?.visibility = View.GONE
        binding?.barcodeScanner?.decodeSingle(barcodeCallback)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        // itemsAdapter is built in onAttach, so it already exists when the view is created.
        binding?.recyclerView?.adapter = itemsAdapter
        // The inflated empty view is shown by the adapter while items is empty.
        itemsAdapter?.let { adapter ->
            val defaultEmptyView = layoutInflater.inflate(
                R.layout.empty_view,
                binding?.recyclerView,
                false,
            )
            val emptyBinding = EmptyViewBinding.bind(defaultEmptyView)
            emptyBinding.titleText.text = "هیچ کالا / خدمتی یافت نشد"
            emptyBinding.descriptionText.text = "ابتدا نوع فاکتور را مشخص کنید سپس برای اضافه کردن کالا / خدمت دکمه + را لمس کنید"
            adapter.setEmptyView(defaultEmptyView)
        }
        binding?.recyclerViewResult?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerViewResult?.adapter = pricesAdapter

        binding?.fabAdd?.isAnimated = false
        binding?.fabAdd?.iconToggleAnimatorSet = AnimatorSet()
        // The menu button starts open, without animation, because isAnimated is off and the
        // animator set is empty.
        binding?.fabAdd?.open(false)

        binding?.tabInvoiceType?.let { tabs ->
            val labels = listOf(
                "فاکتور فروش",
                "فاکتور خرید",
                "برگشت از فروش",
                "برگشت از خرید",
                "فاکتور ضایعات",
            )
            labels.forEach { label ->
                tabs.addTab(tabs.newTab().setText(label))
            }

            // These indexes follow the order of the labels added above; any other type leaves the
            // default tab selected.
            val tabIndex = when (invoiceType) {
                InvoiceType.SALE -> 0
                InvoiceType.PURCHASE -> 1
                InvoiceType.RETURN_FROM_SALE -> 2
                InvoiceType.RETURN_FROM_PURCHASE -> 3
                InvoiceType.WASTE -> 4
                else -> -1
            }
            if (tabIndex >= 0) tabs.getTabAt(tabIndex)?.select()

            // The listener is added after the initial select(), so setting up the tab does not
            // count as a user change of type.
            tabs.addOnTabSelectedListener(InvoiceTypeTabListener(this@OperationInvoiceFragment))
        }

        val transition = LayoutTransition()
        // Only the button row animates its changes; its parents are not animated with it.
        transition.setAnimateParentHierarchy(false)
        dialogBinding?.linearButton?.layoutTransition = transition

        discountDialogBinding?.txtDiscount?.let {
            it.filters = arrayOf<InputFilter>(DecimalInputFilter(3, 2, 100L))
        }

        binding?.btnNavigateBack?.setOnClickListener(OperationClickListener(this, 0))
        binding?.btnNavigateDone?.setOnClickListener(InvoiceOperationClickListener(this, 0))
        binding?.recyclerView?.addOnScrollListener(InvoiceScrollListener(this))
        itemsAdapter?.let { adapter ->
            adapter.setOnItemClickListener(y_2(14, this))
            adapter.setOnItemChildClickListener(InvoiceItemsListener(this))
        }

        binding?.btnDiscount?.setOnClickListener(OperationClickListener(this, 1))
        binding?.btnTransportation?.setOnClickListener(InvoiceOperationClickListener(this, 1))
        binding?.fabAdd?.setOnMenuButtonClickListener(OperationClickListener(this, 2))

        binding?.fabScanner?.setOnClickListener(InvoiceOperationClickListener(this, 2))

        invoiceDialog?.setOnShowListener(OperationShowListener(this, 1))
        invoiceDialog?.setOnDismissListener(OperationDismissListener(this, 1))

        discountDialog?.setOnShowListener(DiscountShowListener(this, 0))
        discountDialog?.setOnDismissListener(DiscountDismissListener(this, 0))

        discountDialogBinding?.btnDiscountDone?.setOnClickListener(InvoiceOperationClickListener(this, 4))

        binding?.btnTax?.setOnClickListener(OperationClickListener(this, 5))
        binding?.btnAdditions?.setOnClickListener(InvoiceOperationClickListener(this, 5))

        binding?.btnDeductions?.setOnClickListener(OperationClickListener(this, 6))

        // Starting both dates at the current time lets a new form pass the date checks in
        // saveInvoice.
        invoiceDate = DateValue()
        dueDate = DateValue()

        dialogBinding?.switchNumber?.setOnCheckedChangeListener(OperationToggleListener(2, this))

        dialogBinding?.txtContact?.let {
            ViewUtils.setupClearableInput(it, activity, dialogBinding?.inputContact, false, ContactFieldListener(this), true)
        }

        dialogBinding?.txtDate?.let {
            ViewUtils.setupClearableInput(it, activity, dialogBinding?.inputDate, false, EndDateFieldListener(this), true)
        }

        dialogBinding?.txtDueDate?.let {
            ViewUtils.setupClearableInput(it, activity, dialogBinding?.inputDueDate, false, StartDateFieldListener(this), true)
        }

        dialogBinding?.btnDone?.setOnClickListener(InvoiceOperationClickListener(this, 3))
        dialogBinding?.btnDoneShow?.setOnClickListener(OperationClickListener(this, 3))

        binding?.let { dashboardBinding ->
            val behavior = BottomSheetBehavior.from(dashboardBinding.bottomSheetParent)
            bottomSheetBehavior = behavior
            behavior.addBottomSheetCallback(BottomSheetStateListener(this))
            binding?.bottomSheetParent?.setOnClickListener(OperationClickListener(this, 4))
        }

        // Edit wins over copy, and copy wins over return; for example, editId 5 and copyId 9 load
        // invoice 5. If all three are unset, 0 is loaded as a new invoice.
        val invoiceId = when {
            editId > 0L -> editId
            copyId > 0L -> copyId
            (returnId ?: 0L) > 0L -> returnId ?: 0L
            else -> 0L
        }

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.loadInvoice(invoiceId)
            .onEach(GetDataResultHandler(this, invoiceId)::invoke)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Fits the detail dialog to invoiceType: both sales types and both purchase types show contact
     * and due date but with different contact hints, and waste hides contact, due date and the
     * draft checkbox. A default contact is then filled in only for a new invoice, one with no
     * edit, copy or return id. A sale with a positive id gets that contact, and any other type
     * clears it.
     */
    fun changeInvoiceType() {
        when (invoiceType) {
            InvoiceType.SALE, InvoiceType.RETURN_FROM_SALE -> {
                dialogBinding?.inputContact?.visibility = View.VISIBLE
                dialogBinding?.inputDueDate?.visibility = View.VISIBLE
                dialogBinding?.inputContact?.hint = "مشتری"
            }
            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_PURCHASE -> {
                dialogBinding?.inputContact?.visibility = View.VISIBLE
                dialogBinding?.inputDueDate?.visibility = View.VISIBLE
                dialogBinding?.inputContact?.hint = "تامین کننده"
            }
            InvoiceType.WASTE -> {
                dialogBinding?.checkDraft?.visibility = View.GONE
                dialogBinding?.inputContact?.visibility = View.GONE
                dialogBinding?.inputDueDate?.visibility = View.GONE
            }
            else -> {}
        }

        viewModel.invoiceTypeChanges().onEach { (id, name) ->
            if (editId == 0L && returnId == null && copyId == 0L) {
                if (invoiceType == InvoiceType.SALE) {
                    if (id > 0L) {
                        contactId = id
                        dialogBinding?.txtContact?.setText(name)
                    }
                } else {
                    contactId = null
                    dialogBinding?.txtContact?.text?.clear()
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun saveInvoice(validate: Boolean) {
        val switchNumber = dialogBinding?.switchNumber?.isChecked == true
        if (switchNumber && dialogBinding?.txtNumber?.text.toString().trim().toLongOrNull() == null) {
            dialogBinding?.inputNumber?.error =
                ViewUtils.styleWithFont(context, "شماره فاکتور را وارد کنید")
            dialogBinding?.txtNumber?.requestFocus()
            return
        } else {
            dialogBinding?.inputNumber?.isErrorEnabled = false
        }

        if (contactId == null) {
            when (invoiceType) {
                InvoiceType.SALE, InvoiceType.RETURN_FROM_SALE -> {
                    dialogBinding?.inputContact?.error =
                        ViewUtils.styleWithFont(context, "مشتری را مشخص کنید")
                    dialogBinding?.txtContact?.requestFocus()
                    return
                }
                InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_PURCHASE -> {
                    dialogBinding?.inputContact?.error =
                        ViewUtils.styleWithFont(context, "تامین کننده را مشخص کنید")
                    dialogBinding?.txtContact?.requestFocus()
                    return
                }
                else -> {
                    dialogBinding?.inputContact?.isErrorEnabled = false
                }
            }
        } else {
            dialogBinding?.inputContact?.isErrorEnabled = false
        }

        if (invoiceDate == null) {
            dialogBinding?.inputDate?.error =
                ViewUtils.styleWithFont(context, "تاریخ فاکتور را وارد کنید")
            dialogBinding?.txtDate?.requestFocus()
            return
        } else {
            dialogBinding?.inputDate?.isErrorEnabled = false
        }

        if (dueDate == null) {
            dialogBinding?.inputDueDate?.error =
                ViewUtils.styleWithFont(context, "تاریخ سررسید فاکتور را وارد کنید")
            dialogBinding?.txtDueDate?.requestFocus()
            return
        } else {
            dialogBinding?.inputDueDate?.isErrorEnabled = false
        }

        if (invoiceType == InvoiceType.WASTE && dialogBinding?.txtDescription?.text?.isBlank() == true) {
            SnackbarUtils.make(
                rootView,
                "توضیحات فاکتور ضایعات را وارد کنید",
                0,
                500
            )?.show()
            return
        }

        val number = if (dialogBinding?.switchNumber?.isChecked == true) {
            dialogBinding?.txtNumber?.text.toString().trim().toLong()
        } else {
            null
        }
        val reference = (dialogBinding?.txtReference?.text ?: "").toString()
        val description = (dialogBinding?.txtDescription?.text ?: "").toString()
        val isDraft = dialogBinding?.checkDraft?.isChecked == true
        val invoiceDateText = ViewUtils.formatDbDateTime(invoiceDate)
        val invoiceDueDate = ViewUtils.formatDbDateTime(dueDate)
        val additions = prices.filter { it.type == InvoicePriceType.ADDITIONS }.toMutableList()
        val deductions = prices.filter { it.type == InvoicePriceType.DEDUCTIONS }.toMutableList()

        viewModel.saveInvoice(
            editId,
            invoiceType,
            contactId,
            invoiceDateText,
            invoiceDueDate,
            number,
            reference,
            transportationPrice,
            description,
            isDraft,
            items,
            additions,
            deductions,
            returnId
        )
            .onEach(InvoiceSaveCollector(validate, this)::onResource)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Recomputes every summary line from items, prices and transportationPrice, hiding the
     * discount, tax and transport rows when their sum is 0. Each row's value is amount times
     * unitPrice, rounded to whole units with HALF_EVEN: 0.5 × 5 = 2.5 gives 2, and 1.5 × 5 = 7.5
     * gives 8.
     */
    fun updateTotals() {
        binding?.tvCount?.text =
            items.sumOf { it.amount }.let {
                ViewUtils.formatBigDecimal(it)
            }
        binding?.tvPrice?.text =
            items.sumOf { it.amount.multiply(BigDecimal.valueOf(it.unitPrice)).setScale(
                0,
                RoundingMode.HALF_EVEN
            ).toLong() }.let {
                navigationHelper.formatAmount(it, true, true)
            }

        val discountPrice = items.sumOf { it.discountPrice }
        if (discountPrice > 0L) {
            binding?.linearDiscount?.visibility = View.VISIBLE
            binding?.viewDiscount?.visibility = View.VISIBLE
            binding?.tvDiscount?.text = navigationHelper.formatAmount(discountPrice, true, true)
        } else {
            binding?.linearDiscount?.visibility = View.GONE
            binding?.viewDiscount?.visibility = View.GONE
        }

        val taxPrice = items.sumOf { it.taxPrice }
        if (taxPrice > 0L) {
            binding?.linearTax?.visibility = View.VISIBLE
            binding?.viewTax?.visibility = View.VISIBLE
            binding?.tvTax?.text = navigationHelper.formatAmount(taxPrice, true, true)
        } else {
            binding?.linearTax?.visibility = View.GONE
            binding?.viewTax?.visibility = View.GONE
        }

        if (transportationPrice > 0L) {
            binding?.linearTransportation?.visibility = View.VISIBLE
            binding?.viewTransportation?.visibility = View.VISIBLE
            binding?.tvTransportation?.text = navigationHelper.formatAmount(
                transportationPrice,
                true,
                true
            )
        } else {
            binding?.linearTransportation?.visibility = View.GONE
            binding?.viewTransportation?.visibility = View.GONE
        }

        // Sorting by the enum groups additions and deductions; sortBy is stable, so each group
        // keeps its insertion order, and the adapter is refreshed because positions may have
        // moved.
        this.prices.sortBy { it.type }

        pricesAdapter?.notifyDataSetChanged()

        // Worked example: amount 2.5 at 1000 gives 2500; with tax 225 and discount 100 the row
        // adds 2625. Transport 300, additions 200 and deductions 50 then give a total of 3075.
        val totalPrice = items.sumOf {
            it.amount
                .multiply(BigDecimal.valueOf(it.unitPrice))
                .setScale(0, RoundingMode.HALF_EVEN)
                .toLong() + it.taxPrice - it.discountPrice
        } + transportationPrice + prices.filter { it.type == InvoicePriceType.ADDITIONS }.sumOf { it.price } - prices.filter { it.type == InvoicePriceType.DEDUCTIONS }.sumOf { it.price }

        binding?.tvTotalPrice?.text = navigationHelper.formatAmount(totalPrice, true, true)

        val countPrice = items.sumOf {
            it.amount.multiply(BigDecimal.valueOf(it.unitPrice)).setScale(
                0,
                RoundingMode.HALF_EVEN
            ).toLong()
        }
        // The price row is hidden when the total equals the plain quantity-times-price sum. That
        // happens when there is no tax, discount, transport or extra charge, or when they cancel
        // out.
        if (totalPrice == countPrice) {
            binding?.viewPrice?.visibility = View.GONE
            binding?.linearPrice?.visibility = View.GONE
        } else {
            binding?.viewPrice?.visibility = View.VISIBLE
            binding?.linearPrice?.visibility = View.VISIBLE
        }
    }

    /**
     * A new row starts at amount 1 in the main unit with no discount. Its tax is taken from the
     * list price and rounded with Math.rint, which rounds ties to even: 9% of 1250 is 112.5, which
     * becomes 112, for a total of 1362.
     */
    fun addItem(productId: Long, name: String, type: ProductType, unitId: Long, price: Long, unitName: String) {
        val taxPrice = if (!taxFree && invoiceType != InvoiceType.WASTE) {
            Math.rint(taxPercent * price / 100).toLong()
        } else {
            0L
        }

        items.add(
            InvoiceItemsList(
                productId,
                type,
                unitId,
                name,
                BigDecimal.ONE,
                price,
                InvoiceUnitType.MAIN,
                unitName,
                0L,
                0.0,
                taxPrice,
                price + taxPrice
            )
        )

        // The recycler is then scrolled to its last position.
        itemsAdapter?.let { it.notifyItemInserted(it.itemCount) }
        binding?.recyclerView?.let {
            it.smoothScrollToPosition((it.adapter?.itemCount ?: 0) - 1)
        }

        // Hiding the type tabs once a row exists keeps the type from changing under existing rows;
        // the header is not shown for waste invoices.
        binding?.tabInvoiceType?.visibility = View.GONE
        if (invoiceType != InvoiceType.WASTE) binding?.linearHeader?.visibility = View.VISIBLE
    }

    /**
     * Reads whether the same product may appear on several rows and hands that flag, with the
     * product id, to loadItemDetails; the value must be a Boolean or the cast throws.
     */
    fun loadProduct(productId: Long) {
        viewModel.allowRepeatRow()
            .onEach { loadItemDetails(it as Boolean, productId) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Draws a row as "amount unit × unit price" and recomputes its money fields in place. A
     * positive discountPercent overrides discountPrice; otherwise the stored discount is kept. Tax
     * is taken on the discounted sum. Example: 2 × 1500 = 3000, a 10% discount gives 300, 9% tax
     * on 2700 gives 243, and the total is 2943. The figures are written back into the item, and
     * updateTotals then resums all rows.
     */
    fun bindItemView(view: RecyclerView.ViewHolder?, item: InvoiceItemsList) {
        val productRowBinding = view?.itemView?.let { ProductRowBinding.bind(it) }
        val context = context ?: return
        val spannableText = SpannableString(
            navigationHelper.formatAmount(item.unitPrice, false, false)
        )
        val unitPriceTextSize = ViewUtils.spToPx(context, 13)
        spannableText.setSpan(AbsoluteSizeSpan(unitPriceTextSize), 0, spannableText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val unitPriceTextColor = ContextCompat.getColor(context, R.color.grey_60)
        spannableText.setSpan(ForegroundColorSpan(unitPriceTextColor), 0, spannableText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val spannableCross = SpannableString(" × ")
        val crossTextSize = ViewUtils.spToPx(context, 15)
        spannableCross.setSpan(AbsoluteSizeSpan(crossTextSize), 0, spannableCross.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val crossTextColor = ContextCompat.getColor(context, R.color.colorGreen)
        spannableCross.setSpan(ForegroundColorSpan(crossTextColor), 0, spannableCross.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val spannableUnitText = SpannableString("${ViewUtils.formatBigDecimal(item.amount)} ${item.unitName}")
        val unitTextSize = ViewUtils.spToPx(context, 13)
        spannableUnitText.setSpan(AbsoluteSizeSpan(unitTextSize), 0, spannableUnitText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val unitTextColor = ContextCompat.getColor(context, R.color.grey_60)
        spannableUnitText.setSpan(ForegroundColorSpan(unitTextColor), 0, spannableUnitText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        productRowBinding?.unitPriceText?.text = TextUtils.concat(spannableUnitText, spannableCross, spannableText)

        // Uses the same HALF_EVEN rounding as updateTotals, so each row's figures and the summary
        // agree.
        val countPrice = item.amount.multiply(BigDecimal.valueOf(item.unitPrice)).setScale(0, RoundingMode.HALF_EVEN).toLong()
        if (item.discountPercent > 0.0) {
            item.discountPrice = Math.rint(item.discountPercent * countPrice / 100).toLong()
            productRowBinding?.discountText?.text = navigationHelper.formatAmount(item.discountPrice, false, false)
        }
        productRowBinding?.discountText?.visibility = if (item.discountPrice == 0L) View.GONE else View.VISIBLE

        val totalCountPrice = countPrice - item.discountPrice
        if (!taxFree && invoiceType != InvoiceType.WASTE) {
            item.taxPrice = Math.rint(taxPercent * totalCountPrice / 100).toLong()
            productRowBinding?.taxText?.text = navigationHelper.formatAmount(item.taxPrice, false, false)
        }
        productRowBinding?.taxText?.visibility = if (item.taxPrice == 0L) View.GONE else View.VISIBLE

        item.totalPrice = item.taxPrice + totalCountPrice
        productRowBinding?.totalPriceText?.text = navigationHelper.formatAmount(item.totalPrice, true, true)

        updateTotals()
    }

    /**
     * Builds both dialogs and both adapters as soon as a context exists, so onViewCreated can wire
     * them. The adapters share the items and prices lists held by this fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // set dialog
        invoiceDialog = BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme)
        val dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_operation_invoice, null, false)
        dialogBinding = DialogOperationInvoiceBinding.bind(dialogContent)
        invoiceDialog?.setContentView(dialogContent)

        // set discount dialog
        discountDialog = BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme)
        val discountDialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_discount, null, false)
        discountDialogBinding = DialogDiscountBinding.bind(discountDialogContent)
        discountDialog?.setContentView(discountDialogContent)

        // init adapters
        itemsAdapter = InvoiceItemAdapter(items, this, navigationHelper, get(), get(), syncManager).apply {
            // Dragging is turned on, and the drag listener keeps dragStartPosition up to date.
            dragModule.isDragEnabled = true
        }
        itemsAdapter?.dragModule?.onItemDragListener = dragListener

        pricesAdapter = InvoicePriceAdapter(prices, navigationHelper, 0)
    }

    companion object {
        /** Read by the form's listeners moved from the merged classes (their cases name it). */
        const val NO_VALUE = 0
    }
}
