/*
 * Applies the result of a data load to an invoice-operation fragment, and acts only when the
 * Resource reports success. The tax percent and tax-free flag are written to the fragment first.
 * For a positive invoiceId, the stored invoice fills the form, item list and price list, and the
 * fragment's edit, copy or return id decides how its type and fields are set. Otherwise only the
 * type and date fields of a new invoice are set up. All state is read from and written to the
 * fragment directly, and every successful result ends with updateTotals.
 */
package com.garvatia.aino.ui.invoice.operation

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.model.InvoicePriceList
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.Resource
import app.data.contact.InvoicePrice
import app.data.contact.InvoiceRecord
import app.data.contact.SubInvoiceRecord
import app.ui.ViewUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.ViewUtils as DateUtils
import app.invoice.setFormText

/**
 * Holds the fragment it writes to and the id of the loaded invoice; an invoiceId above zero
 * selects the branch that loads an existing record.
 */
class GetDataResultHandler(
    private val fragment: OperationInvoiceFragment,
    private val invoiceId: Long,
) {

    /**
     * The payload's first pair carries the tax percent and the tax-free flag; the triple carries
     * the invoice, its item records and its extra prices, each nullable. A result that is not
     * successful is ignored.
     */
    operator fun invoke(getDataResultState: Resource<Pair<Pair<Number, Boolean>, Triple<InvoiceRecord?, List<SubInvoiceRecord>?, List<InvoicePrice>?>>>) {
        getDataResultState.run {
            if (isSuccess) {
                // On success, data must be non-null; a null here throws NullPointerException.
                val result = data!!
                // toInt truncates, so a percent of 9.5 becomes 9 and is stored as 9.0 further
                // down.
                val taxPercent = result.first.first.toInt()
                fragment.taxFree = result.first.second
                // The card is grey when tax free and info-coloured otherwise; both branches skip
                // the change when the fragment has no context.
                if (fragment.taxFree) {
                    fragment.context?.let {
                        fragment.binding?.cardFour?.setCardBackgroundColor(
                            ContextCompat.getColor(
                                it,
                                R.color.grey_20
                            )
                        )
                    }
                } else {
                    fragment.context?.let {
                        fragment.binding?.cardFour?.setCardBackgroundColor(
                            ContextCompat.getColor(
                                it,
                                R.color.colorInfo
                            )
                        )
                    }
                }
                fragment.taxPercent = taxPercent.toDouble()
                // Zero or a negative id means a new invoice, handled in the final else branch.
                if (invoiceId > 0) {
                    val (invoiceRecord, subInvoiceRecords, invoicePrices) = result.second
                    // All three parts must be present; if any is null, the screen is left.
                    if (invoiceRecord != null && subInvoiceRecords != null && invoicePrices != null) {
                        // Tabs are hidden for a loaded invoice, and the scroll view is shown for
                        // every type except WASTE.
                        fragment.binding?.tabs?.visibility = View.GONE
                        if (invoiceRecord.type != InvoiceType.WASTE) fragment.binding?.scrollView?.visibility = View.VISIBLE
                        // Edit mode: the type must be set before changeInvoiceType so the UI
                        // matches the stored record.
                        if (fragment.editId > 0) {
                            fragment.invoiceType = invoiceRecord.type
                            fragment.changeInvoiceType()
                            fragment.binding?.titleText?.text = "ویرایش فاکتور"
                            invoiceRecord.number.run {
                                // The record number becomes the pending id and is also shown as
                                // text.
                                fragment.pendingId = this
                                fragment.dialogBinding?.editText4?.setText(this.toString())
                            }
                            fragment.dialogBinding?.editText5?.setText(invoiceRecord.reference)
                            // Dates come from the database format; dueDate keeps its existing
                            // value when the record has none.
                            fragment.invoiceDate = DateUtils.parseDbDateTime(invoiceRecord.date)
                            invoiceRecord.dueDate?.run {
                                fragment.dueDate = DateUtils.parseDbDateTime(this)
                            }
                            fragment.dialogBinding?.cancelButton?.visibility = View.GONE
                            // The draft checkbox mirrors the record, and a non-draft invoice hides
                            // it, so only drafts show it.
                            fragment.dialogBinding?.checkBox?.run {
                                isChecked = invoiceRecord.isDraft
                                if (!invoiceRecord.isDraft) visibility = View.GONE
                            }
                        }
                        // Copy mode selects the tab matching the type: SALE 0, PURCHASE 1,
                        // RETURN_FROM_SALE 2, RETURN_FROM_PURCHASE 3, WASTE 4; other types select
                        // none.
                        if (fragment.copyId > 0) {
                            fragment.invoiceType = invoiceRecord.type
                            fragment.changeInvoiceType()
                            when (fragment.invoiceType) {
                                InvoiceType.SALE -> fragment.binding?.tabs?.getTabAt(0)?.select()
                                InvoiceType.PURCHASE -> fragment.binding?.tabs?.getTabAt(1)?.select()
                                InvoiceType.RETURN_FROM_SALE -> fragment.binding?.tabs?.getTabAt(2)
                                    ?.select()

                                InvoiceType.RETURN_FROM_PURCHASE -> fragment.binding?.tabs?.getTabAt(
                                    3
                                )
                                    ?.select()

                                InvoiceType.WASTE -> fragment.binding?.tabs?.getTabAt(4)?.select()
                                else -> {}
                            }
                        }
                        // A null returnId counts as 0. Only SALE and PURCHASE records may be
                        // returned; any other type disables the callback and triggers back
                        // navigation. The method does not return at that point, so the lines below
                        // still run.
                        if ((fragment.returnId ?: 0) > 0) {
                            val allowedTypes = arrayOf(InvoiceType.SALE, InvoiceType.PURCHASE)
                            if (!allowedTypes.contains(invoiceRecord.type)) {
                                // Disabling the callback first keeps this back press from being
                                // intercepted by it.
                                fragment.backPressedCallback.isEnabled = false
                                fragment.activity?.onBackPressed()
                            }
                            // SALE maps to RETURN_FROM_SALE and any other type to
                            // RETURN_FROM_PURCHASE, so the when below only reaches tab 2 or 3.
                            fragment.invoiceType =
                                if (invoiceRecord.type == InvoiceType.SALE) InvoiceType.RETURN_FROM_SALE else InvoiceType.RETURN_FROM_PURCHASE
                            fragment.changeInvoiceType()
                            when (fragment.invoiceType) {
                                InvoiceType.SALE -> fragment.binding?.tabs?.getTabAt(0)?.select()
                                InvoiceType.PURCHASE -> fragment.binding?.tabs?.getTabAt(1)?.select()
                                InvoiceType.RETURN_FROM_SALE -> fragment.binding?.tabs?.getTabAt(2)
                                    ?.select()

                                InvoiceType.RETURN_FROM_PURCHASE -> fragment.binding?.tabs?.getTabAt(
                                    3
                                )
                                    ?.select()

                                InvoiceType.WASTE -> fragment.binding?.tabs?.getTabAt(4)?.select()
                                else -> {}
                            }
                        }
                        // contactId must be set before the alias lookup, which reads it.
                        fragment.contactId = invoiceRecord.contactId
                        val contactResultFlow = fragment.viewModel
                            .getContactAliasById(fragment.contactId)

                        // The contact's name goes into its field; the collection is tied to the
                        // view lifecycle, so it stops with the view.
                        contactResultFlow.onEach { fragment.setFormText(it.orEmpty()) }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)

                        // The date fields show the fragment's current dates, which edit mode has
                        // just parsed from the record.
                        fragment.dialogBinding?.editText2?.let {
                            ViewUtils.setDateText(fragment.invoiceDate, it)
                        }
                        fragment.dialogBinding?.editText3?.let {
                            ViewUtils.setDateText(fragment.dueDate, it)
                        }
                        fragment.transportationPrice =
                            invoiceRecord.transportationPrice
                        fragment.dialogBinding?.autoText?.setText(invoiceRecord.description)
                        // An invoice whose items carry no tax is shown as tax free
                        val sumTaxPrice =
                            subInvoiceRecords.fold(0L) { acc, record -> acc + record.taxPrice }
                        when {
                            // This overrides the flag taken from the settings. For example, items
                            // with tax 120 and 0 sum to 120, so the invoice is not tax free, while
                            // a sum of 0 or below makes it tax free.
                            sumTaxPrice > 0 -> {
                                fragment.taxFree = false
                                fragment.binding?.cardFour?.let {
                                    fragment.context?.let { context ->
                                        it.setCardBackgroundColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.colorInfo
                                            )
                                        )
                                    }
                                }
                            }

                            else -> {
                                fragment.taxFree = true
                                fragment.binding?.cardFour?.let {
                                    fragment.context?.let { context ->
                                        it.setCardBackgroundColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.grey_20
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // The list is rebuilt from scratch, so a repeated result does not
                        // duplicate items.
                        fragment.items.run itemsRun@{

                            this@itemsRun.clear()
                            // Records without a productId are skipped; each remaining record costs
                            // one product lookup.
                            subInvoiceRecords.forEach { record ->

                                record.productId?.let { productId ->

                                    val product = fragment.viewModel.invoiceProductRepository.findProductDetailsSync(productId)
                                    /**
                                     * The amount goes through its string form, so the BigDecimal
                                     * keeps the printed digits. discountPercent is fixed at 0.0,
                                     * while discountPrice is copied from the record.
                                     */
                                    this@itemsRun.add(
                                        InvoiceItemsList(
                                            productId = productId,
                                            productType = product.type,
                                            productImage = product.image_name,
                                            description = record.description,
                                            amount = record.amount.toString().toBigDecimal(),
                                            unitPrice = record.unitPrice,
                                            unitType = record.unitType,
                                            unitName = when (record.unitType) {
                                                // The unit name is taken from the product's main or
                                                // sub unit, according to the record's unit type.
                                                InvoiceUnitType.MAIN -> product.main_unit
                                                InvoiceUnitType.SUB -> product.sub_unit
                                            },
                                            discountPrice = record.discountPrice,
                                            discountPercent = 0.0,
                                            taxPrice = record.taxPrice,
                                            totalPrice = record.totalPrice
                                        )
                                    )
                                }
                            }
                        }
                        // The adapter gets the rebuilt list only after every item has been added.
                        fragment.itemsAdapter?.setItems(fragment.items)

                        // Prices are cleared and rebuilt the same way, copying name, price and
                        // type.
                        fragment.prices.let { pricesRun ->

                            pricesRun.clear()
                            invoicePrices.forEach {

                                pricesRun.add(
                                    InvoicePriceList(
                                        name = it.name, price = it.price, type = it.type
                                    )
                                )
                            }
                        }

                        fragment.pricesAdapter?.setItems(fragment.prices)
                    } else {
                        fragment.backPressedCallback.isEnabled = false
                        fragment.activity?.onBackPressed()
                    }
                } else {
                    // New invoice: the fragment's current type and default dates are applied to
                    // the form.
                    fragment.changeInvoiceType()
                    fragment.dialogBinding?.editText2?.let {
                        ViewUtils.setDateText(fragment.invoiceDate, it)
                    }
                    fragment.dialogBinding?.editText3?.let {
                        ViewUtils.setDateText(fragment.dueDate, it)
                    }
                }
                // This runs for new and loaded invoices alike, and also after back navigation when
                // data was missing.
                fragment.updateTotals()
            }
        }
    }
}
