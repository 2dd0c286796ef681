/*
 * Opens the price dialog for editing when a row of the additions and deductions list is tapped,
 * for kind 21 only. The row's InvoicePricesList item supplies the name and price in the navigation
 * arguments. The list screen's resultKey goes with them under request_key, so the dialog posts its
 * result back to that key.
 */
package com.garvatia.aino.ui.invoice.operation.prices

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoicePricesList

/**
 * A row of the additions or deductions (21: kind 21 of keyboard/input/CommitHandler, moved here with that screen):
 * opens the price dialog on it.
 */
class InvoicePriceItemListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : OnItemClickListener {
    override fun onItemClick(
        adapter: BaseListAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (kind) {
            21 -> {
                val fragment = target as InvoicePriceFragment
                // adapter.data must hold InvoicePricesList items. position indexes it directly, so
                // a position past the end throws before editIndex is set.
                val item = adapter.data[position] as InvoicePricesList
                // The tapped index is stored before the dialog opens. It stays set even if
                // navigation throws.
                fragment.editIndex = position
                // Any navigation exception is swallowed, so a failed navigate leaves the screen as
                // it is.
                try {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.resultKey)
                        putString("name", item.name)
                        // No type is passed here, unlike the add path in handleExtras, which sends
                        // a type and no name or price.
                        putLong("price", item.price)
                    }
                    NavigationHelper.findNavController(fragment)
                        .navigate(
                            R.id.action_invoicePriceFragment_to_dialogAddInvoicePriceItemFragment,
                            bundle,
                            null
                        )
                } catch (_: Exception) {
                }
            }

        }
    }
}
