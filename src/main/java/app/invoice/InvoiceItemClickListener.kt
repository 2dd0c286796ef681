/*
 * Opens the invoice item edit dialog for the tapped row. The row's position is stored before
 * anything else, so it is set even if navigation fails. The bundle carries the row as Gson JSON,
 * the invoice type as its ordinal, the taxFree flag under "tax_disable" and taxPercent.
 */
package app.invoice

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.google.gson.Gson

/**
 * A tap on one of the invoice form's items (kind 14): opens the item dialog on it. The dialog answers under the
 * form's item request key with the edited item, which replaces the row at selectedItemIndex.
 */
class InvoiceItemClickListener(private val kind: Int, private val fragment: OperationInvoiceFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as InvoiceItemsList
        fragment.selectedItemIndex = position
        // Any exception from building the bundle or navigating, such as the action not existing
        // from the current destination, is swallowed, so the tap then does nothing visible.
        try {
            val bundle = Bundle()
            bundle.putString("request_key", fragment.itemRequestKey)
            bundle.putString("item", Gson().toJson(item))
            // Passing the ordinal ties the receiver to the enum's declaration order; reordering
            // its constants changes which type the dialog reads.
            bundle.putInt("invoice_type", fragment.invoiceType.ordinal)
            bundle.putBoolean("tax_disable", fragment.taxFree)
            bundle.putDouble("tax_percent", fragment.taxPercent)
            NavHostFragment.findNavController(fragment)
                .navigate(R.id.action_operationInvoiceFragment_to_dialogEditInvoiceItemFragment, bundle, null)
        } catch (e: Exception) {
        }
    }
}
