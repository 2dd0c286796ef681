/*
 * Flips the tapped print column's visible flag on its own model and redraws only that row, so the
 * print dialog reads the choice straight from the list's models; a kind other than 6 ignores the
 * tap.
 */
package handlers

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.model.PrintTableListModel

/**
 * Row taps of the lists that hand it their kind. Kind 6: the print dialog's columns, where a tap shows or
 * hides the column in the print.
 */
class AdapterCallback(private val kind: Int) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            6 -> {
                val column = adapter.getItem(position) as PrintTableListModel
                column.visible = !column.visible
                adapter.notifyItemChanged(position)
            }
        }
    }
}
