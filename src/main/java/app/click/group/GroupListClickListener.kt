/*
 * Handles two list gestures: a long press on a row opens a popup menu anchored to that row, with
 * its second entry titled in red, and pull-to-refresh reloads the groups flagged as a swipe
 * refresh. Menu choices go to the fragment's onGroupMenuItemClick together with the pressed row's
 * model.
 */
package app.click.group

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat
import com.garvatia.aino.R
import com.garvatia.aino.model.GroupListModel
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener as ItemLongClickListener
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper

class GroupListClickListener(private val fragment: GroupFragment):
    SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener {

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val context = fragment.context
        // The row's model is looked up by adapter position, and the cast assumes every item is a
        // GroupListModel.
        val item = adapter.data[position] as GroupListModel
        val viewHolder: RecyclerView.ViewHolder? = adapter.recyclerView.findViewHolderForLayoutPosition(position)

        // Without a context or an on-screen view holder no menu appears, yet the press is still
        // consumed by returning true.
        if (context != null && viewHolder != null) {
            val popupMenu = PopupMenuHelper(context, viewHolder.itemView)

            val popupMenuInflater = popupMenu.menuInflater
            popupMenuInflater.inflate(R.menu.popup_menu_edit_delete_list, popupMenu.menu)
            popupMenu.setForceShowIcon(true)

            // Show the delete entry in red
            val stringDelete = fragment.getString(R.string.delete)
            val spannableString = SpannableString(stringDelete)
            val color = ContextCompat.getColor(context, R.color.colorRed)
            val foregroundColorSpan = ForegroundColorSpan(color)
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Index 1 is the second menu item, so the menu must keep the delete entry there.
            popupMenu.menu.getItem(1).title = spannableString

            popupMenu.setOnMenuItemClickListener { menuItem ->
                fragment.onGroupMenuItemClick(menuItem, item)
            }
            popupMenu.show()
        }
        return true
    }

    override fun onRefresh() {
        // Set to true so GroupDataCollector leaves the swipe spinner as the only progress
        // indicator.
        fragment.viewModel.fetchInProgress = true
        fragment.loadGroups()
    }
}
