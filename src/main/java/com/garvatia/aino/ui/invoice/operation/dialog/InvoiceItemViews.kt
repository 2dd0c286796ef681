/*
 * Holds the views of the invoice item dialog as constructor fields and exposes them again under
 * further names. Every extra name is a plain reference to one of the same view objects, so text or
 * state set through one name shows through all the others. The first group serves the form filler
 * and the field listeners, the second the done button, and the third the discount switch.
 * @JvmField makes every name a plain field, so Java callers read it directly without a getter.
 * Nothing is created or copied here; the class only groups the references the fragment passes in.
 */
package com.garvatia.aino.ui.invoice.operation.dialog

import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

/**
 * The views of an invoice item dialog (res/layout/dialog_edit_invoice_item.xml) as DialogEditInvoiceItemFragment looks
 * them up, and under the names its listeners give them: the form filler and the unit price, discount and tax fields'
 * listeners (written against the shared PaymentReceiveViewBinding), the done button's and the discount switch's.
 */
class InvoiceItemViews(
    @JvmField val root: CoordinatorLayout,
    @JvmField val btnNavigateBack: MaterialButton,
    @JvmField val btnNavigateDone: MaterialButton,
    @JvmField val inputAmount: TextInputLayout,
    @JvmField val inputDescription: TextInputLayout,
    @JvmField val inputDiscount: TextInputLayout,
    @JvmField val inputTaxPrice: TextInputLayout,
    @JvmField val inputUnitPrice: TextInputLayout,
    @JvmField val linearDiscount: LinearLayoutCompat,
    @JvmField val linearUnit: LinearLayoutCompat,
    @JvmField val relDiscount: LinearLayoutCompat,
    @JvmField val scroll: NestedScrollView,
    @JvmField val spinnerUnit: AppCompatSpinner,
    @JvmField val tbDiscount: ToggleButton,
    @JvmField val toolbarTitle: MaterialTextView,
    @JvmField val tvDiscountPrice: MaterialTextView,
    @JvmField val tvTotalPrice: MaterialTextView,
    @JvmField val txtAmount: TextInputEditText,
    @JvmField val txtDescription: TextInputEditText,
    @JvmField val txtDiscount: TextInputEditText,
    @JvmField val txtDiscountPercent: TextInputEditText,
    @JvmField val txtTaxPrice: TextInputEditText,
    @JvmField val txtUnitPrice: TextInputEditText,
) {
    // The form filler's and the fields' listeners' names.
    @JvmField val numberText = txtDescription
    /**
     * descriptionText refers to the amount field txtAmount, while numberText above refers to
     * txtDescription, so code using these names edits those two fields.
     */
    @JvmField val descriptionText = txtAmount
    @JvmField val contactView = txtUnitPrice
    @JvmField val numberTitle = txtDiscount
    @JvmField val totalPriceText = txtDiscountPercent
    @JvmField val accountText = tvDiscountPrice
    @JvmField val accountView = txtTaxPrice
    @JvmField val accountTitle = tvTotalPrice
    /**
     * dateText is the discount ToggleButton, which discountToggle and modeToggle below also name,
     * so a checked state set by one listener is the state the others read.
     */
    @JvmField val dateText = tbDiscount
    @JvmField val unitSpinner = spinnerUnit
    @JvmField val contactLayout = linearUnit
    /**
     * editButton is the description's input layout, the same object as descriptionLayout below.
     */
    @JvmField val editButton = inputDescription

    // The done button's names.
    @JvmField val descriptionInput = txtDescription
    @JvmField val descriptionLayout = inputDescription
    @JvmField val countInput = txtAmount
    @JvmField val countLayout = inputAmount
    @JvmField val priceInput = txtUnitPrice
    @JvmField val discountToggle = tbDiscount
    @JvmField val discountText = tvDiscountPrice
    @JvmField val discountInput = txtDiscount
    /**
     * taxPercentInput is txtDiscountPercent, the same field that totalPriceText above and
     * valueInput below name.
     */
    @JvmField val taxPercentInput = txtDiscountPercent
    @JvmField val taxInput = txtTaxPrice
    @JvmField val totalText = tvTotalPrice

    // The discount switch's names: the amount field, or the percent with its price.
    @JvmField val modeToggle = tbDiscount
    @JvmField val amountInput = txtDiscount
    @JvmField val valueInput = txtDiscountPercent
    @JvmField val valueContainer = linearDiscount
    @JvmField val valueLabel = tvDiscountPrice
}
