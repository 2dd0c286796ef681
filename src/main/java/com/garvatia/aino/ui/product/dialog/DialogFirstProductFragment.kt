/*
 * A bottom sheet for a product's opening stock. The user types an amount into typeColor, gets a
 * unit price for dateView from the calculator screen, and dateText shows their product as a total.
 * Arguments supply the request key, product id and purchase price, and the key made in onCreate
 * ties the calculator's answer to the result listener registered there. Tapping contactImage sends
 * the amount, price and total through setProductInventoryFlow, and deleteButton runs
 * deleteInventoryFlow for the product. Each flow is collected on the view lifecycle by a helper
 * that receives this fragment. Binding exists only between onCreateView and onDestroyView, so
 * every view access uses safe calls.
 */
package com.garvatia.aino.ui.product.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.DialogFirstProductBalanceBinding as ItemTransactionBinding
import app.ui.DecimalInputFilter
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.product.viewmodel.ProductViewModel
import app.product.viewmodel.deleteInventoryFlow
import app.product.viewmodel.setProductInventoryFlow
import app.product.dialog.ProductDeleteObserver
import app.product.dialog.ProductInventoryBinder
import app.product.dialog.ProductRegisterObserver
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController

class DialogFirstProductFragment : BaseBottomSheetFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private var uniqueKey = ""
    var binding: ItemTransactionBinding? = null

    private var requestKey: String = ""
    private var productId: Long = 0
    private var purchasePrice: Long = 0
    private val viewModel: ProductViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unique request key for the result listener below
        uniqueKey = "${System.currentTimeMillis()}1"
        // Without arguments, toString on the nullable result gives the text "null" rather than an
        // empty key; the id and price below fall back to 0.
        requestKey = arguments?.getString("request_key", "").toString()
        productId = arguments?.getLong("product_id", 0) ?: 0
        purchasePrice = arguments?.getLong("purchase_price", 0) ?: 0
        setFragmentResultListener(uniqueKey) { _, bundle ->
            val dateTime = bundle.getLong("result", 0)

            // A result of 0 means no price: the field is emptied, and the total below works out to
            // 0.
            if (dateTime == 0L) {
                binding?.dateView?.text?.clear()

            } else {
                binding?.dateView?.setText(configService.formatAmount(dateTime, true, true))
                binding?.numberText?.isErrorEnabled = false
            }
            // Commas are stripped before parsing and a blank field counts as 0. The product is
            // rounded half-even to a whole number.
            // A lone "." (the decimal filter lets it in, and it reads as "0.") drops its point and counts as 0.
            val amount =
                binding?.typeColor?.text.toString().replace(",", "").removeSuffix(".").ifBlank { "0" }.trim()
                    .toBigDecimal().multiply(dateTime.toBigDecimal()).setScale(0, RoundingMode.HALF_EVEN).toLong()
            // The total uses the returned value directly rather than re-reading the formatted
            // dateView text.
            binding?.dateText?.setText(configService.formatAmount(amount, true, false))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_first_product_balance, container, false).also {
            binding = ItemTransactionBinding.bind(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on, listeners and result callbacks that reach binding through ?. do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.typeColor?.filters = arrayOf(DecimalInputFilter(15, 4, null))
        binding?.dateView?.setOnClickListener {
            showDatePickerDialog(uniqueKey)
        }
         binding?.deleteButton?.setOnClickListener {
            // Collection is tied to viewLifecycleOwner, so it stops when the view is destroyed
            // even if the sheet object lives on.
            viewModel.deleteInventoryFlow(productId).onEach(ProductDeleteObserver(this)::invokeSuspend).launchIn(viewLifecycleOwner.lifecycleScope)
        }
        // The amount (commas dropped, blank as 0) at the unit price (its digits) makes the total.
        binding?.contactImage?.setOnClickListener{
            val amount = binding?.typeColor?.text.toString().replace(",", "").removeSuffix(".").ifBlank { "0" }.trim().toBigDecimal()
            // Every non-digit is stripped from the shown price, so "1,250" reads as 1250; a
            // decimal point is removed too, so "12.5" would read as 125.
            val price = binding?.dateView?.text.toString().replace("\\D+".toRegex(), "").ifBlank { "0" }.toLong()
            // Rounding is half-even to whole units: an amount of 2.5 at price 3 gives 7.5, which
            // becomes 8.
            val total = amount.multiply(price.toBigDecimal()).setScale(0, RoundingMode.HALF_EVEN).toLong()
            // The amount is passed on unrounded as a BigDecimal, with the price and the rounded
            // total beside it.
            setProductInventoryFlow(viewModel, productId, amount, price, total)
                .onEach(ProductRegisterObserver(this)::invokeSuspend).launchIn(viewLifecycleOwner.lifecycleScope)
        }
        binding?.card?.setOnClickListener {
            dismiss()
        }

        // On every edit, multiplies the digits of dateView (0 if none) by typeColor without commas and
        // rounds half-even. For example, 3 × "1,250.5" = 3751.5, which becomes 3752.
        binding?.typeColor?.addTextChangedListener(
            beforeTextChanged = { _, _, _, _ -> },
            onTextChanged = { _, _, _, _ -> },
            afterTextChanged = {
                if (it.toString().isBlank()) {
                    // A blank amount only shows the required error; the total is still recomputed
                    // below, to 0.
                    binding?.typeColor?.error = requireContext().getString(R.string.string_is_required)
                } else {
                    binding?.typeColor?.error = null
                }
                val amount =
                    ((binding?.dateView?.text.toString().replace("\\D+".toRegex(), "").ifBlank { "0" }.toBigDecimal()) * (binding?.typeColor?.text.toString()
                        .replace(",", "").removeSuffix(".").ifBlank { "0" }.trim()
                        .toBigDecimal())).setScale(
                        0,
                        RoundingMode.HALF_EVEN
                    ).toLong()
                binding?.dateText?.setText(configService.formatAmount(amount, true, false))
            }
        )
        // flowOn moves the upstream inventory work to the IO dispatcher, while the binder runs in
        // lifecycleScope on the main thread.
        viewModel.productInventoryCoroutine(productId).flowOn(Dispatchers.IO).onEach(ProductInventoryBinder(this)::invokeSuspend)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /** The key the product list listens on for a changed opening stock, and the product's purchase price, shown as the unit price of a new one. */
    val resultKey get() = requestKey
    val initialPrice get() = purchasePrice

    /** The unit price comes from the calculator, which answers under [key] with the amount. */
    private fun showDatePickerDialog(key: String) {
        // The calculator opens with the digits of the shown price as its default. Any navigation
        // exception is swallowed, so a failed tap leaves the sheet as it was.
        try {
            findNavController().navigate(
                R.id.action_dialogFirstProductFragment_to_calculatorFragment,
                bundleOf("request_key" to key, "default" to binding?.dateView?.text.toString().replace("\\D+".toRegex(), ""),
                    "title" to getString(R.string.product_unit_price))
            )
        } catch (_: Exception) {
        }
    }
}
