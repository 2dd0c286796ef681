/*
 * Drives the close-financial-year screen, where two linked pairs of percentage and amount inputs
 * set how much of the base amount is allocated and what is left. Editing the first pair sets
 * allocatedAmount. What remains of totalCapital is shown and becomes the base for the second pair,
 * whose amount is subtracted again and passed to the view model to be split across shareholders.
 * Every watcher that writes into its partner field detaches the partner's watcher first and
 * reattaches it afterwards, so the two fields never trigger each other in a loop. Calculator and
 * account screens return values as fragment results under keys built in onCreate, and financial
 * values are reloaded on every resume.
 */
package com.garvatia.aino.ui.financial.close

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import close.financial.tasks.EvaluationMethodListener as SpinnerItemClickListener
import app.filter.FilterRules
import app.financial.FinancialViewModel
import app.ui.DecimalInputFilter
import app.ui.DividerItemDecoration as DividerDecoration
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.PaymentFilterBinding as FragmentCloseFinancialYearBinding
import close.financial.tasks.AccountChooserListener
import close.financial.tasks.BothRangeDatePickerListener
import close.financial.tasks.CalculatorPriceListener
import close.financial.tasks.CalculatorSecondPriceListener
import close.financial.tasks.CloseYearBackClickListener
import close.financial.tasks.CloseYearSubmitClickListener
import close.financial.tasks.ShareholderAdapter
import close.financial.tasks.StartDatePickerListener
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.WarehouseEvaluationMethod
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.joda.time.DateTime as DateValue
import close.financial.tasks.CloseFinancialYearDataLoader
import close.financial.tasks.ShareholderIncomeCollector
import com.garvatia.aino.ui.invoice.operation.formatPrice

class CloseFinancialYearFragment : BaseNetworkFragment() {

    @JvmField var binding: FragmentCloseFinancialYearBinding? = null

    val viewModel by viewModel<FinancialViewModel>()

    @JvmField var isFirstLoad = false
    var isReady = false
    @JvmField var isLoading = false
    @JvmField var hasAccountSelected = false

    @JvmField var isInitialized = false
    /**
     * Distance of the cursor from the end of the text, captured before each edit of either
     * percentage field. It is shared by priceWatcher and taxPercentWatcher and handed to
     * ViewUtils.formatAmountInput.
     */
    var cursorOffsetFromEnd = 0

    /**
     * Base for the first pair. While it is zero, converting an amount to a percentage yields 0
     * instead of dividing by zero.
     */
    var totalCapital:Long = 0L
    /**
     * Amount taken by the first pair. getRemainingAmount() subtracts it from totalCapital.
     */
    @JvmField var allocatedAmount:Long = 0L
    /**
     * What is left after the second pair's amount, shown in tvAccumulatedPrice. It is a separate
     * value from getRemainingAmount().
     */
    @JvmField var remainingAmount:Long = 0L

    val pendingItems = ArrayList<Any>()

    var shareholderAdapter: ShareholderAdapter? = null

    @JvmField var pendingAccountJob: DateValue? = null
    @JvmField var pendingTaxJob: DateValue? = null

    /**
     * The three result keys are empty until onCreate builds them from the current time plus a
     * distinct suffix digit.
     */
    var priceResultKey = ""
    var percentResultKey = ""
    var accountResultKey = ""

    val shareholders = arrayListOf<ShareholderListModel>()
    @JvmField var selectedAccountId: Long? = null

    @JvmField var detailType : DetailType = DetailType.NONE
    var evaluationMethod : WarehouseEvaluationMethod = WarehouseEvaluationMethod.FIFO


    /**
     * Attached to txtTaxPercent; turns the typed percentage into a whole amount of totalCapital.
     * For example, 12.5 with totalCapital 1,000,000 gives 12,500,000 / 100 = 125,000, rounded
     * half-even.
     */
    val priceWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            cursorOffsetFromEnd =
                ((binding?.txtTaxPercent?.length() ?: 0) - (binding?.txtTaxPercent?.selectionEnd ?: 0))
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            binding?.txtTaxPercent?.let {
                ViewUtils.formatAmountInput(
                    it, cursorOffsetFromEnd, this
                )
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // Detached while updating so the two tax fields do not trigger each other
            binding?.txtTaxPrice?.removeTextChangedListener(percentWatcher)
            val sPrice = binding?.txtTaxPercent?.text.toString()
            // A blank field is read as "0", so an emptied field counts as zero percent instead of
            // failing to parse.
            val value = if (sPrice.isBlank()) {
                "0"
            } else sPrice
            val price = BigDecimal(value.trim())
            val total = price * BigDecimal.valueOf(totalCapital)
            val percent = total.divide(BigDecimal(100), 0, RoundingMode.HALF_EVEN)
            binding?.txtTaxPrice?.setText(navigationHelper.formatPrice(percent.toLong(), true, true))

            // The new amount becomes allocatedAmount, which also refreshes the second pair against
            // the new remainder.
            setAllocatedAmount(percent.toLong())

            binding?.txtTaxPrice?.addTextChangedListener(percentWatcher)
        }
    }

    /**
     * Attached to txtTaxPrice; turns the typed amount back into a percentage of totalCapital.
     */
    val percentWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            binding?.txtTaxPercent?.removeTextChangedListener(priceWatcher)
            // Every non-digit is stripped before parsing, so separators, signs or other text from
            // formatPrice are dropped and the rest is read as a whole amount.
            val sPercent = binding?.txtTaxPrice?.text.toString()
                .replace("\\D+".toRegex(), "")
            val percentValue = if (sPercent.isBlank()) "0" else sPercent
            val percent = percentValue.toLong()

            // Percentage = 100 × amount / totalCapital, kept to two decimals and rounded up.
            // Amount 1 with totalCapital 3 gives 33.333… → 33.34.
            val price = if (totalCapital > 0) {
                (BigDecimal(100) * BigDecimal.valueOf(percent))
                    .divide(BigDecimal.valueOf(totalCapital), 2, RoundingMode.CEILING)
            } else {
                BigDecimal.ZERO
            }

            binding?.txtTaxPercent?.setText(ViewUtils.formatBigDecimal(price))
            // The typed amount itself is allocated, not one recomputed from the rounded
            // percentage, so it is not rounded twice.
            setAllocatedAmount(percent)

            binding?.txtTaxPercent?.addTextChangedListener(priceWatcher)
        }
    }

    /**
     * Attached to txtSharePercent; after formatting, the share amount is recomputed from the
     * current remainder.
     */
    val taxPercentWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            cursorOffsetFromEnd =
                ((binding?.txtSharePercent?.length() ?: 0) - (binding?.txtSharePercent?.selectionEnd ?: 0))
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            binding?.txtSharePercent?.let {
                ViewUtils.formatAmountInput(it, cursorOffsetFromEnd, this)
            }
        }

        override fun afterTextChanged(s: Editable?) {
            recalculateShareAmount()
        }
    }

    /**
     * Attached to txtSharePrice; mirrors percentWatcher but divides by getRemainingAmount(), and
     * yields 0 while that remainder is not positive.
     */
    val taxPriceWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            binding?.txtSharePercent?.removeTextChangedListener(taxPercentWatcher)
            val sPercent = binding?.txtSharePrice?.text.toString()
                .replace("\\D+".toRegex(), "")
            val percentValue = if (sPercent.isBlank()) "0" else sPercent
            val price = percentValue.toLong()

            val percent = if (getRemainingAmount() > 0) {
                (BigDecimal(100) * BigDecimal.valueOf(price))
                    .divide(BigDecimal.valueOf(getRemainingAmount()), 2, RoundingMode.CEILING)
            } else {
                BigDecimal.ZERO
            }

            binding?.txtSharePercent?.setText(ViewUtils.formatBigDecimal(percent))
            // The typed amount goes straight to updateTaxAmount, not through
            // recalculateShareAmount, so the user's amount is kept as entered.
            updateTaxAmount(price)

            binding?.txtSharePercent?.addTextChangedListener(taxPercentWatcher)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        priceResultKey = "${System.currentTimeMillis()}1"
        percentResultKey = "${System.currentTimeMillis()}2"
        accountResultKey = "${System.currentTimeMillis()}3"

        viewModel.filters = FilterRules.createDateFilter(syncManager, userManager, context)

        // Calculator result for the first amount, capped at totalCapital: 2,000,000 against a
        // capital of 1,000,000 becomes 1,000,000. Setting the text fires percentWatcher, which
        // updates the percentage and allocation.
        setFragmentResultListener(priceResultKey) { _, bundle ->
            val value = bundle.getLong("result", 0)
            val maxValue = if (value > totalCapital) totalCapital else value

            binding?.txtTaxPrice?.setText(
                navigationHelper.formatPrice(
                    maxValue, true, true
                )
            )
        }
        // Calculator result for the second amount, capped at the current remainder. Setting the
        // text fires taxPriceWatcher.
        setFragmentResultListener(percentResultKey) { _, bundle ->
            val value = bundle.getLong("result", 0)
            val maxValue = if (value > getRemainingAmount()) getRemainingAmount() else value

            binding?.txtSharePrice?.setText(
                navigationHelper.formatPrice(
                    maxValue, true, true
                )
            )
        }
        // A chosen account replaces the default from getAccountIdFromType, because that default
        // only applies while selectedAccountId is null. Its detail type and display name are then
        // collected on the view lifecycle.
        setFragmentResultListener(accountResultKey) { _, bundle ->
            val value = bundle.getLong("account_id", 0L)
            selectedAccountId = value
            viewModel.getDetailType(selectedAccountId)
                .flowOn(Dispatchers.IO)
                .onEach { detail ->
                    detailType = detail
                }.launchIn(viewLifecycleOwner.lifecycleScope)

            viewModel.getSelectedAccountFlow(selectedAccountId)
                .flowOn(Dispatchers.IO)
                .onEach { account ->
                    binding?.txtAccount?.setText(account)
                    binding?.inputAccount?.error = null
                }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflatedBinding = bindCloseYear(inflater.inflate(R.layout.fragment_close_financial_year, container, false))
        binding = inflatedBinding
        return inflatedBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once binding is null, every watcher and collector here skips its UI writes, because each
        // one reaches the views through binding?.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorBackground,
            true
        )
        // Each resume starts a new collection of the financial values and hands every emission to
        // CloseFinancialYearDataLoader.
        viewModel.calculateAllFinancialValues()
            .flowOn(Dispatchers.IO)
            .onEach { CloseFinancialYearDataLoader(this).handle(it) }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            toolbar.tvTitle.text = "بستن سال مالی"
            // Both percentage fields get the same DecimalInputFilter settings.
            txtTaxPercent.filters = arrayOf<InputFilter>(
                DecimalInputFilter(3, 2, 100L)
            )
            txtSharePercent.filters = arrayOf<InputFilter>(
                DecimalInputFilter(3, 2, 100L)
            )

            recyclerView.layoutManager = LinearLayoutManager(context)
            val dividerDecoration = DividerDecoration(context)
            val decoratorDrawable = context?.let { ContextCompat.getDrawable(it, R.drawable.item_decorator) }
            // require throws if there is no context or the drawable cannot be loaded.
            require(decoratorDrawable != null) { "Drawable cannot be null." }
            dividerDecoration.drawable = decoratorDrawable
            recyclerView.addItemDecoration(dividerDecoration)
            // The adapter already exists here, because onAttach creates it.
            recyclerView.adapter = shareholderAdapter

            // Supplies a default account only while none has been chosen, and marks it with the
            // SHAREHOLDER detail type.
            viewModel.getAccountIdFromType(53)
                .onEach { accountId ->
                    if (selectedAccountId == null) {
                        selectedAccountId = accountId
                        detailType = DetailType.SHAREHOLDER
                    }
                }.launchIn(viewLifecycleOwner.lifecycleScope)

            scrollMain.isVisible = false

            // The initial zeros are written before the watchers are attached below, so they start
            // no conversions.
            txtTaxPercent.setText("0")
            txtTaxPrice.setText(navigationHelper.formatPrice(0, true, true))

            groupAccount.isVisible = false

            toolbar.backButton.setOnClickListener(CloseYearBackClickListener(this@CloseFinancialYearFragment, 0))
            // The watcher named percentWatcher listens to the amount field and priceWatcher
            // listens to the percentage field.
            txtTaxPrice.addTextChangedListener(percentWatcher)
            txtTaxPercent.addTextChangedListener(priceWatcher)

            txtSharePrice.addTextChangedListener(taxPriceWatcher)
            txtSharePercent.addTextChangedListener(taxPercentWatcher)

            ViewUtils.setupClearableInput(txtTaxPrice, activity, inputTaxPrice, true, CalculatorPriceListener(this@CloseFinancialYearFragment), true)
            ViewUtils.setupClearableInput(txtSharePrice, activity, inputSharePrice, true, CalculatorSecondPriceListener(this@CloseFinancialYearFragment), true)

            radioProfitLossShare.setOnClickListener(CloseYearSubmitClickListener(this@CloseFinancialYearFragment, 0))

            radioAccountsReceivable.setOnClickListener(CloseYearBackClickListener(this@CloseFinancialYearFragment, 1))

            radioOther.setOnClickListener(CloseYearSubmitClickListener(this@CloseFinancialYearFragment, 1))

            ViewUtils.setupClearableInput(txtAccount, activity, inputAccount, false, AccountChooserListener(this@CloseFinancialYearFragment), true)

            ViewUtils.setupClearableInput(txtStartDate, activity, inputStartDate, false, StartDatePickerListener(this@CloseFinancialYearFragment), true)
            ViewUtils.setupClearableInput(txtEndDate, activity, inputEndDate, false, BothRangeDatePickerListener(this@CloseFinancialYearFragment), true)

            txtWarehouseEvaluationMethod.setOnItemClickListener(SpinnerItemClickListener(this@CloseFinancialYearFragment, 1))

            btnDone.setOnClickListener(CloseYearSubmitClickListener(this@CloseFinancialYearFragment, 2))

        }
    }

    /**
     * Computed on every call from totalCapital and allocatedAmount, so it always reflects the
     * latest allocation.
     */
    fun getRemainingAmount(): Long {
        return totalCapital - allocatedAmount
    }

    /**
     * The argument is an amount, despite its name. Changing it updates the shown remainder and
     * recomputes the second pair.
     */
    fun setAllocatedAmount(percent: Long) {
        allocatedAmount = percent
        // Update UI with remaining amount
        binding?.tvProfitAfterTax?.text = navigationHelper.formatPrice(getRemainingAmount(), true, true)
        // Recalculate any dependent fields
        recalculateShareAmount()
    }

    /**
     * Share amount = percentage × getRemainingAmount() / 100, rounded half-even. For example, 20
     * with a remainder of 875,000 gives 175,000. taxPriceWatcher is detached while the amount is
     * written, so it does not convert the value back.
     */
    fun recalculateShareAmount() {
        binding?.txtSharePrice?.removeTextChangedListener(taxPriceWatcher)

        val sPercent = binding?.txtSharePercent?.text.toString()
        val percentValue = if (sPercent.isBlank()) "0" else sPercent

        val amount = (BigDecimal(percentValue.trim()) *
                BigDecimal.valueOf(getRemainingAmount()))
            .divide(BigDecimal(100), 0, RoundingMode.HALF_EVEN)

        binding?.txtSharePrice?.setText(navigationHelper.formatPrice(amount.toLong(), true, true))

        updateTaxAmount(amount.toLong())

        binding?.txtSharePrice?.addTextChangedListener(taxPriceWatcher)
    }

    fun updateTaxAmount(totalTaxAmount: Long) {
        // With a remainder of 875,000 and a share of 175,000, this gives 700,000.
        remainingAmount = getRemainingAmount() - totalTaxAmount
        binding?.tvAccumulatedPrice?.text = navigationHelper.formatPrice(remainingAmount, true, true)

        // Each call starts a new distribution over the shareholders list, and
        // ShareholderIncomeCollector handles every result.
        viewModel.calculateShareholderDistribution(totalTaxAmount, shareholders)
            .flowOn(Dispatchers.IO)
            .onEach()
            {result ->
                ShareholderIncomeCollector(this).handle(result)
            }.launchIn(
                viewLifecycleOwner.lifecycleScope
            )
    }

    companion object {
        const val ZERO_INDEX = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is created on attach so that onViewCreated can assign it to the list.
        shareholderAdapter = ShareholderAdapter(this,navigationHelper)
    }
}
