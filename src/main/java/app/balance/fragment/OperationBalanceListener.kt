/*
 * Handles taps on child views in the operation balance list and swipe-to-refresh for
 * OperationBalanceFragment. For rows of view type 1, it opens a popup anchored to the tapped row,
 * shows the second menu entry in red with the delete text, and sends the chosen item and that
 * row's model to fragment.onListMenuItemClick. A refresh sets the view model's isRefreshing flag
 * first and then calls fragment.loadBalances.
 */
package app.balance.fragment

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener as ItemLongClickListener
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import com.garvatia.aino.R
import com.garvatia.aino.model.OperationBalanceListModel
import com.garvatia.aino.ui.balance.fragment.OperationBalanceFragment

class OperationBalanceListener(val fragment: OperationBalanceFragment) :
    SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener {
    override fun onItemChildClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {
        // The cast assumes every adapter item is an OperationBalanceListModel; any other type
        // throws ClassCastException.
        val listModel = adapter.data[position] as OperationBalanceListModel
        val itemViewType = adapter.getItemViewType(position)

        // Only view type 1 reacts, and taps on any other type do nothing.
        when (itemViewType) {
            1 -> {
                // A row that is not laid out has no holder to anchor the popup, so the tap is
                // ignored.
                val holder =
                    adapter.recyclerView.findViewHolderForAdapterPosition(position) ?: return
                val context = fragment.context
                // No popup appears when hideAddButton is set or the fragment has no context.
                if (!fragment.hideAddButton && context != null) {
                    val popupMenuHelper =
                        PopupMenuHelper(context, holder.itemView)
                    val inflater = popupMenuHelper.menuInflater
                    val menu = popupMenuHelper.menu
                    inflater.inflate(R.menu.popup_menu_edit_delete_list, menu)

                    // Show the delete entry in red
                    val spannable = SpannableString(fragment.getString(R.string.delete))

                    val redColor = ContextCompat.getColor(context, R.color.colorRed)
                    spannable.setSpan(
                        ForegroundColorSpan(redColor), 0, spannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // Index 1 depends on the menu resource order, and its title is replaced with
                    // the red span.
                    menu.getItem(1).title = spannable

                    popupMenuHelper.setOnMenuItemClickListener(
                        PopupMenuHelper.OnMenuItemClickListener { item ->
                            fragment.onListMenuItemClick(item, listModel)
                        })
                    popupMenuHelper.show()

                }
            }
        }



    }

    override fun onRefresh() {
        // The flag is set before the load starts, so code that reads it during this load sees
        // true.
        fragment.viewModel.isRefreshing = true
        fragment.loadBalances()
    }
}
