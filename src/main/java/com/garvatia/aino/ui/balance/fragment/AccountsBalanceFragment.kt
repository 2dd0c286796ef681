/*
 * Shows an editable opening-balance report. onCreateView gathers the layout's views into a
 * ReportBinding, onViewCreated sets row labels and click listeners, and every onResume reloads the
 * report through the view model, passing each emission to applyBalanceResource. Two fragment
 * result listeners registered in onCreate take debtor and creditor amounts from other screens and
 * save them with saveOpeningBalance. The binding is the shared state that the helpers reach
 * through this fragment, and it exists only between onCreateView and onDestroyView.
 */
package com.garvatia.aino.ui.balance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.balance.AccountBalanceViewModel
import app.balance.loadInitialData
import app.ui.ViewUtils
import app.balance.fragment.AccountsBalanceClickListener
import app.balance.fragment.AccountsBalanceNavListener
import app.balance.fragment.applyBalanceResource
import app.balance.fragment.AccountsBalanceRefreshListener
import app.ui.AmountFormatter
import org.koin.android.ext.android.inject
import app.ui.base.NavigationBackFragment
import app.ui.binding.ReportBinding
import app.ui.binding.ToolbarBinding
import com.garvatia.aino.R
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fragment displaying opening accounting balances and related entries.
 */
class AccountsBalanceFragment : NavigationBackFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access uses safe calls and does
     * nothing while no view exists.
     */
    var binding: ReportBinding? = null
    @JvmField var isNext: Boolean = false
    /**
     * Result keys for this instance, assigned in onCreate; the "1" and "2" suffixes keep them
     * different even when both timestamps are equal.
     */
    var incKey: String = ""
    var expKey: String = ""

    /**
     * The view model is created lazily on first access and shared by the result listeners,
     * onResume and loadData.
     */
    val viewModel: AccountBalanceViewModel by viewModel()
    val amountFormatter: AmountFormatter by inject()

    /**
     * The listeners are registered here rather than in onViewCreated, so they are added once per
     * fragment instance and not again each time the view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        incKey = System.currentTimeMillis().toString() + "1"
        expKey = System.currentTimeMillis().toString() + "2"

        // A result under incKey saves opening balance 51. getLong returns 0 for a missing key, so
        // a missing, zero or negative amount becomes null; for example, debtor 0 and creditor 2500
        // lead to saveOpeningBalance(51, null, 2500).
        setFragmentResultListener(incKey) { _, bundle ->
            val debtor = if (bundle.getLong("debtor") > 0L) bundle.getLong("debtor") else null
            val creditor = if (bundle.getLong("creditor") > 0L) bundle.getLong("creditor") else null
            // Upstream work runs on the IO dispatcher, and emissions reach the submit observer.
            // Collection belongs to the view's lifecycle scope and is cancelled when the view is
            // destroyed.
            viewModel.saveOpeningBalance(51, debtor, creditor)
                .flowOn(Dispatchers.IO)
                .onEach(AccountsBalanceSubmitObserver(this)::handle)
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // Same mapping as the incKey listener, but it saves opening balance 54 and passes
        // emissions to the retry observer.
        setFragmentResultListener(expKey) { _, bundle ->
            val debtor = if (bundle.getLong("debtor") > 0L) bundle.getLong("debtor") else null
            val creditor = if (bundle.getLong("creditor") > 0L) bundle.getLong("creditor") else null
            viewModel.saveOpeningBalance(54, debtor, creditor)
                .flowOn(Dispatchers.IO)
                .onEach(AccountsBalanceRetryObserver(this)::handle)
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    /**
     * Finds each view by id and fails fast with the missing resource name, as generated bindings
     * do, before anything uses the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_accounts_balance, container, false)

        // Looks up a required child view and fails the way generated view bindings do
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(v, id)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))

        val linearItem1 = findRequired<LinearLayoutCompat>(R.id.linear_item1)
        val linearItem10 = findRequired<LinearLayoutCompat>(R.id.linear_item10)
        val linearItem11 = findRequired<LinearLayoutCompat>(R.id.linear_item11)
        // linear_item12 and scroll_main are only checked for presence and are not passed to
        // ReportBinding.
        findRequired<LinearLayoutCompat>(R.id.linear_item12)
        val linearItem13 = findRequired<LinearLayoutCompat>(R.id.linear_item13)
        val linearItem14 = findRequired<LinearLayoutCompat>(R.id.linear_item14)
        val linearItem2 = findRequired<LinearLayoutCompat>(R.id.linear_item2)
        val linearItem3 = findRequired<LinearLayoutCompat>(R.id.linear_item3)
        val linearItem4 = findRequired<LinearLayoutCompat>(R.id.linear_item4)
        val linearItem5 = findRequired<LinearLayoutCompat>(R.id.linear_item5)
        val linearItem6 = findRequired<LinearLayoutCompat>(R.id.linear_item6)
        val linearItem7 = findRequired<LinearLayoutCompat>(R.id.linear_item7)
        val linearItem8 = findRequired<LinearLayoutCompat>(R.id.linear_item8)
        val linearItem9 = findRequired<LinearLayoutCompat>(R.id.linear_item9)
        val pullRefresh = findRequired<SwipeRefreshLayout>(R.id.pull_refresh)
        findRequired<NestedScrollView>(R.id.scroll_main)
        // The toolbar is an included layout, so it is wrapped in its own ToolbarBinding.
        val toolbar = ToolbarBinding.bind(findRequired<View>(R.id.toolbar))
        val tvEndTotalAssets = findRequired<MaterialTextView>(R.id.tv_end_total_assets)
        val tvEndTotalDebtsCapital = findRequired<MaterialTextView>(R.id.tv_end_total_debts_capital)
        val tvItem1 = findRequired<MaterialTextView>(R.id.tv_item1)
        val tvItem10 = findRequired<MaterialTextView>(R.id.tv_item10)
        val tvItem11 = findRequired<MaterialTextView>(R.id.tv_item11)
        val tvItem12 = findRequired<MaterialTextView>(R.id.tv_item12)
        val tvItem13 = findRequired<MaterialTextView>(R.id.tv_item13)
        val tvItem14 = findRequired<MaterialTextView>(R.id.tv_item14)
        val tvItem2 = findRequired<MaterialTextView>(R.id.tv_item2)
        val tvItem3 = findRequired<MaterialTextView>(R.id.tv_item3)
        val tvItem4 = findRequired<MaterialTextView>(R.id.tv_item4)
        val tvItem5 = findRequired<MaterialTextView>(R.id.tv_item5)
        val tvItem6 = findRequired<MaterialTextView>(R.id.tv_item6)
        val tvItem7 = findRequired<MaterialTextView>(R.id.tv_item7)
        val tvItem8 = findRequired<MaterialTextView>(R.id.tv_item8)
        val tvItem9 = findRequired<MaterialTextView>(R.id.tv_item9)
        val tvTitleItem1 = findRequired<MaterialTextView>(R.id.tv_title_item1)
        val tvTitleItem10 = findRequired<MaterialTextView>(R.id.tv_title_item10)
        val tvTitleItem11 = findRequired<MaterialTextView>(R.id.tv_title_item11)
        val tvTitleItem12 = findRequired<MaterialTextView>(R.id.tv_title_item12)
        val tvTitleItem13 = findRequired<MaterialTextView>(R.id.tv_title_item13)
        val tvTitleItem14 = findRequired<MaterialTextView>(R.id.tv_title_item14)
        val tvTitleItem2 = findRequired<MaterialTextView>(R.id.tv_title_item2)
        val tvTitleItem3 = findRequired<MaterialTextView>(R.id.tv_title_item3)
        val tvTitleItem4 = findRequired<MaterialTextView>(R.id.tv_title_item4)
        val tvTitleItem5 = findRequired<MaterialTextView>(R.id.tv_title_item5)
        val tvTitleItem6 = findRequired<MaterialTextView>(R.id.tv_title_item6)
        val tvTitleItem7 = findRequired<MaterialTextView>(R.id.tv_title_item7)
        val tvTitleItem8 = findRequired<MaterialTextView>(R.id.tv_title_item8)
        val tvTitleItem9 = findRequired<MaterialTextView>(R.id.tv_title_item9)
        val tvTotalAssets = findRequired<MaterialTextView>(R.id.tv_total_assets)
        val tvTotalDebts = findRequired<MaterialTextView>(R.id.tv_total_debts)
        val tvTotalEquity = findRequired<MaterialTextView>(R.id.tv_total_equity)

        // The arguments are positional and must match ReportBinding's constructor order. The root
        // cast throws if the layout root is not a CoordinatorLayout.
        binding = ReportBinding(
            v as CoordinatorLayout,
            linearItem1, linearItem10, linearItem11, linearItem13, linearItem14,
            linearItem2, linearItem3, linearItem4, linearItem5, linearItem6,
            linearItem7, linearItem8, linearItem9,
            pullRefresh, toolbar,
            tvEndTotalAssets, tvEndTotalDebtsCapital,
            tvItem1, tvItem10, tvItem11, tvItem12, tvItem13, tvItem14,
            tvItem2, tvItem3, tvItem4, tvItem5, tvItem6, tvItem7, tvItem8, tvItem9,
            tvTitleItem1, tvTitleItem10, tvTitleItem11, tvTitleItem12, tvTitleItem13, tvTitleItem14,
            tvTitleItem2, tvTitleItem3, tvTitleItem4, tvTitleItem5, tvTitleItem6, tvTitleItem7,
            tvTitleItem8, tvTitleItem9,
            tvTotalAssets, tvTotalDebts, tvTotalEquity
        )
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so they are not held after the view is gone. Later binding
        // calls then become no-ops.
        binding = null
    }

    /**
     * Reloads on every resume, so the figures are fresh after returning from an entry screen.
     */
    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context, activity?.window,
            R.color.colorBackground, true,
            R.color.colorWhite, true
        )
        // Clears the refresh flag before loading, so a refresh left pending before the pause does
        // not carry into the new load.
        viewModel.isRefreshing = false
        loadData()
    }

    /**
     * Runs after onCreateView has set the binding, so the labels and listeners below reach real
     * views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.titleText?.text = "موجودی اولیه حساب ها"
        binding?.payText?.text = getString(R.string.bank)
        binding?.quantityText?.text = getString(R.string.cash)
        binding?.unitText?.text = getString(R.string.wallet)
        binding?.itemText?.text = "موجودی کالا"
        binding?.codeText?.text = "بدهکاران"
        binding?.statusText?.text = "اسناد دریافتنی"
        binding?.typeText?.text = "اسناد در جریان وصول"
        binding?.labelText?.text = "سایر دارایی ها"
        binding?.hintText?.text = "بستانکاران"
        binding?.dueText?.text = "اسناد پرداختنی"
        binding?.paidText?.text = "سایر بدهی ها"
        binding?.remainText?.text = "سرمایه"
        binding?.countText?.text = "اندوخته های قانونی"
        binding?.priceText?.text = "سود یا زیان انباشته (سنواتی)"

        // Each row gets either a click listener or a nav listener that holds this fragment and an
        // index. Indexes 0 to 6 are used with both listener types, so a row is identified by its
        // listener type and index together.
        binding?.toolbar?.backButton?.setOnClickListener(AccountsBalanceClickListener(this, 0))
        binding?.refreshLayout?.setOnRefreshListener(AccountsBalanceRefreshListener(1, this))
        binding?.summaryRow?.setOnClickListener(AccountsBalanceNavListener(this, 3))
        binding?.dateRow?.setOnClickListener(AccountsBalanceClickListener(this, 3))
        binding?.categoryRow?.setOnClickListener(AccountsBalanceNavListener(this, 4))
        binding?.accountRow?.setOnClickListener(AccountsBalanceClickListener(this, 4))
        binding?.noteRow?.setOnClickListener(AccountsBalanceNavListener(this, 5))
        binding?.tagRow?.setOnClickListener(AccountsBalanceClickListener(this, 5))
        binding?.amountRow?.setOnClickListener(AccountsBalanceNavListener(this, 6))
        binding?.totalRow?.setOnClickListener(AccountsBalanceClickListener(this, 6))
        binding?.footerRow?.setOnClickListener(AccountsBalanceNavListener(this, 0))
        binding?.balanceRow?.setOnClickListener(AccountsBalanceClickListener(this, 1))
        binding?.incomeRow?.setOnClickListener(AccountsBalanceNavListener(this, 1))
        binding?.expenseRow?.setOnClickListener(AccountsBalanceClickListener(this, 2))
        binding?.transferRow?.setOnClickListener(AccountsBalanceNavListener(this, 2))
    }

    /**
     * Each call starts a new collection in the view's lifecycle scope. Every emitted resource is
     * applied to this fragment's views by applyBalanceResource.
     */
    fun loadData() {
        viewModel.loadInitialData()
            .flowOn(Dispatchers.IO)
            .onEach { applyBalanceResource(this, it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        /**
         * A compile-time constant on the class, reachable without an instance.
         */
        const val selectedItemId = 0
    }

        /**
         * Colors an amount by sign: -500 turns red, while 0 and 1200 get colorThirdly. A null view
         * leaves nothing to color.
         */
        fun setNegativeColor(amount: Long, view: MaterialTextView?) {
            // Returns without change while the fragment is not attached, because the colors need a
            // context.
            val ctx = context ?: return
            if (amount < 0) view?.setTextColor(ContextCompat.getColor(ctx, R.color.colorRed))
            else view?.setTextColor(ContextCompat.getColor(ctx, R.color.colorThirdly))
        }
}
