/*
 * Opens a sort and print popup on the clicked view, choosing the item handler from index.
 */
package app.receive.list

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.garvatia.aino.R

/**
 * The receive list's "more" button (index 0 contact, 1 other, 2 income receipts, as payments'
 * SortMenuClickListener): a sort and print popup anchored on the button.
 */
class ReceiveClickListener(private val fragment: ReceiveListFragment, private val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Nothing opens while the fragment has no context.
        val context = fragment.context ?: return
        val popup = PopupMenu(context, view)
        popup.menuInflater.inflate(R.menu.popup_menu_print_sort, popup.menu)
        // Index 0 gets ReceiveListMenuHandler with 2, index 1 gets ReceiveListItemHandler, and any
        // other index, such as 2, gets ReceiveListMenuHandler with 1.
        popup.setOnMenuItemClickListener(
            when (index) {
                0 -> ReceiveListMenuHandler(fragment, 2)
                1 -> ReceiveListItemHandler(fragment)
                else -> ReceiveListMenuHandler(fragment, 1)
            }
        )
        popup.show()
    }
}
