/*
 * Bottom sheet that edits one named price line of an invoice, titled from the type argument and
 * pre-filled from the name and price arguments. A fragment-result listener under a per-instance
 * key writes prices sent back by another screen into the price field. The back and done buttons
 * hand control to InvoicePriceClickListener with codes 5 and 3. The binding exists only between
 * onCreateView and onDestroyView, so every use goes through binding?.
 */
package com.garvatia.aino.ui.invoice.operation.prices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.ui.invoice.operation.prices.InvoicePriceItemViews as ItemOperationBankBinding
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.garvatia.aino.ui.invoice.operation.formatPrice
import com.garvatia.aino.ui.invoice.operation.prices.InvoicePriceClickListener as ClickDispatcher
import com.garvatia.aino.ui.invoice.operation.prices.InvoicePriceClickListener as FragmentClickListener
import prirarix.InvoicePriceCalculatorListener
import app.ui.ViewUtils

class DialogAddInvoicePriceItemFragment: BaseBottomSheetFragment() {

    companion object {
        /**
         * Type used when the type argument is absent.
         */
        const val DEFAULT_TYPE = 0
    }

    @JvmField
    var binding: ItemOperationBankBinding? = null

    /**
     * Empty until onCreate builds the result key.
     */
    var timestampKey: String = ""
    var itemType: Int = DEFAULT_TYPE
    /**
     * When arguments exist but lack request_key, the empty default is used.
     */
    @JvmField
    var requestKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Appending 1 to the current milliseconds gives each creation its own result key.
        timestampKey = "${System.currentTimeMillis()}1"
        itemType = arguments?.getInt("type", DEFAULT_TYPE) ?: DEFAULT_TYPE
        requestKey = arguments?.getString("request_key", "").toString()

        // A result of 0, or a bundle with no result, clears the price field. Any other value is
        // shown formatted with currency, and the field's error state is turned off.
        setFragmentResultListener(timestampKey) { _, bundle ->
            val price = bundle.getLong("result", 0)

            if (price == 0L) {
                binding?.priceText?.text?.clear()
            } else {
                binding?.priceText?.setText(
                    configService.formatPrice(
                        price, addCurrency = true, isMainUnit = true
                    )
                )

                binding?.priceLayout?.isErrorEnabled = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_add_invoice_price_item, container, false)
        // id always holds the id being looked up, so a failed lookup names that view in the
        // exception. For example, a missing txt_name reports txt_name.
        var id = R.id.btn_navigate_back
        val backButton = ViewBindings.findChildViewById<MaterialButton>(view, id)
        if (backButton != null) {
            id = R.id.btn_navigate_done
            val doneButton = ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (doneButton != null) {
                id = R.id.input_name
                val nameLayout = ViewBindings.findChildViewById<TextInputLayout>(view, id)
                if (nameLayout != null) {
                    id = R.id.input_price
                    val priceLayout = ViewBindings.findChildViewById<TextInputLayout>(view, id)
                    if (priceLayout != null) {
                        id = R.id.scroll
                        val scroll = ViewBindings.findChildViewById<NestedScrollView>(view, id)
                        if (scroll != null) {
                            id = R.id.toolbar_title
                            val titleText = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                            if (titleText != null) {
                                id = R.id.txt_name
                                val nameText = ViewBindings.findChildViewById<TextInputEditText>(view, id)
                                if (nameText != null) {
                                    id = R.id.txt_price
                                    val priceText = ViewBindings.findChildViewById<TextInputEditText>(view, id)
                                    if (priceText != null) {
                                        // The root is cast to CoordinatorLayout, so the layout's
                                        // root view must be one.
                                        val newBinding = ItemOperationBankBinding(
                                            view as CoordinatorLayout, backButton, doneButton, nameLayout,
                                            priceLayout, scroll, titleText, nameText, priceText, 0
                                        )
                                        // The binding is stored only after every required view was
                                        // found.
                                        binding = newBinding
                                        return newBinding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Clearing the binding releases the destroyed views. Later callbacks, such as the result
     * listener, then change nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Types 0 and 1 each set their own title. Any other value keeps the layout's title.
        if(itemType == 0) binding?.titleText?.text = "اضافات"
        else if(itemType == 1) binding?.titleText?.text = "کسورات"
        binding?.nameText?.setText(arguments?.getString("name", ""))

        // Only a positive price is shown, so 0 or a missing price leaves the field empty.
        val price = arguments?.getLong("price", 0) ?: 0L
        if (price > 0) {
            binding?.priceText?.setText(
                configService.formatPrice(price, addCurrency = true, isMainUnit = true)
            )
        }

        // The price field, its layout and an InvoicePriceCalculatorListener for this fragment are
        // passed to ViewUtils.setupClearableInput.
        binding?.priceText?.let {
            ViewUtils.setupClearableInput(
                it, activity, binding?.priceLayout, true, InvoicePriceCalculatorListener(
                    this@DialogAddInvoicePriceItemFragment
                ), true
            )
        }

        // Back and done use the same listener class and differ only by the codes 5 and 3.
        binding?.backButton?.setOnClickListener(
            FragmentClickListener(5, this@DialogAddInvoicePriceItemFragment)
        )

        binding?.doneButton?.setOnClickListener(
            ClickDispatcher(3, this@DialogAddInvoicePriceItemFragment)
        )
    }
}
