/*
 * Handles taps on receive-list rows and clicks on the list's toolbar menu for one
 * ReceiveListFragment, whose nav controller, view model and paging fields it reads and writes. A
 * row tap opens the detail screen with the row's id. The sort item opens a sort dialog that
 * carries the current filters as JSON. The print item resets paging and asks the fragment to
 * reload.
 */
package app.receive.list

import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivePaymentListModel
import com.google.gson.GsonBuilder
import app.ui.DateTimeJsonAdapter
import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener as BackupListItemClickListener
import org.joda.time.DateTime

class ReceiveListItemHandler(
    private val fragment: ReceiveListFragment,
) : BackupListItemClickListener,
    OnMenuItemClickListener {
    override fun onItemClick(adapter: BaseListAdapter<*, *>, view: View, pos: Int) {
        // The cast runs before the view-type check, so every entry in the adapter data must be a
        // ReceivePaymentListModel or this throws.
        val item = adapter.data[pos] as ReceivePaymentListModel
        if (adapter.getItemViewType(pos) == 1) {
            try {
                // Any navigation error is caught and dropped, so a failed navigate leaves the list
                // unchanged.
                NavHostFragment.findNavController(fragment).navigate(
                    R.id.action_receiveFragment_to_receiveViewFragment, bundleOf(
                        "receive_id" to item.id,
                    ), null
                )
            } catch (_: Exception) {
            }
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_sort) {
            try {
                // list_name is built from the receive type's name in lower case, so a type named
                // ABC gives receive_abc_list_sort.
                val bundle = bundleOf(
                    "request_key" to fragment.refreshResultKey,
                    "list_name" to "receive_${fragment.receiveType.name.lowercase()}_list_sort",
                    "list" to GsonBuilder().apply {
                        registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                    }.create().toJson(fragment.viewModel.filters)
                )
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.action_receiveFragment_to_dialogSortFragment, bundle, null)
            } catch (_: Exception) {
            }
        } else if (menuItem.itemId == R.id.action_print) {
            // This reload uses page 1 with syncing off, unlike pull-to-refresh, which uses page 0
            // with syncing on.
            fragment.viewModel.isSyncing = false
            fragment.currentPage = 1
            fragment.loadReceivePayments()
        }
        // Returns true for any item, so every menu click counts as handled.
        return true
    }
}
