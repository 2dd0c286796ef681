/*
 * Fills an invoice item edit dialog from a product record and the existing invoice item. It copies
 * unit data and a base price into the fragment's fields, builds the unit spinner, and pre-fills
 * the amount, price, discount, tax and total inputs. Only after that does it attach the fragment's
 * amountTextWatcher. The fragment owns all the state and this class only writes into it. fill must
 * run once the fragment has its binding and context, or each binding?. call is skipped.
 */
package com.garvatia.aino.ui.invoice.operation.dialog

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.ProductType
import com.google.android.material.textfield.TextInputLayout
import app.data.contact.ProductRecord
import app.ui.ViewUtils
import com.garvatia.aino.ui.invoice.operation.formatPrice

class InvoiceItemFormFiller(
    private val fragment: DialogEditInvoiceItemFragment,
    private val itemsList: InvoiceItemsList
) {

    fun fill(scope: ProductRecord) {
        with(fragment) {
            // A record with a null id gives itemId 0.
            itemId = scope.id ?: 0
            mainUnitName = scope.mainUnit
            subUnitName = scope.subUnit
            unitFactor = scope.conversionUnit

            // Sale types take the sales price, and purchase types plus WASTE take the purchase
            // price. Any other type leaves baseUnitPrice unchanged.
            when (invoiceType) {
                InvoiceType.RETURN_FROM_SALE, InvoiceType.SALE -> baseUnitPrice = scope.salesPrice
                InvoiceType.RETURN_FROM_PURCHASE, InvoiceType.PURCHASE, InvoiceType.WASTE -> baseUnitPrice = scope.purchasePrice
                else -> {}
            }

            // A blank main unit leaves nothing to choose, so contactLayout is hidden and no
            // spinner is built.
            if (!scope.mainUnit.isBlank()) {
                val unitList = ArrayList<String>()
                unitList.add(scope.mainUnit)

                // The sub unit is offered only when the conversion factor is positive. For
                // example, conversionUnit 12 gives two entries, while 0 gives just the main unit.
                if (scope.conversionUnit > 0) unitList.add(scope.subUnit)

                // No adapter is set while the fragment has no context.
                context?.let {
                    val adapter = ArrayAdapter(it, android.R.layout.simple_spinner_item, unitList)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    binding?.unitSpinner?.adapter = adapter
                }

                binding?.unitSpinner?.onItemSelectedListener = unitSpinnerListener

                // Index 0 is the main unit and index 1 the sub unit, in the order they were added.
                // Passing false to setSelection skips the animation.
                when (itemsList.unitType) {
                    InvoiceUnitType.MAIN -> binding?.unitSpinner?.setSelection(0, false)
                    InvoiceUnitType.SUB -> binding?.unitSpinner?.setSelection(1, false)
                    else -> {}
                }
            } else binding?.contactLayout?.visibility = View.GONE

            if (scope.type == ProductType.SERVICE) {
                (binding?.editButton as TextInputLayout?)?.startIconDrawable =
                    context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_star_22dp) }
            }

            // These fields are filled before any watcher is attached, so the setText calls do not
            // run amountTextWatcher.
            binding?.numberText?.setText(itemsList.description)
            binding?.descriptionText?.setText(ViewUtils.formatBigDecimal(itemsList.amount))
            binding?.contactView?.setText(
                configService.formatPrice(
                    itemsList.unitPrice, addCurrency = true, isMainUnit = true
                )
            )

            // A positive percent checks the toggle and puts the percent in totalPriceText and the
            // discount price in accountText. Otherwise the discount price goes into numberTitle.
            if (itemsList.discountPercent > 0) {
                (binding?.dateText as ToggleButton?)?.isChecked = true
                binding?.totalPriceText?.setText(ViewUtils.formatDouble(itemsList.discountPercent))

                binding?.accountText?.setText(
                    configService.formatPrice(
                        itemsList.discountPrice, addCurrency = true, isMainUnit = true
                    )
                )
            } else binding?.numberTitle?.setText(
                configService.formatPrice(
                    itemsList.discountPrice, addCurrency = true, isMainUnit = true
                )
            )

            binding?.accountView?.setText(
                configService.formatPrice(
                    itemsList.taxPrice, addCurrency = true, isMainUnit = true
                )
            )

            binding?.accountTitle?.setText(
                configService.formatPrice(
                    itemsList.totalPrice, addCurrency = true, isMainUnit = true
                )
            )

            // The watcher goes on five fields only: not on accountText or accountTitle.
            binding?.descriptionText?.addTextChangedListener(amountTextWatcher)
            binding?.contactView?.addTextChangedListener(amountTextWatcher)
            binding?.numberTitle?.addTextChangedListener(amountTextWatcher)
            binding?.totalPriceText?.addTextChangedListener(amountTextWatcher)
            binding?.accountView?.addTextChangedListener(amountTextWatcher)
            binding?.numberText?.requestFocus()
        }
    }
}
