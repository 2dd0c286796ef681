/*
 * Runs a bottom-sheet form for editing one invoice line: quantity, unit price, discount as an
 * amount or a percentage, tax, and a computed total. onCreate reads the item and settings from the
 * arguments and registers result listeners under three per-instance request keys. onViewCreated
 * wires the inputs, then loads the product and hands it with the item to InvoiceItemFormFiller.
 * Edits to the watched fields flow through amountTW into recalculateTotals, which writes the
 * derived discount, tax and total back into the same views. The shared state is binding, which is
 * null outside the view's lifetime, and the isEdit and canSelect flags.
 */
package com.garvatia.aino.ui.invoice.operation.dialog

import com.garvatia.aino.ui.invoice.operation.dialog.InvoiceItemListener as FragmentClickListener
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.ui.invoice.operation.dialog.InvoiceItemListener as OperationToggleListener
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.model.InvoiceType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvatia.aino.ui.invoice.operation.dialog.InvoiceItemViews as PaymentReceiveViewBinding
import com.garvatia.aino.ui.invoice.operation.dialog.InvoiceItemListener as ClickDispatcher
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.click.invoice.DiscountListener
import app.click.invoice.TaxListener
import app.click.invoice.UnitPriceListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.DecimalInputFilter
import app.ui.ViewUtils
import app.invoice.print.InvoiceViewModel

class DialogEditInvoiceItemFragment : BaseBottomSheetFragment() {

    /**
     * Built in onCreate from the current time plus a distinct trailing digit, so the amount,
     * discount and percent results each have their own key.
     */
    var requestKeyAmount: String = ""
    var requestKeyDiscount: String = ""
    var requestKeyPercent: String = ""
    @JvmField var requestKey: String = ""
    @JvmField var item: InvoiceItemsList? = null
    var invoiceType: InvoiceType = InvoiceType.SALE
    /**
     * Price of the main unit; the spinner listener restores it at position 0 and divides it by
     * unitFactor at position 1.
     */
    var baseUnitPrice: Long = 0
    var unitFactor: Double = 0.0
    private var taxDisable: Boolean = false
    /**
     * Tax percentage from the arguments, applied to the discounted subtotal unless taxDisable is
     * set or the tax was just entered by hand.
     */
    private var tax: Double = 0.0
    /**
     * Set when a tax value arrives from the percent result, so the next recalculateTotals keeps
     * it; recalculateTotals clears it again.
     */
    private var isEdit = false
    @JvmField var itemId = 0L
    @JvmField var mainUnitName = ""
    @JvmField var subUnitName = ""
    /**
     * False until the spinner's first selection callback has been consumed.
     */
    private var canSelect = false
    /**
     * Count of characters after the cursor in the amount field, captured before each change.
     */
    private var pos = 0

    /**
     * Null before onCreateView and after onDestroyView; every access goes through a safe call, so
     * callbacks arriving outside that window do nothing.
     */
    @JvmField var binding: PaymentReceiveViewBinding? = null

    private val viewModel: InvoiceViewModel by viewModel()

    // The amount formatter and the fields' watcher, under the names the form filler and the listeners give them.
    fun numberFormatter() = configService
    val formatter get() = configService
    val amountTextWatcher get() = amountTW

    /**
     * One watcher instance is shared by all five numeric fields, which is why recalculateTotals
     * can detach and reattach it by reference.
     */
    private val amountTW: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            // Measured from the end, so the cursor offset still holds after grouping characters
            // are added or removed ahead of it.
            pos = (binding?.txtAmount?.length() ?: 0) - (binding?.txtAmount?.selectionEnd ?: 0)
        }

        override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            // Receives the watcher itself as well as the field and offset.
            binding?.txtAmount?.let { ViewUtils.formatAmountInput(it, pos, this) }
        }

        override fun afterTextChanged(editable: Editable?) {
            recalculateTotals()
        }
    }

    /**
     * Position 0 shows the main-unit price, position 1 the price per sub unit.
     */
    val unitSpinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The first callback only marks the spinner as ready
            if (canSelect) {
                when (position) {
                    DEFAULT_INDEX -> {
                        binding?.txtUnitPrice?.setText(numberFormatter().format(baseUnitPrice, true, true))
                    }
                    DEFAULT_INDEX + 1 -> {
                        // Divides the main-unit price by the factor and rounds, e.g. 12000 with a
                        // factor of 12 gives 1000; results at or below zero are shown as 0.
                        val combinationUnitPrice = round(baseUnitPrice / unitFactor).toLong()
                        binding?.txtUnitPrice?.setText(
                            numberFormatter().format(
                                if (combinationUnitPrice <= 0) 0L else combinationUnitPrice,
                                true,
                                true
                            )
                        )
                    }
                }
                recalculateTotals()
            }
            // Set after the check, so only the first callback is skipped and every later selection
            // rewrites the price.
            canSelect = true
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKeyAmount = "${System.currentTimeMillis()}1"
        requestKeyDiscount = "${System.currentTimeMillis()}2"
        requestKeyPercent = "${System.currentTimeMillis()}3"

        requestKey = arguments?.getString("request_key", "").toString()

        // A missing argument becomes an empty string; Gson returns null for empty input, and
        // onViewCreated then leaves the screen.
        val itemString = arguments?.getString("item", "") ?: ""
        item =
            Gson().fromJson<InvoiceItemsList>(
                itemString,
                InvoiceItemsListTypeToken().type
            )
        // The argument is an ordinal into InvoiceType, falling back to the first constant.
        invoiceType =
            InvoiceType.values()[arguments?.getInt("invoice_type", DEFAULT_INDEX) ?: DEFAULT_INDEX]

        taxDisable = arguments?.getBoolean("tax_disable", false) ?: false
        tax = arguments?.getDouble("tax_percent", 0.0) ?: 0.0

        // The new unit price is written first, then the line total is recomputed with it so a
        // discount larger than the new total is reset to 0.
        setFragmentResultListener(requestKeyAmount) { _, bundle ->
            val result = bundle.getLong("result", 0)
            binding?.txtUnitPrice?.setText(numberFormatter().format(result, true, true))
            // Only commas are stripped from the quantity because it may hold a decimal point;
            // price and discount fields strip every non-digit.
            val amountValue = binding?.txtAmount?.text.toString().replace(",".toRegex(), "")
            val quantitySafe = BigDecimal((if (amountValue.isBlank()) "0" else amountValue).trim())
            val priceSafe = result
            val itemDiscount = binding?.txtDiscount?.text.toString()
                .replace("\\D+".toRegex(), "")
            val discountValue = (if (itemDiscount.isBlank()) "0" else itemDiscount).toLong()
            val total =
                quantitySafe.multiply(priceSafe.toBigDecimal()).setScale(0, RoundingMode.HALF_EVEN)
                    .toLong()
            binding?.txtDiscount?.setText(
                numberFormatter().format(if (discountValue <= total) discountValue else 0L, true, true)
            )
        }
        // Accepts the returned discount only if it does not exceed quantity times the current unit
        // price.
        setFragmentResultListener(requestKeyDiscount) { _, bundle ->
            val result = bundle.getLong("result", 0)
            val amountValue = binding?.txtAmount?.text.toString().replace(",".toRegex(), "")
            val quantitySafe = BigDecimal((if (amountValue.isBlank()) "0" else amountValue).trim())
            val price = binding?.txtUnitPrice?.text.toString().replace("\\D+".toRegex(), "")
            val priceSafe = (if (price.isBlank()) "0" else price).toLong()
            val total =
                quantitySafe.multiply(priceSafe.toBigDecimal()).setScale(0, RoundingMode.HALF_EVEN)
                    .toLong()
            binding?.txtDiscount?.setText(
                numberFormatter().format(if (result <= total) result else 0L, true, true)
            )
        }
        setFragmentResultListener(requestKeyPercent) { _, bundle ->
            val result2 = bundle.getLong("result", 0)
            // Set before the text is written, so a recalculation triggered by the tax field keeps
            // this value rather than recomputing it.
            isEdit = true
            binding?.txtTaxPrice?.setText(numberFormatter().format(result2, true, true))
        }
    }

    /**
     * A named TypeToken subclass gives Gson the concrete InvoiceItemsList type to deserialize
     * into.
     */
    class InvoiceItemsListTypeToken : TypeToken<InvoiceItemsList>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.dialog_edit_invoice_item,
            container,
            false
        )

        // Fails with the resource name when the layout lacks a required view
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        /**
         * The root is cast to CoordinatorLayout, so the layout's root must be one; every child
         * view is looked up once here and shared through binding.
         */
        binding = PaymentReceiveViewBinding(
            view as CoordinatorLayout,
            btnNavigateBack = findRequiredView(R.id.btn_navigate_back),
            btnNavigateDone = findRequiredView(R.id.btn_navigate_done),
            inputAmount = findRequiredView(R.id.input_amount),
            inputDescription = findRequiredView(R.id.input_description),
            inputDiscount = findRequiredView(R.id.input_discount),
            inputTaxPrice = findRequiredView(R.id.input_tax_price),
            inputUnitPrice = findRequiredView(R.id.input_unit_price),
            linearDiscount = findRequiredView(R.id.linear_discount),
            linearUnit = findRequiredView(R.id.linear_unit),
            relDiscount = findRequiredView(R.id.rel_discount),
            scroll = findRequiredView(R.id.scroll),
            spinnerUnit = findRequiredView(R.id.spinner_unit),
            tbDiscount = findRequiredView(R.id.tb_discount),
            toolbarTitle = findRequiredView(R.id.toolbar_title),
            tvDiscountPrice = findRequiredView(R.id.tv_discount_price),
            tvTotalPrice = findRequiredView(R.id.tv_total_price),
            txtAmount = findRequiredView(R.id.txt_amount),
            txtDescription = findRequiredView(R.id.txt_description),
            txtDiscount = findRequiredView(R.id.txt_discount),
            txtDiscountPercent = findRequiredView(R.id.txt_discount_percent),
            txtTaxPrice = findRequiredView(R.id.txt_tax_price),
            txtUnitPrice = findRequiredView(R.id.txt_unit_price)
        )

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone.
        binding = null
    }

    companion object {
        /**
         * Serves both as the spinner position of the main unit and as the fallback invoice type
         * ordinal.
         */
        const val DEFAULT_INDEX = 0
    }

    // Recomputes discount, tax and total; the watcher is detached meanwhile so the updates do not re-trigger it
    private fun recalculateTotals() {
        binding?.txtAmount?.removeTextChangedListener(amountTW)
        binding?.txtUnitPrice?.removeTextChangedListener(amountTW)
        binding?.txtDiscount?.removeTextChangedListener(amountTW)
        binding?.txtDiscountPercent?.removeTextChangedListener(amountTW)
        binding?.txtTaxPrice?.removeTextChangedListener(amountTW)
        val amountValue = binding?.txtAmount?.text.toString().replace(",".toRegex(), "")
        val quantitySafe = BigDecimal((if (amountValue.isBlank()) "0" else amountValue).trim())
        val price = binding?.txtUnitPrice?.text.toString().replace("\\D+".toRegex(), "")
        val priceSafe = (if (price.isBlank()) "0" else price).toLong()
        // Example: quantity 1.5 at price 333 gives 499.5, which half-even rounds to 500.
        val subTotal =
            quantitySafe.multiply(priceSafe.toBigDecimal()).setScale(0, RoundingMode.HALF_EVEN)
                .toLong()

        var discount: Long
        // With the toggle on, the discount comes from the percent field, e.g. 12.5% of 2000 is
        // 250, and the computed amount is shown in tvDiscountPrice.
        if (binding?.tbDiscount?.isChecked == true) {
            val discountPercent = binding?.txtDiscountPercent?.text.toString()
            val percent = if (discountPercent.isBlank()) "0" else discountPercent
            discount = round(percent.toDouble() * subTotal / 100).toLong()
            binding?.tvDiscountPrice?.setText(numberFormatter().format(discount, true, true))
        } else {
            val txtDiscount = binding?.txtDiscount?.text.toString()
                .replace("\\D+".toRegex(), "")
            discount = (if (txtDiscount.isBlank()) "0" else txtDiscount).toLong()
        }
        // A discount above the subtotal is discarded in all three discount views and treated as 0
        // for this pass.
        if (discount > subTotal) {
            binding?.txtDiscount?.setText(numberFormatter().format(0L, true, true))
            binding?.txtDiscountPercent?.setText("0")
            binding?.tvDiscountPrice?.setText(numberFormatter().format(0L, true, true))
            discount = 0L
        }

        val afterDiscount = subTotal - discount
        val taxPrice = binding?.txtTaxPrice?.text.toString().replace("\\D+".toRegex(), "")
        var tax = (if (taxPrice.isBlank()) "0" else taxPrice).toLong()
        // Otherwise tax is recomputed from the percentage, e.g. 9% of 1800 is 162; with tax
        // disabled the tax field's own value is added as typed.
        if (!isEdit && !taxDisable) {
            tax = round(this.tax * afterDiscount / 100).toLong()
            binding?.txtTaxPrice?.setText(numberFormatter().format(tax, true, true))
        }
        // Cleared so a hand-entered tax survives only one recalculation.
        isEdit = false
        binding?.tvTotalPrice?.setText(numberFormatter().format(afterDiscount + tax, true, true))

        // Reattaches to all five fields, so after the first recalculation every numeric field
        // drives the watcher.
        binding?.txtAmount?.addTextChangedListener(amountTW)
        binding?.txtUnitPrice?.addTextChangedListener(amountTW)
        binding?.txtDiscount?.addTextChangedListener(amountTW)
        binding?.txtDiscountPercent?.addTextChangedListener(amountTW)
        binding?.txtTaxPrice?.addTextChangedListener(amountTW)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The percent field and the quantity field get separate DecimalInputFilter settings.
        binding?.txtDiscountPercent?.filters = arrayOf<InputFilter>(
            DecimalInputFilter(3, 2, 100L)
        )
        binding?.txtAmount?.filters = arrayOf<InputFilter>(
            DecimalInputFilter(15, 4, null)
        )

        // The unit price, discount and tax fields each get a listener bound to this fragment.
        binding?.txtUnitPrice?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.inputUnitPrice, true, UnitPriceListener(this), true
            )
        }
        binding?.txtDiscount?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.inputDiscount, false, DiscountListener(this), true
            )
        }
        binding?.txtTaxPrice?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.inputTaxPrice, true, TaxListener(this), true
            )
        }
        binding?.run {
            // The toggle and both buttons share one listener type, told apart by the number passed
            // with the fragment.
            tbDiscount.setOnCheckedChangeListener(
                OperationToggleListener(
                    3, this@DialogEditInvoiceItemFragment
                )
            )
            btnNavigateBack.setOnClickListener(ClickDispatcher(2, this@DialogEditInvoiceItemFragment))
            btnNavigateDone.setOnClickListener(FragmentClickListener(4, this@DialogEditInvoiceItemFragment))
        }

        // Without an item there is nothing to edit, so the screen closes.
        if (item == null) findNavController().navigateUp()
        item?.let { list ->
            if (invoiceType == InvoiceType.WASTE) {
                binding?.run {
                    relDiscount.visibility = View.GONE
                    inputTaxPrice.visibility = View.GONE
                }
                taxDisable = true
            }
            // The product lookup runs on the IO dispatcher; each emission refills the form, and
            // collection stops when the view's lifecycle ends.
            viewModel.getProductById(list.productId)
                .flowOn(Dispatchers.IO)
                .onEach {
                    InvoiceItemFormFiller(this, list).fill(it)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

}
