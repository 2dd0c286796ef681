/*
 * Handles three kinds of events for `TransferFragment`: long-pressing a row, pull-to-refresh, and
 * the sort and print menu items. Refresh and print both set the fragment's `pageIndex` and its
 * view model's `refresh` flag before calling `loadTransfers`. `TransferDataCoroutine` reads those
 * two values to decide whether the result fills the list or becomes a printed report. Sort instead
 * sends the current filters as JSON to a sort dialog.
 */
package app.transfer.list

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.TransferListModel
import com.garvatia.aino.ui.transfer.list.TransferFragment
import app.transfer.list.TransferClickListener as MenuItemClickListener
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener as ItemLongClickListener

class TransferListEventHandler(private val fragment: TransferFragment) : SwipeRefreshLayout.OnRefreshListener,
    ItemLongClickListener, PopupMenuHelper.OnMenuItemClickListener {

    override fun onItemLongClick(adapter: BaseListAdapter<*, *>, view: View, position: Int): Boolean {
        // The cast runs for any row, header included, before the type check below.
        val model = adapter.data[position] as TransferListModel
        // Only transfer rows (type 1) get a menu. A long-press on the header is still consumed,
        // because the method always returns true.
        if (adapter.getItemViewType(position) == 1) {
            // The holder is null when the row is not currently laid out. In that case no menu
            // appears.
            val vh = adapter.recyclerView.findViewHolderForAdapterPosition(position)
            val ctx = fragment.context
            if (ctx != null && vh != null) {
                vh.itemView?.let {
                    val popupMenu = PopupMenuHelper(ctx, it)
                    popupMenu.menuInflater.inflate(R.menu.popup_menu_edit_delete_list, popupMenu.menu)
                    val s = SpannableString(fragment.getString(R.string.delete))
                    s.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.colorRed)),
                        0,
                        s.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // Replaces the title of the menu's second item with the delete string coloured
                    // red.
                    popupMenu.menu.getItem(1).setTitle(s)
                    // The row's model and the fixed value 12 go to `TransferClickListener`, which
                    // handles the chosen item.
                    popupMenu.setOnMenuItemClickListener(MenuItemClickListener(fragment, 12, model))
                    popupMenu.show()
                }
            }
        }
        return true
    }

    /**
     * `pageIndex` 0 with `refresh` true keeps the current list visible while loading and refills
     * it on success.
     */
    override fun onRefresh() {
        fragment.pageIndex = 0
        fragment.viewModel.refresh = true
        fragment.loadTransfers()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> try {
                val bundle = Bundle()
                bundle.putString("request_key", fragment.filterRequestKey)
                bundle.putString("list_name", "transfer_list_sort")
                val gsonBuilder = GsonBuilder()
                // `DateTime` values in the filters are written through `DateTimeJsonAdapter`
                // rather than by Gson's field reflection.
                gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                val listString: String = gsonBuilder.create().toJson(fragment.viewModel.filters)
                bundle.putString("list", listString)
                val navController = NavigationHelper.findNavController(fragment)
                navController.navigate(R.id.action_transferFragment_to_dialogSortFragment, bundle, null)
            } catch (_: Exception) {
            }

            // `refresh` false with `pageIndex` 1 makes the next result show progress and then open
            // the print dialog. `pageIndex` is set back to 0 only after a successful result.
            R.id.action_print -> {
                fragment.viewModel.refresh = false
                fragment.pageIndex = 1
                fragment.loadTransfers()
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }
}
