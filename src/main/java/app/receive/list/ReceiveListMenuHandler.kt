/*
 * Handles long presses on receive-list rows, pull-to-refresh and toolbar menu clicks for a
 * ReceiveListFragment, changing its paging fields and view model before asking it to reload. A
 * long press on a row of view type 1 shows a popup inflated from popup_menu_edit_delete_list.
 * Clicks in that popup go to a PaymentRowMenuListener built from the fragment, the constant 11 and
 * the pressed item. Refresh and the print item both end in loadReceivePayments, but each first
 * sets a different page and syncing flag. The sort item opens a sort dialog with the current
 * filters serialised to JSON.
 */
package app.receive.list

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.payment.list.PaymentRowMenuListener as MenuItemClickListener
import org.joda.time.DateTime
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivePaymentListModel
import com.google.gson.GsonBuilder
import app.ui.DateTimeJsonAdapter
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener as ItemLongClickListener

class ReceiveListMenuHandler(
    private val fragment: ReceiveListFragment,
    private val mode: Int,
) : OnRefreshListener, ItemLongClickListener,
    OnMenuItemClickListener {
    override fun onItemLongClick(adapter: BaseListAdapter<*, *>, view: View, pos: Int): Boolean {
        // The cast happens before the view-type check, so every entry in the adapter data must be
        // a ReceivePaymentListModel.
        val item = adapter.data[pos] as ReceivePaymentListModel
        if (adapter.getItemViewType(pos) == 1) {
            // The popup is anchored to the row's view holder. That holder is null when the row at
            // pos is not laid out, and then no menu appears.
            val vh = adapter.recyclerView.findViewHolderForAdapterPosition(pos)
            val context = fragment.context
            if (context != null && vh != null && vh.itemView != null) {
                val popupMenu = PopupMenuHelper(context, vh.itemView)
                popupMenu.menuInflater.inflate(R.menu.popup_menu_edit_delete_list, popupMenu.menu)
                val deleteStr = fragment.getString(R.string.delete)
                val spannableStr = SpannableString(deleteStr)
                val deleteItemColor = ContextCompat.getColor(context, R.color.colorRed)
                // The span runs from 0 to the string's length, so the whole delete label is drawn
                // in colorRed.
                spannableStr.setSpan(
                    ForegroundColorSpan(deleteItemColor),
                    0,
                    spannableStr.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                )
                // This replaces the title of the second menu item, so the inflated menu must hold
                // at least two items or getItem throws.
                popupMenu.menu.getItem(1).title = spannableStr
                popupMenu.setOnMenuItemClickListener(MenuItemClickListener(fragment, 11, item))
                popupMenu.show()
            }
        }
        // Returning true consumes the long press even when no popup was shown.
        return true
    }

    override fun onRefresh() {
        // A refresh restarts at page 0 with syncing on, whereas the print item sets page 1 with
        // syncing off before the same reload.
        fragment.currentPage = 0
        fragment.viewModel.isSyncing = true
        fragment.loadReceivePayments()
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (mode) {
            2 -> {
                if (menuItem.itemId == R.id.action_sort) {
                    try {
                        // list_name comes from the receive type's name in lower case, so a type
                        // named ABC yields receive_abc_list_sort.
                        val bundle = bundleOf(
                            "request_key" to fragment.refreshResultKey,
                            "list_name" to "receive_${fragment.receiveType.name.lowercase()}_list_sort",
                            "list" to GsonBuilder().apply {
                                // The sort is serialised with the same DateTime adapter that
                                // the dialog reading "list" is expected to use.
                                registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                            }.create().toJson(
                                fragment.viewModel.filters,
                            ),
                        )
                        // Any exception from building the bundle or navigating is caught and
                        // dropped, and the screen stays as it was.
                        NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_receiveFragment_to_dialogSortFragment, bundle, null)
                    } catch (_: Exception) {
                    }
                } else if (menuItem.itemId == R.id.action_print) {
                    fragment.viewModel.isSyncing = false
                    fragment.currentPage = 1
                    fragment.loadReceivePayments()
                }
            }

            else -> {
                // This branch runs the same sort and print steps as the mode 2 branch, so every
                // mode other than 2 gets this behaviour.
                if (menuItem.itemId == R.id.action_sort) {
                    try {
                        val bundle = bundleOf(
                            "request_key" to fragment.refreshResultKey,
                            "list_name" to "receive_${fragment.receiveType.name.lowercase()}_list_sort",
                            "list" to GsonBuilder().apply {
                                registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                            }.create().toJson(
                                fragment.viewModel.filters,
                            ),
                        )
                        NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_receiveFragment_to_dialogSortFragment, bundle, null)
                    } catch (_: Exception) {
                    }
                } else if (menuItem.itemId == R.id.action_print) {
                    fragment.viewModel.isSyncing = false
                    fragment.currentPage = 1
                    fragment.loadReceivePayments()
                }
            }
        }
        // Every menu click is reported as handled, including items that match neither id.
        return true
    }
}
