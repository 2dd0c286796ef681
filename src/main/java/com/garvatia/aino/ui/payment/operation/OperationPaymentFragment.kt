/*
 * Builds a screen that records a payment or a cost as a list of items, plus a bottom-sheet form
 * for the payment's header fields. Picker dialogs answer through fragment results whose keys are
 * made in onCreate. Each answer is looked up in the view model, and sourceId decides whether it
 * appends a new row or replaces an existing one. onAttach builds the sheet and adapter before any
 * view exists, onCreateView binds the main layout, and onViewCreated wires the listeners and loads
 * the record named by editId. submit checks the sheet's fields and passes them with the item list
 * to addOrEditPayment.
 */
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
import org.joda.time.DateTime as DateValue
import app.payment.operation.PaymentSheetListener as OperationDismissListener
import app.payment.operation.PaymentSheetListener as OperationShowListener
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.payment.operation.PaymentSheetListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.payment.PaymentViewModel
import app.payment.operation.ContactChooserListener
import app.payment.operation.DatePickerListener
import app.payment.operation.FabScrollListener
import app.payment.operation.OperationDialogCallback
import app.payment.operation.OperationTabListener
import app.payment.operation.PaymentFormClickListener
import app.payment.operation.PaymentItemsAdapter
import app.payment.operation.PaymentItemDeleteListener
import app.payment.operation.PaymentMenuClickListener
import app.ui.SnackbarUtils
import app.ui.ViewUtils as StringFormatter
import app.data.contact.SourceRecord
import com.garvatia.aino.model.ReceiveSpendChequeModel
import java.util.ArrayList

class OperationPaymentFragment : BaseNetworkFragment() {

    val viewModel : PaymentViewModel by viewModel()

    var binding: FabListBinding? = null

    var bottomSheetDialog: BottomSheetDialog? = null
    var dialogBinding: SettingsFormBinding? = null

    var itemsAdapter: PaymentItemsAdapter? = null

    /**
     * Item rows for this payment. The total, the back-press prompt, the cheque duplicate check and
     * submit all read this list.
     */
    @JvmField val paymentItems: ArrayList<PaymentItemsList> = arrayListOf()

    /**
     * 0 (NO_ID) means nothing has been chosen. submit rejects a 0 accountId for cost and other
     * payments and sends null in its place.
     */
    var accountId: Long = NO_ID.toLong()
    var contactId: Long = NO_ID.toLong()

    /**
     * Keys for the fragment-result listeners registered in onCreate. They stay empty until
     * onCreate fills them.
     */
    var contactResultKey: String = ""
    var accountResultKey: String = ""
    @JvmField var cashRequestKey: String = ""
    @JvmField var bankRequestKey: String = ""
    @JvmField var walletRequestKey: String = ""
    @JvmField var contactRequestKey: String = ""
    var bankResultKey: String = ""
    @JvmField var chequeRequestKey: String = ""

    /**
     * Inserted into the missing-number error message; updateView swaps in a different label in
     * cost mode.
     */
    var numberLabel : String = "پرداخت"
    var isCost : Boolean = false
    /**
     * Set to the current time in onViewCreated. submit refuses to save while it is null.
     */
    var paymentDate: DateValue? = null
    var number: Long? = null

    var editItemId : Long = 0L
    var editId : Long = NO_ID.toLong()
    /**
     * A value above 0 switches to invoice mode: a different title, hidden type, account and
     * contact fields, and no account or contact checks in submit.
     */
    var invoiceId : Long = NO_ID.toLong()
    /**
     * Filled from invoiceRemainContact in invoice mode.
     */
    var remainAmount : Long = NO_ID.toLong()

    // Position of the list item being edited, -1 when a new item is added
    @JvmField var sourceId : Int = -1

    /**
     * Chooses which fields submit requires. onViewCreated sets COST when a new record is opened
     * with the cost argument.
     */
    var paymentType : PaymentType = PaymentType.CONTACT
    /**
     * For COST and OTHER payments, a value of CONTACT or SHAREHOLDER also makes a contact required
     * in submit.
     */
    var detailType : DetailType = DetailType.CONTACT


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is the current millisecond clock plus its own trailing digit, so the eight keys
        // always differ from one another. For example, if the clock reads 5000 for every call, the
        // keys are "50001" through "50008".
        contactResultKey = "${System.currentTimeMillis()}1"
        accountResultKey = "${System.currentTimeMillis()}2"
        cashRequestKey = "${System.currentTimeMillis()}3"
        bankRequestKey = "${System.currentTimeMillis()}4"
        walletRequestKey = "${System.currentTimeMillis()}5"
        contactRequestKey = "${System.currentTimeMillis()}6"
        bankResultKey = "${System.currentTimeMillis()}7"
        chequeRequestKey = "${System.currentTimeMillis()}8"

        // If the arguments are missing, the defaults apply: not a cost, a new record (editId 0)
        // and no invoice.
        isCost = arguments?.getBoolean("cost", false) ?: false
        editId = arguments?.getLong("edit_id", NO_ID.toLong()) ?: NO_ID.toLong()
        invoiceId = arguments?.getLong("invoice_id", NO_ID.toLong()) ?: NO_ID.toLong()

        // Stores the chosen account, then looks up its name. A null name reaches initDetailType as
        // an empty string, together with the whole result bundle. Fragment results arrive only
        // while the fragment is started, so viewLifecycleOwner exists here.
        setFragmentResultListener(accountResultKey) { _, bundle ->
            accountId = bundle.getLong("account_id", NO_ID.toLong())
            viewModel.getAccountById(accountId)
                .onEach { name -> initDetailType(name ?: "", this, bundle) }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // Stores the chosen contact for the payment header and shows its name through
        // updateAccountName.
        setFragmentResultListener(contactResultKey) { _, bundle ->
            contactId = bundle.getLong("contact_id", NO_ID.toLong())
            viewModel.getContactById(contactId)
                .onEach { name -> updateAccountName(name, this) }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // An item dialog's answer: sourceId is the row being edited, -1 appends a new row.
        setFragmentResultListener(cashRequestKey) { _, bundle ->
            val id = bundle.getLong("source_id", NO_ID.toLong())
            // The cast assumes the looked-up value is a SourceRecord. Any other type throws a
            // ClassCastException here.
            viewModel.getSourceById(id).onEach { source ->
                val name = (source as SourceRecord).name
                if (sourceId == -1) addCashItem(name, this, id, bundle) else SetCashPaymentItem(name, this, id, bundle)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // Same append-or-replace choice as the cash listener, but for bank items.
        setFragmentResultListener(bankRequestKey) { _, bundle ->
            val id = bundle.getLong("source_id", NO_ID.toLong())
            viewModel.getSourceById(id).onEach { source ->
                val name = (source as SourceRecord).name
                if (sourceId == -1) addBankItem(name, this, id, bundle) else updateBankItem(name, this, bundle, id)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // Same append-or-replace choice, for wallet items.
        setFragmentResultListener(walletRequestKey) { _, bundle ->
            val id = bundle.getLong("source_id", NO_ID.toLong())
            viewModel.getSourceById(id).onEach { source ->
                val name = (source as SourceRecord).name
                if (sourceId == -1) AddWalletPaymentItem(name, this, id, bundle) else SetWalletPaymentItem(name, this, id, bundle)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // A contact picked as an item, as opposed to the header contact handled by
        // contactResultKey.
        setFragmentResultListener(contactRequestKey) { _, bundle ->
            val id = bundle.getLong("contact_id", NO_ID.toLong())
            viewModel.getContactById(id).onEach { name ->
                if (sourceId == -1) AddContactPaymentItem(name, this, id, bundle) else SetContactPaymentItem(name, this, id, bundle)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // The paid cheque dialog's answer: its bank is a source.
        setFragmentResultListener(bankResultKey) { _, bundle ->
            val id = bundle.getLong("bank_id", NO_ID.toLong())
            // The bank record itself, not just its name, is passed to the cheque item builders.
            viewModel.getSourceById(id).onEach { bank ->
                if (sourceId == -1) AddChequePaymentItem(bank as SourceRecord, this, id, bundle)
                else SetChequePaymentItem(bank as SourceRecord, this, id, bundle)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // A spent cheque picked from a list. The same cheque may appear only once among the items.
        setFragmentResultListener(chequeRequestKey) { _, bundle ->
            val selectedId = bundle.getLong("cheque_id", NO_ID.toLong())
            // Matches on spendChequeId. If the cheque is already listed, a snackbar is shown and
            // nothing is added.
            val filteredItems = paymentItems.find { it.spendChequeId == selectedId }
            if (filteredItems != null) {
                SnackbarUtils.make(
                    snackbarView,
                    "این چک قبلا به لیست اضافه شده است",
                    0,
                    500
                )?.show()
            } else {
                // Only a cheque not already in the list is loaded and appended.
                viewModel.getChequeById(selectedId)
                    .onEach { spendCheque -> AddChequeSpendItem(spendCheque as ReceiveSpendChequeModel, this, selectedId) }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(
            this, backPressedCallback
        )
    }

    /**
     * Enabled from the start and registered in onCreate with this fragment as its lifecycle owner,
     * so it is removed when the fragment is destroyed.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The first back press only closes an open floating menu.
            if (binding?.fabMenu?.isOpened == true) {
                binding?.fabMenu?.close(true)
            } else {
                // With unsaved items the user must confirm through the snackbar action. With an
                // empty list, back works at once.
                if (paymentItems.isNotEmpty()) {
                    SnackbarUtils.showUnsavedExitAlert(snackbarView, object : SnackbarUtils.ActionCallback {
                        override fun onAction() {
                            // The callback is disabled before onBackPressed is called again, so
                            // the dispatcher passes the press to the next handler. Without this,
                            // the same callback would handle the press again and loop.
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
        // The main layout is inflated detached from the container, and its root must be a
        // CoordinatorLayout for the cast below.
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

        // The binding is built by hand from views that were each looked up and checked, so a
        // missing view fails here with its resource name.
        binding = FabListBinding(
            root as CoordinatorLayout, appBarLayout, topButton, navigationIcon,
            fabMenu, fabBank, fabCash, fabWallet,
            fabCheque, fabContact, fabPayCheque, listView,
            toolbarTitle, tvPrice
        )
        // binding cannot be null here because it was assigned just above.
        return binding!!.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be collected. Every later use goes through
        // binding?. and so does nothing while no view exists.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Applies the system bar colours each time the screen comes back to the foreground.
        StringFormatter.applySystemBarColors(
            context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)


        // The sheet and its form are built in onAttach with the attaching context, so they exist
        // before onViewCreated wires their listeners.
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

        // The dialog's root must be a CoordinatorLayout, or this cast throws.
        val dialogRoot = dialogView as CoordinatorLayout
        dialogBinding = SettingsFormBinding(
            dialogRoot, saveButton, saveAndShowButton, accountLayout, contactLayout,
            dateLayout, numberLayout, linearButton, scroll, switchNumber, tabs,
            txtAccount, txtContact, txtDate, txtDescription, txtNumber
        )
        bottomSheetDialog?.setContentView(dialogRoot)

        // Created here because onViewCreated attaches it to the recycler view and sets its
        // listeners.
        itemsAdapter = PaymentItemsAdapter(paymentItems, navigationHelper)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A touch outside the open floating menu closes it.
        binding?.fabMenu?.setClosedOnTouchOutside(true)

        binding?.recycler?.layoutManager = LinearLayoutManager(context)
        binding?.recycler?.adapter = itemsAdapter

        // editId 0 means a new record. Only then are the title and the form layout chosen here. An
        // invoice takes priority over the cost flag.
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

        // Animates changes to the button row without also animating its parent views.
        val layoutTransition = LayoutTransition()
        layoutTransition.setAnimateParentHierarchy(false)
        dialogBinding?.linearButton?.layoutTransition = layoutTransition

        binding?.firstButton?.setOnClickListener(PaymentMenuClickListener(this, 0))

        binding?.secondButton?.setOnClickListener(PaymentFormClickListener(this, 0))

        binding?.recycler?.addOnScrollListener(FabScrollListener(this))
        // A tap records the row position in sourceId, so the next item-dialog result replaces that
        // row instead of appending one.
        itemsAdapter?.setOnItemClickListener { _, _, pos ->
            sourceId = pos
        }
        // A long press removes the row at once, with no confirmation, and recomputes the total.
        // Returning true consumes the press.
        itemsAdapter?.setOnItemLongClickListener { _, _, pos ->
            paymentItems.removeAt(pos)
            itemsAdapter?.notifyItemRemoved(pos)
            updateTotalPrice()
            true
        }
        itemsAdapter?.setOnItemChildClickListener(PaymentItemDeleteListener(27, this))


        binding?.fabAdd?.setOnClickListener(PaymentMenuClickListener(this, 1))

        binding?.fabEdit?.setOnClickListener(PaymentFormClickListener(this, 1))

        binding?.fabDelete?.setOnClickListener(PaymentMenuClickListener(this, 2))

        binding?.fabShare?.setOnClickListener(PaymentFormClickListener(this, 2))

        binding?.fabExport?.setOnClickListener(PaymentMenuClickListener(this, 3))

        binding?.fabPrint?.setOnClickListener(PaymentFormClickListener(this, 3))

        // The sheet's show and dismiss events both go to PaymentSheetListener instances built with
        // this fragment.
        bottomSheetDialog?.setOnShowListener(OperationShowListener(this, 1))
        bottomSheetDialog?.setOnDismissListener(OperationDismissListener(this, 1))

        // The payment date starts as the current moment, so a new payment passes the date check
        // unless the field is cleared.
        paymentDate = DateValue()

        // Existing tabs are removed before the two type tabs are added, so views built again after
        // onDestroyView do not repeat them.
        dialogBinding?.typeTabs?.removeAllTabs()
        dialogBinding?.typeTabs?.apply {
            addTab(newTab().setText("پرداخت به شخص"))
            addTab(newTab().setText("پرداخت به سایر"))
            addOnTabSelectedListener(OperationTabListener(this@OperationPaymentFragment))
        }

        // Account, contact and date are clearable inputs. Each passes its own callback object,
        // which takes this fragment.
        dialogBinding?.txtAccount?.let {
            StringFormatter.setupClearableInput(
                it,
                activity,
                dialogBinding?.accountLayout,
                false,
                OperationDialogCallback(this),
                true
            )
        }
        dialogBinding?.txtContact?.let {
            StringFormatter.setupClearableInput(
                it,
                activity,
                dialogBinding?.contactLayout,
                false,
                ContactChooserListener(this),
                true
            )
        }
        // The number switch controls whether submit requires a number and sends it.
        dialogBinding?.switchNumber?.setOnCheckedChangeListener(PaymentSheetListener(this, 1))
        dialogBinding?.txtDate?.let {
            StringFormatter.setupClearableInput(
                it,
                activity,
                dialogBinding?.dateLayout,
                false,
                DatePickerListener(this),
                true
            )
        }
        // Both save buttons end up in submit through their listener objects.
        dialogBinding?.saveButton?.setOnClickListener(PaymentFormClickListener(this, 4))
        dialogBinding?.saveAndShowButton?.setOnClickListener(PaymentMenuClickListener(this, 4))

        // For a new record editId is 0. The loaded data goes to handleLoadedData for as long as
        // the view lives.
        viewModel.operationPaymentData(editId).onEach { handleLoadedData(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Sets up the form for the current mode and gives the list its empty-state view. onViewCreated
     * calls it only for new records.
     */
    fun updateView() {
        // Cost mode: the type tabs and contact field are hidden, and the account field gets a cost
        // hint and icon.
        if (isCost) {
            numberLabel = "هزینه"
            dialogBinding?.typeTabs?.visibility = View.GONE
            dialogBinding?.accountLayout?.visibility = View.VISIBLE
            dialogBinding?.contactLayout?.visibility = View.GONE
            dialogBinding?.accountLayout?.hint = "هزینه"
            dialogBinding?.accountLayout?.startIconDrawable = context?.let {
                ContextCompat.getDrawable(it, R.drawable.ic_txt_cost_20dp)
            }
        } else {
            // Invoice mode: every choice field and the save-and-show button are hidden, and the
            // date field shows paymentDate.
            if (invoiceId > NO_ID.toLong()) {
                dialogBinding?.apply {
                    typeTabs.visibility = View.GONE
                    accountLayout.visibility = View.GONE
                    contactLayout.visibility = View.GONE
                    saveAndShowButton.visibility = View.GONE
                    StringFormatter.setDateText(paymentDate, txtDate)
                }
                // The invoice supplies the contact and remaining amount, which is why submit skips
                // the account and contact checks when invoiceId is set.
                viewModel.invoiceRemainContact(invoiceId, editId)
                    .onEach { operationOutput: ReceiveInvoiceRemainContactIdModel ->
                        contactId = operationOutput.contactId
                        remainAmount = operationOutput.remain
                    }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        // The empty-state view is inflated into the recycler's layout parameters but not attached.
        // The adapter decides when to show it.
        itemsAdapter?.let {
            val emptyBootView = layoutInflater.inflate(R.layout.empty_view, binding?.recycler,false)
            val emptyViewBinding = TitleDescriptionBinding.bind(emptyBootView)
            emptyViewBinding.titleText.text = "هیچ پرداختی یافت نشد"
            emptyViewBinding.descriptionText.text = "برای اضافه کردن پرداخت دکمه + را لمس کنید"
            it.setEmptyView(emptyBootView)
        }
    }

    /**
     * Each check stops at the first error, puts the message on that field and focuses it. Errors
     * that pass are cleared so old messages do not remain. z is passed on to
     * OperationPaymentDoneContinuation with the result.
     */
    fun submit(z: Boolean) {
        if (dialogBinding?.switchNumber?.isChecked == true) {
            // With the switch on, the text must parse as a Long once trimmed. For example, " 12 "
            // passes, while "" or "12a" gives the error.
            if (dialogBinding?.txtNumber?.text.toString().trim().toLongOrNull() == null) {
                dialogBinding?.numberLayout?.error = StringFormatter.styleWithFont(
                    context, "شماره $numberLabel را وارد کنید"
                )
                dialogBinding?.txtNumber?.requestFocus()
                return
            }
        }

        dialogBinding?.numberLayout?.isErrorEnabled = false

        // Account and contact checks run only outside invoice mode.
        if (invoiceId == NO_ID.toLong()) {
            when (paymentType) {
                PaymentType.CONTACT -> {
                    if (!validateContact()) return
                }
                PaymentType.COST, PaymentType.OTHER -> {
                    // Cost and other payments need an account. The error text depends on isCost.
                    if (accountId == 0L) {
                        dialogBinding?.accountLayout?.error = if (!isCost) {
                            StringFormatter.styleWithFont(
                                context,
                                getString(R.string.account) + " را مشخص کنید"
                            )
                        } else {
                            StringFormatter.styleWithFont(context, "هزینه را مشخص کنید")
                        }
                        dialogBinding?.txtAccount?.requestFocus()
                        return
                    }
                    dialogBinding?.accountLayout?.isErrorEnabled = false
                    // For COST and OTHER payments, a contact is also needed when detailType is
                    // CONTACT or SHAREHOLDER. For example, OTHER with SHAREHOLDER and contactId 0
                    // stops at the contact error.
                    if ((detailType == DetailType.CONTACT || detailType == DetailType.SHAREHOLDER) && !validateContact()) {
                        return
                    }
                }
                else -> {}
            }
        }

        // paymentDate can only be null here if the date input cleared it.
        if (paymentDate == null) {
            dialogBinding?.dateLayout?.error = StringFormatter.styleWithFont(context, "تاریخ پرداخت را وارد کنید")
            dialogBinding?.txtDate?.requestFocus()
            return
        }
        dialogBinding?.dateLayout?.isErrorEnabled = false

        // toLong cannot throw here: with the switch on, the same trimmed text already parsed in
        // the first check.
        val number: Long? = if (dialogBinding?.switchNumber?.isChecked == true) {
            dialogBinding?.txtNumber?.text.toString().trim().toLong()
        } else null

        val description = dialogBinding?.txtDescription?.text.toString()
        val selectedDate = StringFormatter.formatDbDateTime(paymentDate)

        // Ids equal to 0 are sent as null, so an unset account or contact is sent as null and not
        // as 0.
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
        ).onEach { OperationPaymentDoneContinuation(z, this).invoke(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Recomputes the total shown in the toolbar from every item's price. For example, items of
     * 1500 and 2500 give 4000, formatted by navigationHelper.formatAmount. An empty list shows 0.
     */
    fun updateTotalPrice() {
        val tvTotalPrice = binding?.tvPrice

        tvTotalPrice?.apply {
            var totalPrice = 0L
            paymentItems.forEach {
                totalPrice += it.price
            }
            text = navigationHelper.formatAmount(totalPrice, true, true)
        }


    }

    fun getPaymentRepository(): PaymentViewModel = viewModel

    /**
     * contactId 0 means no contact has been chosen. On failure the error is put on the contact
     * field, the field is focused and false is returned. On success any old error is cleared.
     */
    fun validateContact(): Boolean {
        if (contactId == 0L){
                dialogBinding?.contactLayout?.error = StringFormatter.styleWithFont(
                    context, "شخص را مشخص کنید"
                )
                dialogBinding?.txtContact?.requestFocus()
                return false
        }
        dialogBinding?.contactLayout?.isErrorEnabled = false
        return true
    }

    companion object {
        /**
         * Id sentinel meaning none. It is also the default for missing arguments and missing
         * result-bundle ids.
         */
        const val NO_ID = 0
    }
}
