/*
 * Builds the screen where the user puts together one receipt or income from a list of items (bank,
 * cash, wallet, contact and received cheque entries) and saves it as a whole. onAttach makes the
 * bottom sheet dialog, its binding and the adapter before any view exists. onCreate then registers
 * one fragment result listener per item kind, and onViewCreated wires the toolbar, the add
 * buttons, the list and the sheet's form. Each item returned from a chooser screen goes through a
 * view model lookup and one of the collectors into receiveItems. saveReceive checks the sheet's
 * fields and passes the header and receiveItems to insertReceive.
 */
package com.garvatia.aino.ui.receive.operation

import app.ui.listeners.OperationAdapter as ReceiveItemsAdapter
import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseNetworkFragment as BaseFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.ReceiveType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import app.ui.binding.AccountFormBinding as OrcDialogOperationReceiveBinding
import app.ui.binding.TitleDescriptionBinding as OrcEmptyViewBinding
import app.ui.binding.ProductRowBinding as OrcFragmentOperationReceiveBinding
import org.joda.time.DateTime as UKDate
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils as SnackBar
import app.ui.ViewUtils as UI
import app.receive.ReceiveViewModel as OrcOperationReceiveViewModel
import app.receive.getOperationReceiveData
import app.receive.getInvoiceData
import app.ui.listeners.ReceiveActionClickListener
import app.ui.listeners.ReceiveSourceClickListener
import app.ui.listeners.ReceiveRemainContactCollector
import app.ui.listeners.AccountChooseHandler
import app.ui.listeners.ReceiveItemClickListener
import app.ui.listeners.ReceiveSheetListener
import app.datepicker.DatePickerDialogFragment
import com.garvatia.aino.model.CalendarRange

/**
 * A zero editId, invoiceId, contactId or accountId means none is set; saveReceive sends the last
 * three to the view model as null in that case.
 */
class OperationReceiveFragment : BaseFragment() {

    // Request keys for the fragment result listeners, made unique per instance
    @JvmField var contactRequestKey = ""
    @JvmField var accountRequestKey = ""
    @JvmField var bankRequestKey = ""
    @JvmField var cashRequestKey = ""
    @JvmField var walletRequestKey = ""
    @JvmField var contactPickRequestKey = ""
    @JvmField var chequeRequestKey = ""
    /**
     * Resolved by Koin when first read, which here is inside the result listeners and
     * onViewCreated.
     */
    private val viewModel by viewModel<OrcOperationReceiveViewModel>()
    /**
     * Holds the screen's layout only between onCreateView and onDestroyView, so every use goes
     * through a safe call.
     */
    @JvmField var fragmentBinding: OrcFragmentOperationReceiveBinding? = null
    /**
     * Read from the "income" argument; when true, a new receipt gets the INCOME type and the form
     * shows only the account field.
     */
    var isIncome = false
    var receiveTitle = "دریافت"
    /**
     * Reset to the current time in onViewCreated, and replaced by each pick from the date dialog.
     */
    var selectedDate: UKDate? = null
    var receiveType = ReceiveType.CONTACT
    /**
     * Read from the "edit_id" argument; 0 opens an empty receipt, and any other value is passed to
     * getOperationReceiveData and insertReceive as the receipt to load and overwrite.
     */
    @JvmField var editId: Long = 0L
    private var editItemId = 0L

    // Position of the item being edited, -1 when a new item is added
    @JvmField var editMode = -1
    /**
     * Read from the "invoice_id" argument; when above 0, saveReceive skips the contact and account
     * checks.
     */
    @JvmField var invoiceId = 0L
    private var itemSourceId = 0L
    /**
     * Set by the contact chooser's result and required by validateContact.
     */
    @JvmField var contactId = 0L
    /**
     * Set by the account chooser's result and cleared when the contact tab is selected, so a
     * contact receipt doesn't keep an account chosen earlier.
     */
    var accountId = 0L
    /**
     * Read by saveReceive for OTHER and INCOME receipts: CONTACT and SHAREHOLDER also need a
     * contact.
     */
    var detailType = DetailType.CONTACT
    /**
     * Created in onAttach, so it and dialogBinding outlive the view and keep their field values
     * when the view is rebuilt.
     */
    @JvmField var bottomSheetDialog: BottomSheetDialog? = null
    @JvmField var dialogBinding: OrcDialogOperationReceiveBinding? = null
    /**
     * The same list is handed to the adapter in onAttach, and it is the list saved by
     * insertReceive.
     */
    @JvmField val receiveItems = ArrayList<ReceiveItemsList>()
    var receiveAdapter: ReceiveItemsAdapter? = null

    // An invoice's receipt: what the invoice still has to receive, which the item dialogs start from
    @JvmField var pendingSourceId = 0L

    // The number of the receipt being edited, which its number switch shows again
    @JvmField var pendingId: Long? = null

    /**
     * Registered in onCreate with this fragment as owner, so it stays active only while the
     * fragment is at least started.
     */
    val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A back press first closes an open add menu and goes no further.
            if (fragmentBinding?.fabAdd?.isOpened == true) {
                fragmentBinding?.fabAdd?.close(true)
            } else {
                // With unsaved items, leaving needs the snackbar's confirming action.
                if (receiveItems.isNotEmpty()) {
                    SnackBar.showUnsavedExitAlert(
                        snackbarView,
                        object : SnackBar.ActionCallback {
                            override fun onAction() {
                                // Disabling the callback before calling onBackPressed lets the
                                // dispatcher pass the press to the next handler; while enabled,
                                // the call would come back here again.
                                isEnabled = false
                                activity?.onBackPressed()
                            }
                        }
                    )?.show()
                } else {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * Arguments and result listeners are set up here, before any view, so that results from
     * chooser screens already have listeners when the fragment restarts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is the current time in milliseconds with a digit from 1 to 7 appended, for
        // example 50001 to 50007 at time 5000, so the seven keys differ from one another.
        contactRequestKey = "${System.currentTimeMillis()}1"
        accountRequestKey = "${System.currentTimeMillis()}2"
        bankRequestKey = "${System.currentTimeMillis()}3"
        cashRequestKey = "${System.currentTimeMillis()}4"
        walletRequestKey = "${System.currentTimeMillis()}5"
        contactPickRequestKey = "${System.currentTimeMillis()}6"
        chequeRequestKey = "${System.currentTimeMillis()}7"

        // With no arguments all three values fall back to false or 0, which gives a new receipt.
        isIncome = arguments?.getBoolean("income", false) ?: false
        editId = arguments?.getLong("edit_id", 0L) ?: 0L
        invoiceId = arguments?.getLong("invoice_id", 0L) ?: 0L

        // The account result's bundle is passed whole to DetailTypeCollector together with the
        // account lookup's result.
        setFragmentResultListener(accountRequestKey) { _, bundle ->
            accountId = bundle.getLong("account_id", 0L)
            viewModel.getAccountById(accountId)
                .onEach(DetailTypeCollector(this, bundle)::invoke)
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // The contact field of the sheet shows the chosen contact's title and drops any earlier
        // "no contact" error.
        setFragmentResultListener(contactRequestKey) { _, bundle ->
            contactId = bundle.getLong("contact_id", 0L)
            viewModel.getContactById(contactId)
                .onEach { title ->
                    dialogBinding?.txtContact?.setText(title)
                    dialogBinding?.inputContact?.isErrorEnabled = false
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // Bank, cash and wallet items carry a source_id, a contact item a contact_id and a cheque its payer's
        // contact_id; each names its row through the source, the contact or the payer.
        setFragmentResultListener(bankRequestKey) { _, bundle ->
            val sourceId = bundle.getLong("source_id", 0L)
            // editMode of -1 means the returned entry is added; any other value means it
            // replaces the item the user tapped.
            if (editMode == -1) {
                // The new row is built by AddBankItemCollector from the source id, the returned
                // bundle and the source's title.
                viewModel.getSourceById(sourceId)
                    .onEach(AddBankItemCollector(sourceId, bundle, this)::invoke)
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                viewModel.getSourceById(sourceId)
                    .onEach(UpdateBankItemCollector(sourceId, bundle, this)::invoke)
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        // Like the bank result, cash results add a row when editMode is -1 and otherwise replace
        // the row at editMode.
        setFragmentResultListener(cashRequestKey) { _, bundle ->
            val sourceId = bundle.getLong("source_id", 0L)
            if (editMode == -1) {
                viewModel.getSourceById(sourceId)
                    .onEach(AddCashItemCollector(sourceId, bundle, this)::invoke)
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                viewModel.getSourceById(sourceId)
                    .onEach(UpdateCashItemCollector(sourceId, bundle, this)::invoke)
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        // The wallet's items (the add button sends this key with the wallet source type).
        setFragmentResultListener(walletRequestKey) { _, bundle ->
            val sourceId = bundle.getLong("source_id", 0L)
            if (editMode == -1) {
                viewModel.getSourceById(sourceId)
                    .onEach(AddWalletItemCollector(sourceId, bundle, this)::invoke)
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                viewModel.getSourceById(sourceId)
                    .onEach(UpdateWalletItemCollector(sourceId, bundle, this)::invoke)
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        // The contact item's result key differs from contactRequestKey, which only fills the
        // sheet's contact field.
        setFragmentResultListener(contactPickRequestKey) { _, bundle ->
            val sourceId = bundle.getLong("contact_id", 0L)
            if (editMode == -1) {
                viewModel.getContactById(sourceId)
                    .onEach(AddContactItemCollector(sourceId, bundle, this)::invoke)
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                // updateContactItem receives the bundle, the contact id and its title to rewrite
                // the tapped row.
                viewModel.getContactById(sourceId)
                    .onEach { title -> updateContactItem(bundle, sourceId, title) }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        // The received cheques (the add button sends this key to the received cheque dialog).
        setFragmentResultListener(chequeRequestKey) { _, bundle ->
            val sourceId = bundle.getLong("contact_id", 0L)
            if (editMode == -1) {
                // A cheque is looked up through its payer's contact_id, whose title goes into
                // addChequeItem or updateChequeItem.
                viewModel.getContactById(sourceId)
                    .onEach { title -> addChequeItem(bundle, title) }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            } else {
                viewModel.getContactById(sourceId)
                    .onEach { title -> updateChequeItem(bundle, title) }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        // Passing this fragment as owner removes the callback when the fragment's lifecycle is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        fragmentBinding = OrcFragmentOperationReceiveBinding.inflate(inflater, container, false)
        return fragmentBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view be collected; later safe calls on it do nothing.
        fragmentBinding = null
    }

    override fun onResume() {
        super.onResume()
        // Run on every resume so the bar colours are set again after another screen has changed
        // them.
        UI.changeStatusBarColor(
            context,
            activity?.window,
            colorInt = R.color.colorBackground,
            isDark = true,
            navigationColorInt = R.color.colorWhite,
            isNavigationDark = true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A touch outside the add menu closes it.
        fragmentBinding?.fabAdd?.setClosedOnTouchOutside(true)

        fragmentBinding?.recyclerView?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // receiveAdapter already exists here, because onAttach runs before onViewCreated.
        fragmentBinding?.recyclerView?.adapter = receiveAdapter

        // Only a new receipt sets the title and the form here; for an edited one, the data handler
        // at the end of this method fills the form.
        if (editId == 0L) {
            if (invoiceId > 0L) {
                fragmentBinding?.toolbarTitle?.text = "دریافت وجه فاکتور"
            } else {
                if (isIncome) {
                    receiveType = ReceiveType.INCOME
                    fragmentBinding?.toolbarTitle?.text = "درآمد جدید"
                } else {
                    fragmentBinding?.toolbarTitle?.text = "دریافت جدید"
                }
            }

            initialRecyclerView()
        }

        // With animateParentHierarchy off, a change in linearButton animates only inside that
        // layout and not in the sheet around it.
        val customLayoutTransition = LayoutTransition();
        customLayoutTransition.setAnimateParentHierarchy(false)
        dialogBinding?.linearButton?.setLayoutTransition(customLayoutTransition);

        fragmentBinding?.btnNavigateBack?.setOnClickListener {
            findNavController().navigateUp()
        }

        // The done button and the cash and cheque buttons share ReceiveActionClickListener and
        // differ only by the number passed.
        fragmentBinding?.btnNavigateDone?.setOnClickListener(ReceiveActionClickListener(this, 2))

        fragmentBinding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy scrolls the list down and hides the add menu; a negative dy shows
                // it again; 0 leaves it unchanged.
                if (dy > 0) {
                    fragmentBinding?.fabAdd?.hideMenuButton(true)
                } else if (dy < 0) {
                    fragmentBinding?.fabAdd?.showMenuButton(true)
                }
            }
        })

        receiveAdapter?.apply {
            // A tap opens the item's dialog, whose answer replaces that row.
            setOnItemClickListener(ReceiveItemClickListener(0, this@OperationReceiveFragment))
            // Returning true consumes the long press, which removes the row.
            setOnItemLongClickListener { _, _, position ->
                receiveItems.removeAt(position)
                // After a removal every row is rebound, then the total is summed again.
                notifyDataSetChanged()
                updateTotalPrice()
                true
            }
        }

        fragmentBinding?.fabBank?.setOnClickListener(ReceiveSourceClickListener(this, 1))

        fragmentBinding?.fabCash?.setOnClickListener(ReceiveActionClickListener(this, 3))

        fragmentBinding?.fabCheque?.setOnClickListener(ReceiveActionClickListener(this, 4))

        fragmentBinding?.fabContact?.setOnClickListener(ReceiveSourceClickListener(this, 3))

        fragmentBinding?.fabWallet?.setOnClickListener(ReceiveSourceClickListener(this, 2))

        // Both the dismiss and the show of the sheet go to one ReceiveSheetListener built with 0.
        bottomSheetDialog?.setOnDismissListener(ReceiveSheetListener(this, 0))

        bottomSheetDialog?.setOnShowListener(ReceiveSheetListener(this, 0))

        // Each creation of the view resets the chosen date to the current time.
        selectedDate = UKDate()

        // The tabs are removed first because dialogBinding outlives the view, and a rebuilt view
        // would otherwise add a second pair of tabs.
        dialogBinding?.tabGroupType?.removeAllTabs()
        dialogBinding?.tabGroupType?.apply {
            addTab(newTab().setText("دریافت از شخص"))
            addTab(newTab().setText("دریافت از سایر"))
        }
        dialogBinding?.apply {

            tabGroupType.addOnTabSelectedListener(object :  TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (tab.position == 0) {
                        receiveType = ReceiveType.CONTACT
                        detailType = DetailType.CONTACT
                        // Tab 0 shows only the contact field, tab 1 only the account field.
                        accountId = 0L

                        inputAccount.visibility = View.GONE
                        inputContact.visibility = View.VISIBLE
                    } else {
                        // detailType is left as it is here; only the account result and the
                        // contact field change it.
                        receiveType = ReceiveType.OTHER

                        inputAccount.visibility = View.VISIBLE
                        inputContact.visibility = View.GONE
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })

            // Choosing an account goes through AccountChooseHandler; the contact field below opens
            // the contact chooser with contactRequestKey.
            UI.setupClearableInput(txtAccount, activity, inputAccount, false, AccountChooseHandler(this@OperationReceiveFragment), true)

            // detailType becomes CONTACT before the chooser opens, so saveReceive will require the
            // chosen contact.
            UI.initClickableInput(txtContact, activity, inputContact, false, {
                detailType = DetailType.CONTACT
                findNavController().navigate(
                    R.id.action_operationReceiveFragment_to_contactChooseFragment,
                    bundleOf("request_key" to contactRequestKey)
                )
            }, true)

            // The number switch's checked state goes to ReceiveSheetListener built with 1, and
            // saveReceive reads the same switch.
            switchNumber.setOnCheckedChangeListener(ReceiveSheetListener(this@OperationReceiveFragment, 1))

            UI.initClickableInput(txtDate, activity, inputDate, false, {
                // Tapping the date field opens the picker on the chosen date; a pick replaces it.
                DatePickerDialogFragment(selectedDate, CalendarRange.BOTH) { date ->
                    selectedDate = date
                    // The field shows the date through formatDate and drops any earlier "no date"
                    // error.
                    txtDate.setText(UI.formatDate(selectedDate))
                    inputDate.isErrorEnabled = false
                }.show(childFragmentManager, "DialogDatePickerFragment")
            }, true)

            btnDone.setOnClickListener {
                // Both buttons save; the one below passes true, which OperationReceiveDoneHandler
                // receives as stayOpen.
                saveReceive(false)
            }

            btnDoneShow.setOnClickListener {
                saveReceive(true)
            }
        }

        // With editId 0 this still runs: a new receipt's date is shown; an edited receipt fills the form and its items.
        viewModel.getOperationReceiveData(editId)
            .onEach { OperationReceiveDataHandler(this).handle(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Fits the sheet's fields and the list's empty view to the receipt's kind; an income is
     * checked before an invoice, so when both apply, the income layout wins.
     */
    fun initialRecyclerView() {
        if (isIncome) {
            receiveTitle = "درآمد"
            dialogBinding?.tabGroupType?.visibility = View.GONE
            dialogBinding?.inputAccount?.visibility = View.VISIBLE
            dialogBinding?.inputContact?.visibility = View.GONE
            dialogBinding?.inputAccount?.hint = "درآمد"
            dialogBinding?.inputAccount?.startIconDrawable =
                context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_income_20dp) }

        } else if (invoiceId > 0L) {
            dialogBinding?.tabGroupType?.visibility = View.GONE
            dialogBinding?.inputAccount?.visibility = View.GONE
            dialogBinding?.inputContact?.visibility = View.GONE

            // An invoice's receipt hides the contact, account and tab fields and the second save
            // button, and shows the current date.
            dialogBinding?.btnDoneShow?.visibility = View.GONE

            dialogBinding?.txtDate?.setText(UI.formatDate(selectedDate))

            // getInvoiceData loads the invoice together with editId, and
            // ReceiveRemainContactCollector takes in its result.
            viewModel.getInvoiceData(invoiceId, editId)
                .onEach { ReceiveRemainContactCollector(this).collect(it) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // The empty view is inflated against the list for its layout parameters but not attached,
        // as the adapter shows it when receiveItems is empty.
        receiveAdapter?.let { adapter ->
            val emptyView =
                layoutInflater.inflate(R.layout.empty_view, fragmentBinding?.recyclerView, false)
            val emptyBinding = OrcEmptyViewBinding.bind(emptyView)
            emptyBinding.tvMessages.text = "هیچ دریافتی یافت نشد"
            emptyBinding.textView.text = "برای اضافه کردن دریافت دکمه + را لمس کنید"
            adapter.setEmptyView(emptyView)
        }
    }

    /**
     * Checks the fields in a fixed order (number, then contact or account unless an invoice is
     * set, then date), marks the first bad field with an error and focus, and returns without
     * saving.
     */
    fun saveReceive(stayOpen: Boolean) {

        // With the switch on, the trimmed text must parse as a Long: " 42 " gives 42 and passes,
        // while "" or "4a" gives null and stops the save.
        if (dialogBinding?.switchNumber?.isChecked == true && dialogBinding?.txtNumber?.text.toString()
                .trim().toLongOrNull() == null
        ) {
            dialogBinding?.inputNumber?.error =
                UI.error(context, "شماره $receiveTitle را وارد کنید")
            dialogBinding?.txtNumber?.requestFocus()
            return
        } else {
            dialogBinding?.inputNumber?.isErrorEnabled = false
        }

        // An invoice's receipt skips these checks, since its contact and account fields stay
        // hidden.
        if (invoiceId == 0L) {
            when (receiveType) {

                ReceiveType.CONTACT -> {
                    if (!validateContact()) {
                        return
                    }
                }
                ReceiveType.INCOME, ReceiveType.OTHER -> {

                    // The error text names the income field for an income and the account string
                    // otherwise.
                    if (accountId == 0L) {
                        dialogBinding?.inputAccount?.error =
                            UI.error(
                                context, "${
                                    if (isIncome)
                                        "درآمد"
                                    else
                                        getString(R.string.account)
                                } را مشخص کنید"
                            )
                        dialogBinding?.txtAccount?.requestFocus()
                        return
                    } else {
                        dialogBinding?.inputAccount?.isErrorEnabled = false
                    }

                    // For any other detailType the account alone is enough.
                    if (detailType == DetailType.CONTACT || detailType == DetailType.SHAREHOLDER) {
                        if (!validateContact()) {
                            return
                        }
                    }
                }
                else -> {
                }
            }
        }

        // selectedDate is set in onViewCreated, so this error shows only if it became null since.
        if (selectedDate == null) {
            dialogBinding?.inputDate?.error =
                UI.error(context, "تاریخ دریافت را وارد کنید")
            dialogBinding?.txtDate?.requestFocus()
            return
        } else {
            dialogBinding?.inputDate?.isErrorEnabled = false
        }

        // toLong can't fail here, because the check at the top of the method returned already for
        // text that doesn't parse.
        val number = if (dialogBinding?.switchNumber?.isChecked == true) {
            dialogBinding?.txtNumber?.text.toString().trim().toLong()
        } else {
            null
        }

        val description = dialogBinding?.txtDescription?.text.toString()

        // The date goes to the database in formatDbDateTime's form, not in the form the date field
        // shows.
        val date = UI.formatDbDateTime(selectedDate)

        // receiveId is editId, so 0 for a new receipt; ids equal to 0 are sent as null, and the
        // whole list of items goes with them.
        viewModel.insertReceive(
            receiveId = editId,
            type = receiveType,
            accountId = if (accountId == 0L) null else accountId,
            contactId = if (contactId == 0L) null else contactId,
            invoiceId = if (invoiceId == 0L) null else invoiceId,
            number = number,
            description = description,
            date = date,
            list = receiveItems
        )
            .onEach { OperationReceiveDoneHandler(stayOpen, this).handle(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Sums the price of every item, for example 1500 and 2500 give 4000, and an empty list shows
     * 0.
     */
    fun updateTotalPrice() {
        var totalPrice = 0L
        for (receiveItem in receiveItems) {
            totalPrice += receiveItem.price
        }
        // The Long total is written through the amount format from currency().
        fragmentBinding?.tvPrice?.text = currency().formatAmount(totalPrice, true, true)
    }

    /**
     * Returns false and marks the contact field when no contact is chosen; otherwise clears its
     * error and returns true.
     */
    private fun validateContact(): Boolean {
        if (contactId == 0L) {
            dialogBinding?.inputContact?.error =
                UI.error(context, "شخص را مشخص کنید")
            dialogBinding?.txtContact?.requestFocus()
            return false
        } else {
            dialogBinding?.inputContact?.isErrorEnabled = false
        }

        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Built in onAttach because it needs a Context and must exist before onViewCreated sets
        // its listeners.
        bottomSheetDialog = BottomSheetDialog(
            context,
            R.style.TransparentBottomSheetDialogTheme
        )

        dialogBinding = OrcDialogOperationReceiveBinding.inflate(LayoutInflater.from(context))
        dialogBinding?.root?.let { bottomSheetDialog?.setContentView(it) }

        // The adapter gets receiveItems and the amount format, so rows and the total use the same
        // format.
        receiveAdapter = ReceiveItemsAdapter(receiveItems, currency())
    }

    /** The amounts' format. */
    fun currency() = navigationHelper

    /** The form's fields as an income, an invoice's receipt or a receipt from a contact or other account show them. */
    fun updateFormVisibility() = initialRecyclerView()

    /**
     * Returns null while the fragment is not attached.
     */
    fun getHostActivity() = activity

    companion object {
        /**
         * An Int constant, while the ids above are Long.
         */
        const val NO_ID = 0
    }

}
