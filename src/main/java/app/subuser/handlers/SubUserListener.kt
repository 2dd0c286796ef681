/*
 * Handles pull-to-refresh and row taps for the sub-user list in SubUserFragment. A refresh marks
 * the fragment as started and reloads the users. A tap on any row whose type is not OWNER opens a
 * popup menu, and choosing from it passes that row to fragment.delete.
 */
package app.subuser.handlers

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.SubBusinessType
import com.garvatia.aino.model.SubUserItem
import com.garvatia.aino.ui.subuser.fragment.SubUserFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Listener for sub-user related events.
 */
class SubUserListener(
    private val fragment: SubUserFragment
) : SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    override fun onRefresh() {
        // isStarted is set before loading, so SubUserDataLoader passes it to handleLoadResult for
        // this load.
        fragment.isStarted = true
        fragment.loadUsers()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as SubUserItem
        // The view holder is null when the row is not laid out, and then no popup appears.
        val viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position)
        // The owner of the business cannot be removed
        if (item.type == SubBusinessType.OWNER) return
        fragment.context?.let { context ->
            viewHolder?.itemView?.let { itemView ->
                PopupMenu(context, itemView).run {
                    menuInflater.inflate(R.menu.popup_menu_delete_list, menu)
                    val text = fragment.getString(R.string.delete)
                    val spannableString = SpannableString(text)
                    val color = ContextCompat.getColor(context, R.color.colorRed)
                    // The span covers the whole title, so the delete entry is drawn red. The menu
                    // resource must hold at least one item.
                    spannableString.setSpan(ForegroundColorSpan(color), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    menu.getItem(0).title = spannableString
                    // Any menu item triggers delete; returning true marks the click as handled.
                    setOnMenuItemClickListener {
                        fragment.delete(item)
                        true
                    }
                    show()
                }
            }
        }
    }
}
