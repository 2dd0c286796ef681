/*
 * Maps the selected tab's position to an InvoiceType, stores it on the fragment and asks the
 * fragment to apply it.
 */
package app.invoice

import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.google.android.material.tabs.TabLayout

/**
 * Handles tab switches on the invoice-type tab strip:
 * SALE → PURCHASE → RETURN_FROM_SALE → RETURN_FROM_PURCHASE → WASTE.
 */
class InvoiceTypeTabListener(
    val fragment: OperationInvoiceFragment,
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Positions 0 to 4 follow the order of the tab strip; a null tab or any other position
        // gives null, which leaves the fragment's current type unchanged.
        val newType = when (tab?.position) {
            0 -> InvoiceType.SALE
            1 -> InvoiceType.PURCHASE
            2 -> InvoiceType.RETURN_FROM_SALE
            3 -> InvoiceType.RETURN_FROM_PURCHASE
            4 -> InvoiceType.WASTE
            else -> null
        }
        newType?.let { fragment.invoiceType = it }
        // Runs even when no type was matched, so the fragment re-applies whatever type it already
        // holds.
        fragment.changeInvoiceType()
    }

    /**
     * Leaving a tab or tapping the active tab again does nothing, so reselecting a tab does not
     * reload anything.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
