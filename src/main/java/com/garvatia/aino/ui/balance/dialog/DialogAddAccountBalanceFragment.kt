/*
 * Shows a bottom-sheet dialog for entering an account's opening balance as either a debtor or a
 * creditor amount, with the account and each amount picked on other screens. The account field
 * opens an account chooser and each amount field opens a calculator through navigation, each
 * passing its own request key. Fragment-result listeners registered in onCreate under those keys
 * write the returned account name or amount back into the fields. All view access goes through the
 * companion binding, which onCreateView fills and onDestroyView clears, so every view write is
 * null-guarded. The request keys and the chosen account id are saved and restored, so results
 * still match their listeners after the fragment is recreated.
 */
package com.garvatia.aino.ui.balance.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import app.ui.binding.ModeViewBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.account.data.TransactionViewModel
import app.account.data.AccountNameFlow
import kotlinx.coroutines.flow.flow

/**
 * Reads its mode, account and starting amounts from the arguments, and keeps in the fields below
 * the state that the lifecycle callbacks and the input listeners share.
 */
class DialogAddAccountBalanceFragment : BaseBottomSheetFragment() {

    /**
     * Passed to AccountNameFlow to look up the display name for accountId.
     */
    val viewModel: TransactionViewModel by viewModel()

    companion object {
        // Shared with the result listeners and flow collectors of this dialog.
        @JvmField var binding: ModeViewBinding? = null
    }

    /**
     * Set only when the "type" argument is "assets"; it picks the title and is forwarded to the
     * account chooser.
     */
    var isAssets = false

    /**
     * Set only when the "type" argument is "debts"; isAssets is checked first wherever both are
     * tested.
     */
    var isDebts = false

    /**
     * The chosen account; 0 means none, and a name is only loaded on view creation when it is
     * above 0.
     */
    @JvmField var accountId = 0L
    @JvmField var callerRequestKey: String = ""

    // Unique request keys for the account chooser and the two calculators.
    var accountRequestKey: String = ""
    var debtorRequestKey = ""
    var creditorRequestKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A saved key is reused, so a result sent to the old key after recreation still reaches
        // the new listener; otherwise a key is made from the clock plus a suffix, e.g. millis
        // "12345" gives "123451", "123452" and "123453", so the three keys never collide with each
        // other.
        accountRequestKey = savedInstanceState?.getString("account_request_key")
            ?: (System.currentTimeMillis().toString() + "1")
        debtorRequestKey = savedInstanceState?.getString("debtor_request_key")
            ?: (System.currentTimeMillis().toString() + "2")
        creditorRequestKey = savedInstanceState?.getString("creditor_request_key")
            ?: (System.currentTimeMillis().toString() + "3")

        // With no arguments bundle, the null result turns into the text "null" rather than an
        // empty string.
        callerRequestKey = arguments?.getString("request_key", "").toString()
        // A saved id wins over the argument, so a chooser result picked before recreation is kept;
        // with neither, it falls back to 0.
        accountId = savedInstanceState?.getLong("account_id") ?: arguments?.getLong("account_id", 0) ?: 0
        // Any other type, including a missing one, leaves both flags false, so no title is set and
        // no type is sent to the chooser.
        when (arguments?.getString("type", "").toString()) {
            "assets" -> {
                isAssets = true
            }

            "debts" -> {
                isDebts = true
            }
        }

        // The chooser returns the picked id under "account_id" (0 if absent), and the field is
        // filled with the name looked up for it.
        setFragmentResultListener(accountRequestKey) { _, bundle ->
            accountId = bundle.getLong("account_id", 0)
            // AccountNameFlow is invoked with this flow's collector, so each name it emits becomes
            // the field text; collection is tied to the view lifecycle and ends with the view.
            flow { AccountNameFlow(viewModel, accountId)(this) }.onEach {
                (binding?.pagerView as TextInputEditText?)?.setText(it)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // Debtor and creditor are kept exclusive: a nonzero debtor result clears the creditor
        // field, and a 0 result only empties the debtor field.
        setFragmentResultListener(debtorRequestKey) { _, bundle ->
            val deptor = bundle.getLong("result", 0)
            if (deptor == 0L) {
                (binding?.captionView as TextInputEditText?)?.text?.clear()
            } else {
                (binding?.subtitleView as TextInputEditText?)?.text?.clear()
                (binding?.captionView as TextInputEditText?)?.setText(configService.formatAmount(deptor, true, true))
                (binding?.tabView as TextInputLayout?)?.isErrorEnabled = false
            }
        }
        // Mirrors the debtor listener with the roles swapped, so the two amounts never both hold
        // text after a calculator result.
        setFragmentResultListener(creditorRequestKey) { _, bundle ->
            val creditor = bundle.getLong("result", 0)
            if (creditor == 0L) {
                (binding?.subtitleView as TextInputEditText?)?.text?.clear()
            } else {
                (binding?.captionView as TextInputEditText?)?.text?.clear()
                (binding?.subtitleView as TextInputEditText?)?.setText(configService.formatAmount(creditor, true, true))
                (binding?.navView as TextInputLayout?)?.isErrorEnabled = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each required child is looked up by id, and a missing one fails at once with a
        // NullPointerException naming the resource, before any binding exists.
        val root: View = inflater.inflate(R.layout.dialog_add_account_balance, container, false)
        val btnNavigateBack: MaterialButton? =
            ViewBindings.findChildViewById(root, R.id.btn_navigate_back)
        if (btnNavigateBack == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.btn_navigate_back)
            ))
        }
        val btnNavigateDone: MaterialButton? =
            ViewBindings.findChildViewById(root, R.id.btn_navigate_done)
        if (btnNavigateDone == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.btn_navigate_done)
            ))
        }
        val inputAccount: TextInputLayout? =
            ViewBindings.findChildViewById(root, R.id.input_account)
        if (inputAccount == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.input_account)
            ))
        }
        val inputCreditorPrice: TextInputLayout? =
            ViewBindings.findChildViewById(root, R.id.input_creditor_price)
        if (inputCreditorPrice == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.input_creditor_price)
            ))
        }
        val inputDebtorPrice: TextInputLayout? =
            ViewBindings.findChildViewById(root, R.id.input_debtor_price)
        if (inputDebtorPrice == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.input_debtor_price)
            ))
        }
        val scroll: NestedScrollView? =
            ViewBindings.findChildViewById(root, R.id.scroll)
        if (scroll == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.scroll)
            ))
        }
        val toolbarTitle: MaterialTextView? =
            ViewBindings.findChildViewById(root, R.id.toolbar_title)
        if (toolbarTitle == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.toolbar_title)
            ))
        }
        val txtAccountId: TextInputEditText? =
            ViewBindings.findChildViewById(root, R.id.txt_account)
        if (txtAccountId == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.txt_account)
            ))
        }
        val txtCreditorId: TextInputEditText? =
            ViewBindings.findChildViewById(root, R.id.txt_creditor_price)
        if (txtCreditorId == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.txt_creditor_price)
            ))
        }
        val txtDebtorId: TextInputEditText? =
            ViewBindings.findChildViewById(root, R.id.txt_debtor_price)
        if (txtDebtorId == null) {
            throw NullPointerException("Missing required view with ID: ".plus(
                root.resources.getResourceName(R.id.txt_debtor_price)
            ))
        }

        // The root must be a CoordinatorLayout or this cast throws; the built binding is published
        // to the companion so listeners can reach the views.
        return ModeViewBinding(
            root as CoordinatorLayout,
            btnNavigateBack,
            btnNavigateDone,
            inputAccount,
            inputCreditorPrice,
            inputDebtorPrice,
            scroll,
            toolbarTitle,
            txtAccountId,
            txtCreditorId,
            txtDebtorId,
            0
        ).let {
            binding = it
            // The coordinator layout is returned as the fragment's view, which is what
            // onDestroyView compares against.
            it.coordinatorLayout
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The binding is set back to null, if it still belongs to this view, so listeners and
        // collectors that run after the view is gone do nothing.
        if (binding?.coordinatorLayout === view) {
            binding = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must be written here for onCreate to reuse them; without them, results would
        // arrive under keys no listener waits for.
        outState.putString("account_request_key", accountRequestKey)
        outState.putString("debtor_request_key", debtorRequestKey)
        outState.putString("creditor_request_key", creditorRequestKey)
        // Saved so the restored dialog keeps a chooser pick rather than the id from the arguments.
        outState.putLong("account_id", accountId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets a fixed title text for the assets mode; the debts check runs after it, so if both
        // flags were set, the debts title would show.
        if (isAssets) {
            binding?.titleView?.setText("\u062f\u0627\u0631\u0627\u06cc\u06cc")
        }
        if (isDebts) {
            binding?.titleView?.setText("\u0628\u062f\u0647\u06cc")
        }

        // Only a positive starting amount is shown; 0 or a negative value leaves the field empty.
        val deptor = arguments?.getLong("debtor", 0) ?: 0L
        if (deptor > 0) {
            (binding?.captionView as TextInputEditText?)?.setText(configService.formatAmount(deptor, true, true))
        }
        val creditor = arguments?.getLong("creditor", 0) ?: 0L
        if (creditor > 0) {
            (binding?.subtitleView as TextInputEditText?)?.setText(configService.formatAmount(creditor, true, true))
        }

        // After recreation this uses the restored id, so the field shows the chosen account rather
        // than the one from the arguments.
        if (accountId > 0) {
            flow { AccountNameFlow(viewModel, accountId)(this) }.onEach {
                (binding?.pagerView as TextInputEditText?)?.setText(it)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        (binding?.pagerView as TextInputEditText?)?.apply {
            // Turns the account field into a clearable input whose clear action opens the account
            // chooser.
            ViewUtils.setupClearableInput(
                this,
                activity,
                binding?.contentGroup as TextInputLayout?,
                false,
                object : ViewUtils.ClearableInputListener {
                    // Sends the account request key so the chooser's result reaches the listener
                    // in onCreate, and the current mode and id so the chooser gets the same
                    // context.
                    override fun onClear() {
                        try {
                            val bundle = Bundle()
                            bundle.putString("request_key", accountRequestKey)
                            if (isAssets) {
                                bundle.putString("type", "assets")
                            } else if (isDebts) {
                                bundle.putString("type", "debts")
                            }
                            bundle.putLong("account_choose_id", accountId)
                            this@DialogAddAccountBalanceFragment.findNavController().navigate(
                                R.id.action_dialogAddAccountBalanceFragment_to_accountChooseFragment,
                                bundle,
                                null
                            )
                        } catch (e: Exception) {
                        }
                    }

                    // Clicking the field drops the current pick, so accountId stays 0 until the
                    // chooser returns a new id.
                    override fun onClick(text: TextInputEditText) {
                        super.onClick(text)
                        accountId = 0
                    }
                },
                true
            )
        }
        (binding?.captionView as TextInputEditText?)?.apply {
            // The debtor field opens the calculator on clear, and its result comes back to the
            // debtor listener.
            ViewUtils.setupClearableInput(
                this,
                activity,
                binding?.tabView as TextInputLayout?,
                true,
                object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        try {
                            val bundle = Bundle()
                            bundle.putString("request_key", debtorRequestKey)
                            // The current text with every non-digit removed is sent as the
                            // calculator's starting value, e.g. "1,250,000" becomes "1250000" and
                            // empty text becomes "".
                            bundle.putString(
                                "default",
                                (binding?.captionView as TextInputEditText?)?.text.toString().replace(
                                    "\\D+".toRegex(), ""
                                ).trim()
                            )
                            bundle.putString("title", getString(R.string.debtor))
                            this@DialogAddAccountBalanceFragment.findNavController().navigate(
                                R.id.action_dialogAddAccountBalanceFragment_to_calculatorFragment,
                                bundle,
                                null
                            )
                        } catch (e: Exception) {
                        }
                    }
                },
                true
            )
        }
        (binding?.subtitleView as TextInputEditText?)?.apply {
            // Same setup as the debtor field, but with the creditor key and title, so the result
            // goes to the creditor listener.
            ViewUtils.setupClearableInput(
                this,
                activity,
                binding?.navView as TextInputLayout?,
                true,
                object : ViewUtils.ClearableInputListener {
                    override fun onClear() {
                        try {
                            val bundle = Bundle()
                            bundle.putString("request_key", creditorRequestKey)
                            bundle.putString(
                                "default",
                                (binding?.subtitleView as TextInputEditText?)?.text.toString().replace(
                                    "\\D+".toRegex(), ""
                                ).trim()
                            )
                            bundle.putString("title", getString(R.string.creditor))
                            this@DialogAddAccountBalanceFragment.findNavController().navigate(
                                R.id.action_dialogAddAccountBalanceFragment_to_calculatorFragment,
                                bundle,
                                null
                            )
                        } catch (e: Exception) {
                        }
                    }
                },
                true
            )
        }

        // Closing the header dismisses the dialog without sending any result.
        binding?.headerView?.setOnClickListener {
            dismiss()
        }
        // The done button's handling lives in AccountBalanceClickListener, which gets this
        // fragment to read its fields and binding.
        binding?.footerView?.setOnClickListener(AccountBalanceClickListener(2, this))
    }
}
