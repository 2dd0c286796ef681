/*
 * Runs a bottom sheet where the user fills in a source, price, optional wage price and reference
 * for a bank, cash or wallet entry. onCreate reads the arguments and registers three
 * fragment-result listeners under generated keys, so values returned under those keys refill the
 * matching fields. onSaveInstanceState keeps the keys across recreation. onViewCreated then sets
 * the hint, icon, wage visibility and title from sourceType and transactionType, fills fields from
 * the arguments, and wires the inputs and buttons. The binding exists only between onCreateView
 * and onDestroyView, which is why every view access goes through binding?.
 */
package com.garvatia.aino.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.databinding.DialogAddSourceItemBinding as ContactBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceType
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dialog.AddSourceItemSourceListener
import app.dialog.AllDialogViewModel as DocumentViewModel
import app.dialog.PriceCalculatorListener
import app.dialog.WageCalculatorListener
import app.ui.ViewUtils.setupClearableInput
import android.app.Activity
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class DialogAddSourceItemFragment : BaseBottomSheetFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; result callbacks that arrive while it is
     * null change nothing.
     */
    @JvmField var binding: ContactBinding? = null
    private val viewModel: DocumentViewModel by viewModel()
    @JvmField var itemId: Long? = null
    @JvmField var sourceId = 0L
    @JvmField var sourceType = SourceType.BANK
    /**
     * An absent "type" argument reads as 0, which selects the same title as transaction type 0.
     */
    private var transactionType = DEFAULT_VALUE
    var sourceResultKey = ""
    var priceResultKey = ""
    var wagePriceResultKey = ""
    @JvmField var requestKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unique keys for the results sent back by the source picker and the calculators
        sourceResultKey = savedInstanceState?.getString("source_result_key") ?: "${System.currentTimeMillis()}1"
        // The suffixes 1, 2 and 3 keep the three keys apart even when they share one millisecond.
        priceResultKey = savedInstanceState?.getString("price_result_key") ?: "${System.currentTimeMillis()}2"
        wagePriceResultKey = savedInstanceState?.getString("wage_price_result_key") ?: "${System.currentTimeMillis()}3"
        // If there are no arguments, the null string becomes the text "null" rather than an empty
        // key.
        requestKey = arguments?.getString("request_key", "").toString()
        // Without a default, getLong yields 0 when the key is absent, so itemId is null only when
        // there are no arguments at all; Done then sends no item_id.
        itemId = arguments?.getLong("item_id")
        sourceId =
            arguments?.getLong("source_id", 0L)
                ?: 0L
        // valueOf throws IllegalArgumentException if the argument is not the exact name of a
        // SourceType constant.
        sourceType = SourceType.valueOf(
            arguments?.getString("source_type", "BANK")
                ?: "BANK"
        )
        transactionType = arguments?.getInt("type", DEFAULT_VALUE) ?: DEFAULT_VALUE
        // A picked source replaces sourceId, then its name is looked up and shown through a flow
        // bound to the view lifecycle.
        setFragmentResultListener(sourceResultKey) { _, bundle ->
            sourceId = bundle.getLong("source_id")
            viewModel.sourceName(sourceId).onEach { text ->
                binding?.txtSource?.setText(text)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        setFragmentResultListener(priceResultKey) { _, bundle ->
            val result = bundle.getLong("result")
            // A result of 0 clears the field instead of showing a formatted zero; for example, 0
            // clears it, while 1500 is formatted with separators and Persian digits.
            if (result == DEFAULT_VALUE.toLong())
                binding?.txtPrice?.text?.clear()
            else {
                binding?.txtPrice?.setText(numberFormatter.format(result, addComma = true, persianNumber = true))
                // A positive price also removes any validation error left on the price input.
                binding?.inputPrice?.isErrorEnabled = false
            }
        }
        setFragmentResultListener(wagePriceResultKey) { _, bundle ->
            val result = bundle.getLong("result")
            if (result == DEFAULT_VALUE.toLong())
                binding?.txtWagePrice?.text?.clear()
            else
                binding?.txtWagePrice?.setText(numberFormatter.format(result, addComma = true, persianNumber = true))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_add_source_item, container, false)
        binding = ContactBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys are saved so that a recreated fragment registers its listeners under the same
        // keys and still receives results sent to the old ones.
        outState.putString("source_result_key", sourceResultKey)
        outState.putString("price_result_key", priceResultKey)
        outState.putString("wage_price_result_key", wagePriceResultKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hint, the icon and the wage field differ by source; only the BANK branch shows the
        // wage input.
        when (sourceType) {
            SourceType.BANK -> {
                binding?.inputSource?.hint = getString(R.string.bank)
                binding?.inputSource?.startIconDrawable =
                    context?.let {
                        ContextCompat.getDrawable(it, R.drawable.ic_txt_bank_20dp)
                    }
                binding?.inputWagePrice?.visibility = View.VISIBLE
                when (transactionType) {
                    // Type 0 and type 1 pick different titles; any other type leaves the title
                    // from the layout.
                    0 -> binding?.toolbarTitle?.text = "برداشت از بانک"
                    1 -> binding?.toolbarTitle?.text = "واریز به بانک"
                    else -> {}
                }
            }

            SourceType.CASH -> {
                binding?.inputSource?.hint = getString(R.string.cash)
                binding?.inputSource?.startIconDrawable =
                    context?.let {
                        ContextCompat.getDrawable(it, R.drawable.ic_txt_cash_20dp)
                    }
                binding?.inputWagePrice?.visibility = View.GONE
                when (transactionType) {
                    0 -> binding?.toolbarTitle?.text = "برداشت از صندوق"
                    1 -> binding?.toolbarTitle?.text = "واریز به صندوق"
                    else -> {}
                }
            }

            SourceType.WALLET -> {
                binding?.inputSource?.hint = getString(R.string.wallet)
                binding?.inputSource?.startIconDrawable =
                    context?.let {
                        ContextCompat.getDrawable(it, R.drawable.ic_txt_wallet_20dp)
                    }
                binding?.inputWagePrice?.visibility = View.GONE
                when (transactionType) {
                    0 -> binding?.toolbarTitle?.text = "برداشت از کیف پول"
                    1 -> binding?.toolbarTitle?.text = "واریز به کیف پول"
                    else -> {}
                }
            }
        }
        // A sourceId of 0, the default when none was passed, leaves the source field empty.
        if (sourceId > 0L)
            viewModel.sourceName(sourceId).onEach { text ->
                binding?.txtSource?.setText(text)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        // As with the calculator results, only amounts above 0 are shown, so 0 or a negative price
        // leaves the field blank.
        val price = arguments?.getLong("price", DEFAULT_VALUE.toLong()) ?: DEFAULT_VALUE.toLong()
        if (price > DEFAULT_VALUE)
            binding?.txtPrice?.setText(numberFormatter.format(price, addComma = true, persianNumber = true))
        val wagePrice =
            arguments?.getLong("wage_price", DEFAULT_VALUE.toLong())
                ?: DEFAULT_VALUE.toLong()
        if (wagePrice > DEFAULT_VALUE)
            binding?.txtWagePrice?.setText(numberFormatter.format(wagePrice, addComma = true, persianNumber = true))
        binding?.txtReference?.setText(arguments?.getString("reference", ""))
        // The source field has no validation, while the price and wage fields do; each field gets
        // a listener constructed with this fragment.
        binding?.txtSource?.setupClearableInput(
            activity,
            binding?.inputSource,
            false,
            AddSourceItemSourceListener(this),
            enableLongClick = true
        )
        binding?.txtPrice?.setupClearableInput(
            activity,
            binding?.inputPrice,
            true,
            PriceCalculatorListener(this),
            enableLongClick = true
        )
        binding?.txtWagePrice?.setupClearableInput(
            activity,
            binding?.inputWagePrice,
            true,
            WageCalculatorListener(this),
            enableLongClick = true
        )
        // Done is handled by SourceItemClickListener, which receives this fragment and can read
        // its public fields.
        binding?.btnNavigateDone?.setOnClickListener(SourceItemClickListener(26, this))
        binding?.btnNavigateBack?.setOnClickListener {
            // The state-loss-tolerant dismiss avoids an IllegalStateException when Back is tapped
            // after the state has been saved.
            dismissAllowingStateLoss()
        }
    }

    /** The amount fields show the amount as the app formats amounts, with the currency. */
    private val numberFormatter get() = configService

    /**
     * Maps the named arguments used in this class onto formatAmount's parameters in the same
     * order.
     */
    private fun AmountFormatter.format(amount: Long, addComma: Boolean, persianNumber: Boolean) =
        formatAmount(amount, addComma, persianNumber)

    /**
     * Forwards the receiver as the first argument to ViewUtils.setupClearableInput and passes the
     * other arguments unchanged.
     */
    private fun TextInputEditText.setupClearableInput(
        activity: Activity?, layout: TextInputLayout?, needValidation: Boolean,
        listener: ViewUtils.ClearableInputListener, enableLongClick: Boolean,
    ) = ViewUtils.setupClearableInput(this, activity, layout, needValidation, listener, enableLongClick)

    companion object {
        // Zero is both the "no amount" value for price results and the default transaction type.
        const val DEFAULT_VALUE = 0
    }
}
