package com.garvatia.aino.ui.payment.operation

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseNetworkFragment
import app.ui.binding.FabListBinding
import app.ui.binding.SettingsFormBinding
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.ReceiveInvoiceRemainContactIdModel
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.kyleduo.switchbutton.SwitchButton
import date.DateValue
import app.invoice.OperationDismissListener
import app.invoice.OperationShowListener
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.contact2.OperationToggleListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.payment.PaymentViewModel
import app.payment.operation.ContactChooserListener
import app.payment.operation.DatePickerListener
import app.payment.operation.FabScrollListener
import app.payment.operation.OperationDialogCallback
import app.payment.operation.OperationTabListener
import app.payment.operation.PaymentFormClickListener
import app.payment.operation.PaymentItemsAdapter
import app.payment.operation.PaymentMenuClickListener
import app.ui.SnackbarUtils
import util.StringFormatter
import java.util.ArrayList

class OperationPaymentFragment : BaseNetworkFragment() {

    val viewModel : PaymentViewModel by viewModel()

    var binding: FabListBinding? = null

    var bottomSheetDialog: BottomSheetDialog? = null
    var dialogBinding: SettingsFormBinding? = null

    var itemsAdapter: PaymentItemsAdapter? = null

    val paymentItems: ArrayList<PaymentItemsList> = arrayListOf()

    var accountId: Long = NO_ID.toLong()
    var contactId: Long = NO_ID.toLong()

    var contactResultKey: String = ""
    var accountResultKey: String = ""
    var sourceResultKey: String = ""
    var sourceCostResultKey: String = ""
    var sourceOtherResultKey: String = ""
    var contactChequeResultKey: String = ""
    var bankResultKey: String = ""
    var chequeResultKey: String = ""

    var numberLabel : String = "پرداخت"
    var isCost : Boolean = false
    var paymentDate: DateValue? = null

    var editItemId : Long = 0L
    var editId : Long = NO_ID.toLong()
    var invoiceId : Long = NO_ID.toLong()
    var remainAmount : Long = NO_ID.toLong()

    // Position of the list item being edited, -1 when a new item is added
    var editPosition : Int = -1

    var paymentType : PaymentType = PaymentType.CONTACT
    var detailType : DetailType = DetailType.CONTACT


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each result key is the creation time plus a one-digit suffix, so two instances of this
        // fragment never share a channel and a picker's result reaches only the listener that
        // asked for it. The suffix keeps the eight keys distinct even when they are built in the
        // same millisecond.
        contactResultKey = "${System.currentTimeMillis()}1"
        accountResultKey = "${System.currentTimeMillis()}2"
        sourceResultKey = "${System.currentTimeMillis()}3"
        sourceCostResultKey = "${System.currentTimeMillis()}4"
        sourceOtherResultKey = "${System.currentTimeMillis()}5"
        contactChequeResultKey = "${System.currentTimeMillis()}6"
        bankResultKey = "${System.currentTimeMillis()}7"
        chequeResultKey = "${System.currentTimeMillis()}8"

        // Missing arguments fall back to a plain new payment: not a cost, no edit id and no
        // invoice, all ids being NO_ID (0).
        isCost = arguments?.getBoolean("cost", false) ?: false
        editId = arguments?.getLong("edit_id", NO_ID.toLong()) ?: NO_ID.toLong()
        invoiceId = arguments?.getLong("invoice_id", NO_ID.toLong()) ?: NO_ID.toLong()

        // The listeners are registered in onCreate, before any view exists, but their flows are
        // launched in the view lifecycle scope, so a result must arrive while the view is alive.
        setFragmentResultListener(accountResultKey) { _, bundle ->
            accountId = bundle.getLong("account_id", NO_ID.toLong())

            viewModel.getAccountById(accountId)
                .onEach { account ->
                    if (account != null) {
                        dialogBinding?.apply {
                            accountLayout.error = null
                            accountLayout.isErrorEnabled = false
                            txtAccount.setText(account.name)
                        }
                    }
                }.launchIn(viewLifecycleOwner.lifecycleScope)

        }

        setFragmentResultListener(contactResultKey) { _, bundle ->
            contactId = bundle.getLong("contact_id", NO_ID.toLong())

            viewModel.getContactById(contactId)
                .onEach { name ->
                    dialogBinding?.apply {
                        contactLayout.error = null
                        contactLayout.isErrorEnabled = false
                        txtContact.setText(name)
                    }
                }.launchIn(viewLifecycleOwner.lifecycleScope)

        }

        setFragmentResultListener(sourceResultKey) { _, bundle ->
            val selectedId = bundle.getLong("source_id", NO_ID.toLong())
            // editPosition chooses between adding and replacing: -1 appends a new row, any other
            // value replaces the row tapped for editing.
            if (editPosition == -1) {
                viewModel.getSourceById(selectedId)
                    .onEach { name ->
                        paymentItems.add(
                            PaymentItemsList(
                                sourceId = selectedId, name = name,
                                price = bundle.getLong("price", 0L)
                            )
                        )
                        // The row was appended at the end, so its index is size - 1.
                        itemsAdapter?.notifyItemInserted(paymentItems.size - 1)
                        updateTotalPrice()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                // The position is read when the flow emits, not when the result arrives, so a
                // change to editPosition in between moves the replacement to another row.
                viewModel.getSourceById(selectedId)
                    .onEach { name ->
                        paymentItems[editPosition] = PaymentItemsList(
                            sourceId = selectedId, name = name,
                            price = bundle.getLong("price", 0L)
                        )
                        itemsAdapter?.notifyItemChanged(editPosition)
                        // Reset only after the replacement is applied, so the next picker result
                        // appends again unless another row is tapped.
                        editPosition = -1
                        updateTotalPrice()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        setFragmentResultListener(sourceCostResultKey) { _, bundle ->
            val selectedId = bundle.getLong("source_id", NO_ID.toLong())
            if (editPosition == -1) {
                viewModel.getSourceById(selectedId)
                    .onEach { name ->
                        paymentItems.add(
                            PaymentItemsList(
                                sourceId = selectedId, name = name,
                                price = bundle.getLong("price", 0L)
                            )
                        )
                        itemsAdapter?.notifyItemInserted(paymentItems.size - 1)
                        updateTotalPrice()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                viewModel.getSourceById(selectedId)
                    .onEach { name ->
                        paymentItems[editPosition] = PaymentItemsList(
                            sourceId = selectedId, name = name,
                            price = bundle.getLong("price", 0L)
                        )
                        itemsAdapter?.notifyItemChanged(editPosition)
                        editPosition = -1
                        updateTotalPrice()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        setFragmentResultListener(sourceOtherResultKey) { _, bundle ->
            val selectedId = bundle.getLong("source_id", NO_ID.toLong())
            if (editPosition == -1) {
                viewModel.getSourceById(selectedId)
                    .onEach { name ->
                        paymentItems.add(
                            PaymentItemsList(
                                sourceId = selectedId, name = name,
                                price = bundle.getLong("price", 0L)
                            )
                        )
                        itemsAdapter?.notifyItemInserted(paymentItems.size - 1)
                        updateTotalPrice()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                viewModel.getSourceById(selectedId)
                    .onEach { name ->
                        paymentItems[editPosition] = PaymentItemsList(
                            sourceId = selectedId, name = name,
                            price = bundle.getLong("price", 0L)
                        )
                        itemsAdapter?.notifyItemChanged(editPosition)
                        editPosition = -1
                        updateTotalPrice()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        setFragmentResultListener(contactChequeResultKey) { _, bundle ->
            val selectedId = bundle.getLong("contact_id", NO_ID.toLong())
            if (editPosition == -1) {
                viewModel.getContactById(selectedId)
                    .onEach { name ->
                        paymentItems.add(
                            PaymentItemsList(
                                contactId = selectedId, name = name,
                                price = bundle.getLong("price", 0L)
                            )
                        )
                        itemsAdapter?.notifyItemInserted(paymentItems.size - 1)
                        updateTotalPrice()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                viewModel.getContactById(selectedId)
                    .onEach { name ->
                        paymentItems[editPosition] = PaymentItemsList(
                            contactId = selectedId, name = name,
                            price = bundle.getLong("price", 0L)
                        )
                        itemsAdapter?.notifyItemChanged(editPosition)
                        editPosition = -1
                        updateTotalPrice()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        setFragmentResultListener(bankResultKey) { _, bundle ->
            val selectedId = bundle.getLong("bank_id", NO_ID.toLong())
            if (editPosition == -1) {
                viewModel.getBankById(selectedId)
                    .onEach { bank ->
                        paymentItems.add(
                            PaymentItemsList(
                                bankId = selectedId, name = bank.name,
                                price = bundle.getLong("price", 0L)
                            )
                        )
                        itemsAdapter?.notifyItemInserted(paymentItems.size - 1)
                        updateTotalPrice()
                    }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                viewModel.getBankById(selectedId)
                    .onEach { bank ->
                        paymentItems[editPosition] = PaymentItemsList(
                            bankId = selectedId, name = bank.name,
                            price = bundle.getLong("price", 0L)
                        )
                        itemsAdapter?.notifyItemChanged(editPosition)
                        editPosition = -1
                        updateTotalPrice()
                    }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        setFragmentResultListener(chequeResultKey) { _, bundle ->
            val selectedId = bundle.getLong("cheque_id", NO_ID.toLong())
            // A cheque can appear in the list only once: a second pick of the same cheque shows a
            // message and adds nothing, while banks, sources and contacts may repeat.
            val filteredItems = paymentItems.find { it.spendChequeId == selectedId }
            if (filteredItems != null) {
                SnackbarUtils.make(
                    parentLayout,
                    "این چک قبلا به لیست اضافه شده است",
                    0,
                    500
                )?.show()
            } else {
                // The cheque's own price is taken for the row; the bundle's "price" is not read
                // for cheques.
                viewModel.getChequeById(selectedId)
                    .onEach { spendCheque ->
                        paymentItems.add(
                            PaymentItemsList(spendChequeId = selectedId, price = spendCheque.price)
                        )
                        itemsAdapter?.notifyItemInserted(paymentItems.size - 1)
                        updateTotalPrice()
                    }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(
            this, backPressedCallback
        )
    }

    /**
     * Back first closes an open FAB menu. With items in the list it asks for confirmation before
     * leaving; with none it leaves at once. The callback disables itself before calling
     * onBackPressed so that call reaches the default handler instead of re-entering here.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (binding?.menu?.isOpened == true) {
                binding?.menu?.close(true)
            } else {
                if (paymentItems.isNotEmpty()) {
                    SnackbarUtils.confirm(parentLayout, object : SnackbarUtils.OnConfirmListener {
                        override fun onConfirm() {
                            isEnabled = false
                            activity?.onBackPressed()
                        }
                    })?.show()
                } else {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Each required view is checked by id, so a layout missing one fails here with its
        // resource name rather than later with a bare null.
        val root = inflater.inflate(R.layout.fragment_operation_payment, container, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val appBarLayout = requireChild<AppBarLayout>(R.id.appbar_toolbar)
        val topButton = requireChild<MaterialButton>(R.id.btn_navigate_back)
        val navigationIcon = requireChild<MaterialButton>(R.id.btn_navigate_done)
        val fabMenu = requireChild<FloatingActionMenu>(R.id.fab_add)
        val fabBank = requireChild<FloatingActionButton>(R.id.fab_bank)
        val fabCash = requireChild<FloatingActionButton>(R.id.fab_cash)
        val fabCheque = requireChild<FloatingActionButton>(R.id.fab_cheque)
        val fabContact = requireChild<FloatingActionButton>(R.id.fab_contact)
        val fabPayCheque = requireChild<FloatingActionButton>(R.id.fab_pay_cheque)
        val fabWallet = requireChild<FloatingActionButton>(R.id.fab_wallet)
        val listView = requireChild<RecyclerView>(R.id.recycler_view)
        val toolbarTitle = requireChild<MaterialTextView>(R.id.toolbar_title)
        val tvPrice = requireChild<MaterialTextView>(R.id.tv_price)

        binding = FabListBinding(
            root as CoordinatorLayout, appBarLayout, topButton, navigationIcon,
            fabMenu, fabBank, fabCash, fabCheque,
            fabContact, fabPayCheque, fabWallet, listView,
            toolbarTitle, tvPrice
        )
        return binding!!.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held after the view is gone; every later
        // use goes through binding?.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        StringFormatter.setStatusAndNavigationBarColors(
            context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)


        // The dialog and adapter are built on attach, before onCreateView, so they exist when the
        // list and dialog are wired in onViewCreated and survive view recreation.
        bottomSheetDialog = BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_operation_payment,null)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T = dialogView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + dialogView.resources.getResourceName(id))

        val saveButton = requireChild<MaterialButton>(R.id.btn_done)
        val saveAndShowButton = requireChild<MaterialButton>(R.id.btn_done_show)
        val accountLayout = requireChild<TextInputLayout>(R.id.input_account)
        val contactLayout = requireChild<TextInputLayout>(R.id.input_contact)
        val dateLayout = requireChild<TextInputLayout>(R.id.input_date)
        val numberLayout = requireChild<TextInputLayout>(R.id.input_number)
        val linearButton = requireChild<LinearLayoutCompat>(R.id.linear_button)
        val scroll = requireChild<NestedScrollView>(R.id.scroll)
        val switchNumber = requireChild<SwitchButton>(R.id.switch_number)
        val tabs = requireChild<TabLayout>(R.id.tab_group_type)
        val txtAccount = requireChild<TextInputEditText>(R.id.txt_account)
        val txtContact = requireChild<TextInputEditText>(R.id.txt_contact)
        val txtDate = requireChild<TextInputEditText>(R.id.txt_date)
        val txtDescription = requireChild<AutoCompleteTextView>(R.id.txt_description)
        val txtNumber = requireChild<TextInputEditText>(R.id.txt_number)

        val dialogRoot = dialogView as CoordinatorLayout
        dialogBinding = SettingsFormBinding(
            dialogRoot, saveButton, saveAndShowButton, accountLayout, contactLayout,
            dateLayout, numberLayout, linearButton, scroll, switchNumber, tabs,
            txtAccount, txtContact, txtDate, txtDescription, txtNumber
        )
        bottomSheetDialog?.setContentView(dialogRoot)

        // The adapter is given paymentItems itself, so every add, replace and remove on that list
        // must be followed by the matching notify call.
        itemsAdapter = PaymentItemsAdapter(paymentItems, getPriceFormatter())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.menu?.setClosedOnTouchOutside(true)

        binding?.list?.layoutManager = LinearLayoutManager(context)
        binding?.list?.adapter = itemsAdapter

        // Title and form setup run only for a new payment; an edit relies on operationPaymentData
        // to fill the form. An invoice id takes priority over the cost flag.
        if (editId == NO_ID.toLong()) {
            if (invoiceId > NO_ID.toLong()) {
                binding?.titleText?.text = "پرداخت وجه فاکتور"
            } else if (isCost) {
                paymentType = PaymentType.COST
                binding?.titleText?.text = "هزینه جدید"
            } else {
                binding?.titleText?.text = "پرداخت جدید"
            }
            updateView()
        }

        val layoutTransition = LayoutTransition()
        // Turning off parent-hierarchy animation keeps button show/hide transitions inside the
        // button row.
        layoutTransition.setAnimateParentHierarchy(false)
        dialogBinding?.linearButton?.layoutTransition = layoutTransition

        binding?.firstButton?.setOnClickListener(PaymentMenuClickListener(this, 0))

        binding?.secondButton?.setOnClickListener(PaymentFormClickListener(this, 0))

        binding?.list?.addOnScrollListener(FabScrollListener(this))
        itemsAdapter?.onItemClick = { _, pos ->
            editPosition = pos
        }
        // A long press removes the row at once, with no confirmation, and the total is recomputed.
        itemsAdapter?.onItemLongClick = { _, pos ->
            paymentItems.removeAt(pos)
            itemsAdapter?.notifyItemRemoved(pos)
            updateTotalPrice()
        }


        binding?.fabAdd?.setOnClickListener(PaymentMenuClickListener(this, 1))

        binding?.fabEdit?.setOnClickListener(PaymentFormClickListener(this, 1))

        binding?.fabDelete?.setOnClickListener(PaymentMenuClickListener(this, 2))

        binding?.fabShare?.setOnClickListener(PaymentFormClickListener(this, 2))

        binding?.fabExport?.setOnClickListener(PaymentMenuClickListener(this, 3))

        binding?.fabPrint?.setOnClickListener(PaymentFormClickListener(this, 3))

        bottomSheetDialog?.setOnShowListener(OperationShowListener(this, 1))
        bottomSheetDialog?.setOnDismissListener(OperationDismissListener(this, 1))

        // The date defaults to now, so the date check in submitPayment passes unless paymentDate
        // is later set to null.
        paymentDate = DateValue()

        dialogBinding?.tabs?.removeAllTabs()
        dialogBinding?.tabs?.apply {
            addTab(newTab().setText("پرداخت به شخص"))
            addTab(newTab().setText("پرداخت به سایر"))
            addOnTabSelectedListener(OperationTabListener(this@OperationPaymentFragment))
        }

        dialogBinding?.txtAccount?.let {
            StringFormatter.setupChooser(
                it,
                activity,
                dialogBinding?.accountLayout,
                false,
                OperationDialogCallback(this),
                true
            )
        }
        dialogBinding?.txtContact?.let {
            StringFormatter.setupChooser(
                it,
                activity,
                dialogBinding?.contactLayout,
                false,
                ContactChooserListener(this),
                true
            )
        }
        dialogBinding?.switchNumber?.setOnCheckedChangeListener(OperationToggleListener(4, this))
        dialogBinding?.txtDate?.let {
            StringFormatter.setupChooser(
                it,
                activity,
                dialogBinding?.dateLayout,
                false,
                DatePickerListener(this),
                true
            )
        }
        dialogBinding?.saveButton?.setOnClickListener(PaymentFormClickListener(this, 4))
        dialogBinding?.saveAndShowButton?.setOnClickListener(PaymentMenuClickListener(this, 4))

        // For an edit, the loaded ids replace the current ones; a missing account or contact
        // becomes NO_ID (0), which fails validation until one is chosen. Turning the number switch
        // on only when a number exists keeps it off for payments saved without one.
        viewModel.operationPaymentData(editId).onEach { operationOutput ->
            if (operationOutput != null) {
                accountId = operationOutput.account?.accountId ?: NO_ID.toLong()
                contactId = operationOutput.contact?.contactId ?: NO_ID.toLong()
                dialogBinding?.apply {
                    txtDescription.setText(operationOutput.desc)
                    if (operationOutput.number != null) {
                        switchNumber.isChecked = true
                        txtNumber.setText(operationOutput.number.toString())
                    }
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun updateView() {
        if (isCost) {
            numberLabel = "هزینه"
            dialogBinding?.tabs?.visibility = View.GONE
            dialogBinding?.accountLayout?.visibility = View.VISIBLE
            dialogBinding?.contactLayout?.visibility = View.GONE
            dialogBinding?.accountLayout?.hint = "هزینه"
            dialogBinding?.accountLayout?.startIconDrawable = context?.let {
                ContextCompat.getDrawable(it, R.drawable.ic_txt_cost_20dp)
            }
        } else {
            // An invoice payment hides the tabs, account and contact fields because the contact
            // and the remaining amount come from the invoice.
            if (invoiceId > NO_ID.toLong()) {
                dialogBinding?.apply {
                    tabs.visibility = View.GONE
                    accountLayout.visibility = View.GONE
                    contactLayout.visibility = View.GONE
                    saveAndShowButton.visibility = View.GONE
                    StringFormatter.setDate(paymentDate, txtDate)
                }
                viewModel.invoiceRemainContact(invoiceId, editId)
                    .onEach { operationOutput: ReceiveInvoiceRemainContactIdModel ->
                        contactId = operationOutput.contactId
                        remainAmount = operationOutput.remain
                    }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        itemsAdapter?.let {
            val emptyBootView = layoutInflater.inflate(R.layout.empty_view, binding?.list,false)
            val emptyViewBinding = TitleDescriptionBinding.bind(emptyBootView)
            emptyViewBinding.titleText.text = "هیچ پرداختی یافت نشد"
            emptyViewBinding.descriptionText.text = "برای اضافه کردن پرداخت دکمه + را لمس کنید"
            it.setEmptyView(emptyBootView)
        }
    }

    fun submitPayment(z: Boolean) {
        // The number is required only while its switch is on.
        if (dialogBinding?.switchNumber?.isChecked == true) {
            if (dialogBinding?.txtNumber?.text.toString().isBlank()) {
                dialogBinding?.numberLayout?.error = StringFormatter.errorText(
                    context, "شماره $numberLabel را وارد کنید"
                )
                dialogBinding?.txtNumber?.requestFocus()
                return
            }
        }

        dialogBinding?.numberLayout?.isErrorEnabled = false

        // Account and contact checks run only without an invoice, since an invoice payment takes
        // its contact from the invoice.
        if (invoiceId == NO_ID.toLong()) {
            when (paymentType) {
                PaymentType.CONTACT -> {
                    if (!validateContact()) return
                }
                PaymentType.COST, PaymentType.OTHER -> {
                    if (accountId == 0L) {
                        dialogBinding?.accountLayout?.error = if (!isCost) {
                            StringFormatter.errorText(
                                context,
                                getString(R.string.account) + " را مشخص کنید"
                            )
                        } else {
                            StringFormatter.errorText(context, "هزینه را مشخص کنید")
                        }
                        dialogBinding?.txtAccount?.requestFocus()
                        return
                    }
                    dialogBinding?.accountLayout?.isErrorEnabled = false
                    // A contact is also required when the detail type is CONTACT or SHAREHOLDER.
                    if ((detailType == DetailType.CONTACT || detailType == DetailType.SHAREHOLDER) && !validateContact()) {
                        return
                    }
                }
                else -> {}
            }
        }

        if (paymentDate == null) {
            dialogBinding?.dateLayout?.error = StringFormatter.errorText(context, "تاریخ پرداخت را وارد کنید")
            dialogBinding?.txtDate?.requestFocus()
            return
        }
        dialogBinding?.dateLayout?.isErrorEnabled = false

        val number: Long? = if (dialogBinding?.switchNumber?.isChecked == true) {
            // The switch check above guarantees a non-blank string here; trim keeps surrounding
            // spaces from reaching toLong.
            dialogBinding?.txtNumber?.text.toString().trim().toLong()
        } else null

        val description = dialogBinding?.txtDescription?.text.toString()
        val selectedDate = StringFormatter.formatDate(paymentDate)

        // An id of 0 means "not set" and is passed on as null.
        viewModel.addOrEditPayment(
            editId = editId,
            type = paymentType,
            accountId = if (accountId == 0L) null else accountId,
            contactId = if (contactId == 0L) null else contactId,
            number = number,
            date = selectedDate,
            description = description,
            list = paymentItems,
            invoiceId = if (invoiceId == 0L) null else invoiceId
        ).onEach {
            bottomSheetDialog?.dismiss()
            // z = true keeps the fragment open after saving; false leaves it, disabling the back
            // callback first so no confirmation is asked.
            if (!z) {
                backPressedCallback.isEnabled = false
                activity?.onBackPressed()
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun updateTotalPrice() {
        val tvTotalPrice = binding?.tvPrice

        tvTotalPrice?.apply {
            // The total is the plain sum of item prices, e.g. 1000 + 2500 = 3500, and is 0 for an
            // empty list.
            var totalPrice = 0L
            paymentItems.forEach {
                totalPrice += it.price
            }
            text = getPriceFormatter().format(totalPrice, true, true)
        }


    }

    fun getPaymentRepository(): PaymentViewModel = viewModel

    fun validateContact(): Boolean {
        // Zero is the NO_ID value, meaning no contact was chosen.
        if (contactId == 0L){
                dialogBinding?.contactLayout?.error = StringFormatter.errorText(
                    context, "شخص را مشخص کنید"
                )
                dialogBinding?.txtContact?.requestFocus()
                return false
        }
        dialogBinding?.contactLayout?.isErrorEnabled = false
        return true
    }

    companion object {
        const val NO_ID = 0
    }
}
