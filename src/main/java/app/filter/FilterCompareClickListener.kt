/*
 * Opens a popup of comparison choices, anchored on the tapped child view of a filter row. The
 * row's itemType picks both the menu and its handler. TEXT_TYPE rows get the text menu with a
 * FilterContainMenuListener, and every other type gets the range menu with a
 * FilterRangeMenuListener; each handler receives the row, the fragment, the position and 0.
 */
package app.filter

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.filter.DialogFilterFragment

/**
 * A filter row's compare button (btn_filter): a text row offers the contain-style comparisons,
 * number, price and date rows the range comparisons.
 */
class FilterCompareClickListener(private val fragment: DialogFilterFragment) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast requires the adapter to hold only FilterListModel rows, and position indexes
        // adapter.data directly.
        val item = adapter.data[position] as FilterListModel
        val popup = PopupMenu(fragment.requireContext(), view)
        if (item.itemType == FilterListModel.TEXT_TYPE) {
            popup.menuInflater.inflate(R.menu.popup_menu_filter_text, popup.menu)
            popup.setOnMenuItemClickListener(FilterContainMenuListener(item, fragment, position, 0))
        } else {
            popup.menuInflater.inflate(R.menu.popup_menu_filter_range, popup.menu)
            popup.setOnMenuItemClickListener(FilterRangeMenuListener(item, fragment, position, 0))
        }
        popup.show()
    }
}
