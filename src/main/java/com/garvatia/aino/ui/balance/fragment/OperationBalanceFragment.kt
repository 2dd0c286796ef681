/*
 * Shows a list of account balances filtered to assets, debts or neither, and connects add, edit
 * and delete actions to AccountBalanceViewModel. Adding and editing happen in a dialog reached by
 * navigation. Its answer comes back as a fragment result under one of two keys kept across
 * recreation, and the matching listener sends the amounts to the view model. Every load or change
 * runs as a flow on the IO dispatcher, collected in the view's lifecycle scope. The list is loaded
 * again on each resume and after a delete.
 */
package com.garvatia.aino.ui.balance.fragment

import app.operation.adapter.OperationBalanceAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.NavigationBackFragment
import app.balance.fragment.BalanceDataCollector
import app.balance.fragment.OperationBalanceClickListener
import app.balance.fragment.OperationBalanceListener
import com.garvatia.aino.R
import com.garvatia.aino.model.OperationBalanceListModel
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.ui.binding.ToolbarBinding
import app.ui.binding.VariantViewBinding
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.balance.AccountBalanceViewModel
import android.view.MenuItem
import androidx.navigation.fragment.findNavController

class OperationBalanceFragment : NavigationBackFragment() {

    /**
     * Built by hand in onCreateView and cleared in onDestroyView, so it is null whenever no view
     * exists and every use goes through a safe call.
     */
    var binding: VariantViewBinding? = null
    /**
     * Created in onAttach and attached to the RecyclerView in onViewCreated; it outlives each
     * view.
     */
    var adapter: OperationBalanceAdapter? = null

    /**
     * Id of the row last chosen for editing; the edit-result listener reads it to tell the view
     * model which balance to change.
     */
    @JvmField var selectedItemId = 0L

    var hideAddButton = false

    /**
     * Fragment-result keys: a result on assetsRequestKey creates a balance, and a result on
     * debtsRequestKey edits the selected one.
     */
    @JvmField var assetsRequestKey = ""
    private var debtsRequestKey = ""

    val viewModel by viewModel<AccountBalanceViewModel>()

    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys come from saved state when present, so the listeners below re-register under the
        // same keys after recreation. Otherwise a millisecond count gets the suffix 1 or 2, for
        // example 5000 gives "50001" and "50002". The differing last digit keeps the two keys
        // apart even within one millisecond.
        assetsRequestKey = savedInstanceState?.getString("assets_request_key")
            ?: ("${System.currentTimeMillis()}" + "1")
        debtsRequestKey = savedInstanceState?.getString("debts_request_key")
            ?: ("${System.currentTimeMillis()}" + "2")
        // Missing arguments or missing keys leave all three flags false.
        viewModel.assets = arguments?.getBoolean("assets", false) ?: false
        viewModel.debts = arguments?.getBoolean("debts", false) ?: false
        hideAddButton = arguments?.getBoolean("is_next", false) ?: false

        // Result of adding a balance
        setFragmentResultListener(assetsRequestKey) { _, args ->

            val accountId = args.getLong("account_id", 0)
            // getLong yields 0 for an absent key, and any amount that is not positive becomes
            // null, so only positive amounts reach the view model; debtor 500 with no creditor
            // gives (500, null).
            val debtor = if (args.getLong("debtor") > 0) args.getLong("debtor") else null
            val creditor = if (args.getLong("creditor") > 0) args.getLong("creditor") else null

            // Collected in the view lifecycle scope, so it stops when the view is destroyed;
            // reading viewLifecycleOwner requires a view to exist when the result arrives.
            viewModel.addAccountBalance(accountId, debtor, creditor)
                .flowOn(Dispatchers.IO)
                .onEach(BalanceCreateResultHandler(this)::invoke)
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // Result of editing the selected balance
        setFragmentResultListener(debtsRequestKey) { _, args ->
            val accountId = args.getLong("account_id", 0)
            val debtor = if (args.getLong("debtor") > 0) args.getLong("debtor") else null
            val creditor = if (args.getLong("creditor") > 0) args.getLong("creditor") else null
            // Relies on selectedItemId, which onListMenuItemClick sets before opening the dialog.
            viewModel.editAccountBalance(selectedItemId, accountId, debtor, creditor)
                .flowOn(Dispatchers.IO)
                .onEach(BalanceEditResultHandler(this)::invoke)
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Each required child is looked up, and a missing one fails at once with its resource
        // name.
        val rootView = inflater.inflate(R.layout.fragment_operation_balance, container, false)
        val primaryView = rootView.findViewById<ExtendedFloatingActionButton>(R.id.btn_add)
            ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.btn_add)}",
            )
        val secondaryView = rootView.findViewById<SwipeRefreshLayout>(R.id.pull_refresh)
            ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.pull_refresh)}",
            )
        val tertiaryView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
            ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.recycler_view)}",
            )
        val toolbarBinding = rootView.findViewById<View>(R.id.toolbar)?.let { v -> ToolbarBinding.bind(v) }
            ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.toolbar)}",
            )

        // The root must be a CoordinatorLayout or this cast throws.
        binding = VariantViewBinding(
            rootView as CoordinatorLayout,
            primaryView,
            secondaryView,
            tertiaryView,
            toolbarBinding,
            1
        )
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving both keys lets onCreate restore them, so results sent to these keys still reach a
        // recreated fragment.
        outState.putString("assets_request_key", assetsRequestKey)
        outState.putString("debts_request_key", debtsRequestKey)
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
        // Reloading here refreshes the list on first display and every time the fragment returns
        // to the foreground.
        loadBalances()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.extra as ToolbarBinding?)?.backButton?.setOnClickListener(
            OperationBalanceClickListener(
                this,
                0
            )
        )
        (binding?.secondary as SwipeRefreshLayout?)?.setOnRefreshListener(OperationBalanceListener(this))
        // The title changes only for assets or debts. Assets wins if both flags are set, and with
        // neither flag the toolbar title is left as laid out.
        if (viewModel.assets)
            (binding?.extra as ToolbarBinding?)?.titleText?.text = "\u0633\u0627\u06cc\u0631 \u062f\u0627\u0631\u0627\u06cc\u06cc \u0647\u0627"
        else if (viewModel.debts)
            (binding?.extra as ToolbarBinding?)?.titleText?.text = "\u0633\u0627\u06cc\u0631 \u0628\u062f\u0647\u06cc \u0647\u0627"
        (binding?.tertiary as RecyclerView?)?.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        (binding?.tertiary as RecyclerView?)?.adapter = adapter
        // adapter is non-null here because onAttach runs before any view callback.
        adapter?.setLoadingLayout(R.layout.loading_view)
        if (hideAddButton) {
            (binding?.primary as View?)?.visibility = View.GONE
        }
        (binding?.primary as View?)?.setOnClickListener(OperationBalanceClickListener(this, 1))
        adapter?.setOnItemChildClickListener(OperationBalanceListener(this))
    }

    fun loadBalances() {
        // Assets map to 1, debts to 2 and neither to 0, with assets taking precedence.
        val type = if (viewModel.assets) 1 else if (viewModel.debts) 2 else 0
        viewModel.getOperationBalance(type)
            .flowOn(Dispatchers.IO)
            .onEach(BalanceDataCollector(this)::invoke)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /** The row menu: edit opens the balance dialog with the row's values (its result comes back on the edit key), delete asks first. */
    fun onListMenuItemClick(item: MenuItem, model: OperationBalanceListModel): Boolean {
        when (item.itemId) {
            // Any exception from navigation is swallowed and the screen stays as it is, though
            // selectedItemId has already been set.
            R.id.action_edit -> try {
                // Stored before navigating so the edit-result listener knows which row the
                // dialog's answer belongs to.
                selectedItemId = model.id
                findNavController().navigate(R.id.action_operationBalanceFragment_to_dialogAddAccountBalanceFragment, Bundle().apply {
                    putString("request_key", debtsRequestKey)
                    // Any case that is not assets, including neither flag set, is sent as debts.
                    putString("type", if (viewModel.assets) "assets" else "debts")
                    putLong("account_id", model.account_id)
                    // The signed price splits into two non-negative amounts: 300 gives debtor 300
                    // and creditor 0, and -300 gives debtor 0 and creditor 300.
                    putLong("debtor", if (model.price > 0) model.price else 0)
                    putLong("creditor", if (model.price < 0) -model.price else 0)
                })
            } catch (_: Exception) {
            }
            // Deletion waits for the user to confirm; DeleteConfirmListener carries the row to the
            // dialog's callbacks.
            R.id.action_delete -> ConfirmationDialog("", "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0645\u0648\u062c\u0648\u062f\u06cc \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                getString(R.string.delete), getString(R.string.cancel), 2, true, DeleteConfirmListener(this, model)).show(childFragmentManager, "dialog")
        }
        // Every item id, handled or not, is reported as consumed.
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = OperationBalanceAdapter(requireContext())
    }

    /**
     * Runs the delete once the user confirms and shows its progress on the confirmation dialog.
     */
    class DeleteConfirmListener(
        private val op: OperationBalanceFragment,
        private val model: OperationBalanceListModel,
    ) : ConfirmationDialog.ConfirmationListener {

        override fun onDialogDoneClick(dialogFragment: ConfirmationDialog) {

            // Collected in the fragment's view scope rather than the dialog's, so dismissing the
            // dialog does not cancel the request.
            op.viewModel.deleteAccountBalance(model.id)
                .flowOn(Dispatchers.IO)
                .onEach { result ->
                    when {
                        result.isLoading -> {
                            dialogFragment.showLoading()
                        }

                        result.isSuccess -> {
                            dialogFragment.hideLoading()
                            dialogFragment.dismiss()
                            SnackbarUtils.make(
                                op.snackbarView,
                                "\u0622\u06cc\u062a\u0645 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062d\u0630\u0641 \u0634\u062f",
                                -1,
                                200
                            )?.show()
                            // After a successful delete the refreshing flag is cleared and the
                            // list is loaded again.
                            op.viewModel.isRefreshing = false
                            op.loadBalances()
                        }

                        result.isFail -> {
                            // On failure the dialog is closed before the error reaches the
                            // fragment's handler.
                            dialogFragment.dismiss()
                            dialogFragment.hideLoading()
                            op.handleError(result.throwable, result.status, true)
                        }
                    }
                }
                .launchIn(op.viewLifecycleOwner.lifecycleScope)
        }

        override fun onDialogCancelClick(dialogFragment: ConfirmationDialog) {
            dialogFragment.dismiss()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
