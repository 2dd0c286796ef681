/*
 * Provides pull-to-refresh and row long-press handling for DocumentFragment. Refresh resets page
 * to 0 and marks the view model as refreshing before reloading. onDocumentResource uses that flag
 * to leave the list in place while loading. A long press on a content row of a manual document
 * opens an edit/delete popup, and its actions go to DocumentMenuItemListener together with that
 * row's model.
 */
package app.ui.operation

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.operation.DocumentMenuItemListener as MenuItemClickListener
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener as ItemLongClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentListModel
import com.garvatia.aino.model.DocumentType
import com.garvatia.aino.ui.document.fragment.DocumentFragment

class DocumentListListener(private val fragment: DocumentFragment) : SwipeRefreshLayout.OnRefreshListener,
    ItemLongClickListener {

    override fun onItemLongClick(adapter: BaseListAdapter<*, *>, view: View, position: Int): Boolean {
        val model = adapter.data[position] as DocumentListModel
        // only content rows (view type 1) of manual documents get the edit/delete popup
        if (adapter.getItemViewType(position) != 1) return true
        // Every early exit returns true, so the long press is reported as handled even when no
        // popup appears.
        if (model.type != DocumentType.MANUAL) return true
        // If no holder is bound at this position, the null holder means no popup is shown.
        val holder = adapter.recyclerView.findViewHolderForAdapterPosition(position)
        fragment.context?.let { context ->
            holder?.itemView?.let { itemView ->
                val popupMenu = PopupMenuHelper(context, itemView)
                popupMenu.menuInflater.inflate(R.menu.popup_menu_edit_delete_list, popupMenu.menu)
                val spannable = SpannableString(fragment.getString(R.string.delete))
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorRed)),
                    0,
                    spannable.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                // The item at index 1 gets the red title, with the span covering the whole string
                // from 0 to its length.
                popupMenu.menu.getItem(1).title = spannable
                popupMenu.setOnMenuItemClickListener(MenuItemClickListener(fragment, model))
                popupMenu.show()
            }
        }
        return true
    }

    override fun onRefresh() {
        fragment.page = 0
        fragment.viewModel.isRefresh = true
        fragment.loadDocuments()
    }
}
