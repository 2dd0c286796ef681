/*
 * Handles user input on the invoice list screen: a row tap, a pull-to-refresh gesture and the
 * toolbar menu, each forwarded to InvoiceTabFragment. A tap on an invoice row opens the invoice
 * view with the row's id. Refresh and print do not act directly: they set fragment.page and
 * viewModel.isRefresh and call loadInvoices, and InvoiceDataCollector reads those flags when the
 * results arrive. Sort opens a dialog and passes it the current sort items as a Gson string.
 */
package app.invoice.list

import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment as InvoiceTabFragment
import com.google.gson.GsonBuilder as GsonBuilderFactory
import com.chad.library.adapter.base.listener.OnItemClickListener
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import app.ui.DateTimeJsonAdapter
import org.joda.time.DateTime

/**
 * mode selects a branch in onMenuItemClick. Mode 2, mode 3 and every other value run the same
 * steps, so a change to one branch has to be repeated in all three to keep the modes consistent.
 */
class InvoiceListListener(val fragment: InvoiceTabFragment, val mode: Int) :
    SwipeRefreshLayout.OnRefreshListener,
    OnItemClickListener,
    PopupMenuHelper.OnMenuItemClickListener {
    override fun onItemClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {
        val fragment = fragment
        val setItem = adapter.data[position] as InvoiceListModel
        // Only rows of view type 1 react to taps; rows of other types do nothing.
        when (adapter.getItemViewType(position)) {
            1 -> {
                try {
                    val bundle = Bundle()
                    // The invoice id is passed under "invoice_id", and the target destination has
                    // to read that same key.
                    bundle.putLong("invoice_id", setItem.id)
                    NavigationHelper.findNavController(fragment)
                        .navigate(R.id.action_invoiceFragment_to_invoiceViewFragment, bundle, null)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Setting page 0 with isRefresh true makes the collector leave the list and swipe view alone
     * while loading, then refill the list on success.
     */
    override fun onRefresh() {
        val fragment = fragment
        fragment.page = 0
        fragment.viewModel.isRefresh = true
        fragment.loadInvoices()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment = fragment
        when(mode) {
            2 -> {
                when (item.itemId) {
                    R.id.action_sort -> {
                        try {
                            val bundle = Bundle()
                            // secondRequestKey is passed as request_key. list_name is built from
                            // the lowercased type name, so SALE gives "invoice_sale_list_sort".
                            bundle.putString("request_key", fragment.secondRequestKey)
                            bundle.putString(
                                "list_name",
                                "invoice_${fragment.invoiceType.name.lowercase()}_list_sort"
                            )
                            val builder = GsonBuilderFactory()
                            // sortItems is serialized with DateTimeJsonAdapter registered, so
                            // the dialog must read the "list" string with a matching Gson setup.
                            builder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                            val gson = builder.create()
                            bundle.putString("list", gson.toJson(fragment.viewModel.sortItems))
                            // Any exception from navigation, including findNavController failing
                            // to find a controller for the fragment, is caught and dropped,
                            // leaving the screen unchanged.
                            NavigationHelper.findNavController(fragment)
                                .navigate(R.id.action_invoiceFragment_to_dialogSortFragment, bundle, null)
                        } catch (ignored: Exception) {
                        }
                    }
                    R.id.action_print -> {
                        // Print clears isRefresh and sets page 1 before loading. The collector
                        // then shows the fragment's progress and, on success, opens the print
                        // dialog instead of filling the list.
                        fragment.viewModel.isRefresh = false
                        fragment.page = 1
                        fragment.loadInvoices()
                    }
                }
            }
            3 -> {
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
                            builder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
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
                            builder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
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
        // true is returned for every item, matched or not, so the click always counts as handled.
        return true
    }
}
