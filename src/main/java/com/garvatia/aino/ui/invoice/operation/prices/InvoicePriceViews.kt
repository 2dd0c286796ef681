/*
 * Groups the views of the additions and deductions list screen and of its price dialog, and holds
 * that list screen's add action. InvoicePriceListViews keeps the names the list code uses,
 * whatever the view types are. InvoicePriceItemViews gives the dialog's two edit fields extra
 * names that point at the same views. handleExtras opens the same dialog destination that a row
 * tap opens, but for a new entry.
 */
package com.garvatia.aino.ui.invoice.operation.prices

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoicePriceType
import com.garvatia.aino.model.InvoicePricesList
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

/**
 * The views of an invoice's additions or deductions (res/layout/fragment_invoice_price.xml) as InvoicePriceFragment
 * looks them up, under the names it gives them (those of the shared ProductItemBinding's list variant): the app bar,
 * add, back, done, the list and the title.
 */
class InvoicePriceListViews(
    val root: CoordinatorLayout,
    val imageView: AppBarLayout,
    val priceText: ExtendedFloatingActionButton,
    val deleteButton: MaterialButton,
    val cardView: MaterialButton,
    val referenceText: RecyclerView,
    val nameText: MaterialTextView,
)

/**
 * The views of an addition's or deduction's dialog (res/layout/dialog_add_invoice_price_item.xml) as
 * DialogAddInvoicePriceItemFragment looks them up, and under the names its done button and price field give them.
 */
class InvoicePriceItemViews(
    @JvmField val root: CoordinatorLayout,
    @JvmField val backButton: MaterialButton,
    @JvmField val doneButton: MaterialButton,
    @JvmField val nameLayout: TextInputLayout,
    @JvmField val priceLayout: TextInputLayout,
    @JvmField val scroll: NestedScrollView,
    @JvmField val titleText: MaterialTextView,
    @JvmField val nameText: TextInputEditText,
    @JvmField val priceText: TextInputEditText,
    @JvmField val variant: Int,
) {
    // The done button's and the price calculator's names.
    @JvmField val nameInput = nameText
    /**
     * priceInput and etPrice are both priceText, so the done button and the price calculator work
     * on one field.
     */
    @JvmField val priceInput = priceText
    @JvmField val etPrice = priceText
}

/** The add button: the price dialog opens on a new addition or deduction of [type], which the list appends. */
fun InvoicePriceFragment.handleExtras(screen: Class<*>, type: InvoicePriceType, prices: List<InvoicePricesList>) {
    // -1 marks an add, whereas InvoicePriceItemListener stores the tapped row's position for an
    // edit. The value is set before navigating, so it stays -1 even if navigation fails.
    editIndex = -1
    try {
        val bundle = Bundle()
        bundle.putString("request_key", resultKey)
        // The dialog receives the enum ordinal, not its name, so reordering InvoicePriceType's
        // constants changes which type a given number means.
        bundle.putInt("type", type.ordinal)
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_invoicePriceFragment_to_dialogAddInvoicePriceItemFragment, bundle, null)
    } catch (e: Exception) {
    }
}
