/*
 * Handles taps and long presses on the source chooser list. A tap sends the chosen source's id
 * back as a fragment result under fragment.requestKey and leaves the screen, and a long press
 * opens an edit/delete popup whose actions go to SourceChooseActionListener.
 */
package app.choose

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import app.choose.SourceChooseActionListener as MenuItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener as BackupListItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener as ItemLongClickListener
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import androidx.fragment.app.setFragmentResult
import androidx.core.content.ContextCompat
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.ui.choose.SourceChooseFragment

class SourceChooseClickListener(private val fragment: SourceChooseFragment): BackupListItemClickListener,
    ItemLongClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        // The adapter must hold SourceListModel items, and the id is returned under the
        // "source_id" key.
        val selectedList = (adapter.data[position] as SourceListModel)

        val bundle = Bundle().apply {
            putLong("source_id", selectedList.id)
        }
        // The result is set before popping the back stack, so it is already queued for the
        // fragment that listens on requestKey.
        fragment.setFragmentResult(fragment.requestKey, bundle)

        NavigationHelper.findNavController(fragment).popBackStack()
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int): Boolean {
        val item = (adapter.data[position] as SourceListModel)
        // When the row has no laid-out holder, no popup appears, but the press is still consumed.
        val holder = adapter.recyclerView.findViewHolderForAdapterPosition(position)
        val context = fragment.context
        if (context != null && holder != null && holder.itemView != null) {
            PopupMenuHelper(context,holder.itemView).apply {
                menuInflater.inflate(R.menu.popup_menu_edit_delete_list, menu)

                setForceShowIcon(true)

                //Delete title set color
                val deleteTitle = fragment.getString(R.string.delete)
                val spannable = SpannableString(deleteTitle)
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorRed)),
                    0,
                    spannable.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                // The menu resource must have at least two items, with the delete entry at index
                // 1.
                menu.getItem(1).title = spannable
                // The long-pressed item and the fragment go to the action listener, and the number
                // 4 is passed through unchanged.
                setOnMenuItemClickListener(MenuItemClickListener(item, 4, fragment))
                show()


            }
        }
        return true
    }


}
