/*
 * Builds the per-invoice popup shown on a long press of a list row, and handles the sort and print
 * menu entries for the invoice screen. On a long press it inflates popup_menu_invoice over the
 * pressed row and colors the delete entry. It then sets or hides the first entry according to the
 * invoice's checkout and draft state before showing the popup. Sort and print follow the same path
 * as in InvoiceListListener: sort opens the sort dialog with the sort items as Gson text, and
 * print sets page 1 and reloads so the data collector opens the print dialog.
 */
package app.invoice.list

import adapter.BaseListAdapter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.ui.invoice.list.InvoiceTabFragment
import compat.ColorResources
import json.GsonBuilderFactory
import listener.ItemLongClickListener
import navigation.NavigationHelper
import popup.PopupMenuHelper
import app.ui.DateTimeJsonAdapter

class InvoicePopupMenuListener(val fragment: InvoiceTabFragment, val mode: Int) :
    ItemLongClickListener,
    PopupMenuHelper.OnMenuItemClickListener {
    override fun onItemLongClick(adapter: BaseListAdapter, view: View, position: Int) {
        val fragment = fragment
        val setItem = adapter.data[position] as InvoiceListModel
        // Only rows of view type 1 get a popup.
        when (adapter.getItemViewType(position)) {
            1 -> {
                // The holder is looked up by adapter position and is null when that row is not
                // laid out. In that case, or when the fragment has no context, no popup is shown.
                val holder = adapter.getRecyclerView().findViewHolderForAdapterPosition(position)
                val context = fragment.context
                if (context != null && holder != null) {
                    holder.itemView?.also {
                        val popupMenu = PopupMenuHelper(context, it)
                        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_invoice, popupMenu.menu)
                        popupMenu.prepareMenu()
                        val value = fragment.getString(R.string.delete)
                        // The delete label is wrapped in a span that colors it colorRed from its
                        // first to its last character, using SPAN_INCLUSIVE_INCLUSIVE.
                        val s = SpannableString(value)
                        s.setSpan(
                            ForegroundColorSpan(
                                ColorResources.ColorCompat.getColor(
                                    context,
                                    R.color.colorRed
                                )
                            ),
                            0,
                            s.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        // Entries are addressed by index, so positions 0 and 2 must match the
                        // order of items in popup_menu_invoice. Reordering that menu resource
                        // changes which entries get these titles.
                        popupMenu.menu.getItem(2).title = s
                        // The first entry is a checkout toggle. It stays visible only for
                        // non-waste, non-draft invoices and offers the opposite of the current
                        // state, so a checked-out invoice gets the ic_popup_no_checkout icon.
                        if (fragment.invoiceType != InvoiceType.WASTE && !setItem.is_draft()) {
                            if (setItem.is_checkout()) {
                                popupMenu.menu.getItem(0).title =
                                    "تغییر وضعیت به تسویه نشده"
                                popupMenu.menu.getItem(0).icon =
                                    ColorResources.DrawableLoader.getDrawable(
                                        context,
                                        R.drawable.ic_popup_no_checkout
                                    )
                            } else {
                                popupMenu.menu.getItem(0).title =
                                    "تغییر وضعیت به تسویه شده"
                                popupMenu.menu.getItem(0).icon =
                                    ColorResources.DrawableLoader.getDrawable(
                                        context,
                                        R.drawable.ic_popup_checkout
                                    )
                            }
                        } else {
                            // For waste invoices and drafts the entry is hidden rather than
                            // removed, so the menu keeps its item positions.
                            popupMenu.menu.getItem(0).isVisible = false
                        }
                        popupMenu.menuItemClickListener = androidx.fragment.app.f_2((setItem), 6, fragment)
                        popupMenu.show()
                    }
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem) {
        val fragment = fragment
        // Mode 1 and any other mode run the same steps, so a change to one branch has to be
        // repeated in the other.
        when(mode) {
            1 -> {
                when (item.itemId) {
                    R.id.action_sort -> {
                        try {
                            val bundle = Bundle()
                            // list_name comes from the lowercased type name, so RETURN_FROM_SALE
                            // gives "invoice_return_from_sale_list_sort".
                            bundle.putString("request_key", fragment.secondRequestKey)
                            bundle.putString(
                                "list_name",
                                "invoice_${fragment.invoiceType.name.lowercase()}_list_sort"
                            )
                            val builder = GsonBuilderFactory()
                            // Here DateTimeJsonAdapter is registered through
                            // registerTypeAdapterFactory, whereas InvoiceListListener uses
                            // registerTypeAdapter, before sortItems is written to the "list"
                            // string.
                            builder.registerTypeAdapterFactory(DateTimeJsonAdapter())
                            val gson = builder.create()
                            bundle.putString("list", gson.toJson(fragment.viewModel.sortItems))
                            // Navigation errors are caught and dropped, leaving the screen
                            // unchanged.
                            NavigationHelper.findNavController(fragment)
                                .navigate(R.id.action_invoiceFragment_to_dialogSortFragment, bundle, null)
                        } catch (ignored: Exception) {
                        }
                    }
                    R.id.action_print -> {
                        // As in InvoiceListListener, print clears isRefresh and sets page 1 before
                        // loadInvoices, so InvoiceDataCollector sends the results to the print
                        // dialog.
                        fragment.viewModel.isRefresh = false
                        fragment.page = 1
                        fragment.loadInvoices()
                    }
                }
            }
            else -> {
                when (item.itemId) {
                    R.id.action_sort -> {
                        try {
                            val bundle = Bundle()
                            bundle.putString("request_key", fragment.secondRequestKey)
                            bundle.putString(
                                "list_name",
                                "invoice_${fragment.invoiceType.name.lowercase()}_list_sort"
                            )
                            val builder = GsonBuilderFactory()
                            builder.registerTypeAdapterFactory(DateTimeJsonAdapter())
                            val gson = builder.create()
                            bundle.putString("list", gson.toJson(fragment.viewModel.sortItems))
                            NavigationHelper.findNavController(fragment).navigate(R.id.action_invoiceFragment_to_dialogSortFragment, bundle, null)
                        } catch (ignored: Exception) {
                        }
                    }
                    R.id.action_print -> {
                        fragment.viewModel.isRefresh = false
                        fragment.page = 1
                        fragment.loadInvoices()
                    }
                }
            }
        }
    }
}
