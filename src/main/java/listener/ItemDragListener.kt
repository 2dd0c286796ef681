/*
 * Adapts the list library's drag module callbacks to three simpler methods. Implementers supply
 * onDragStart, onDragMoving and onDragEnd, and the default overrides forward the library's events
 * to them, dropping the view holders and the move's source and target positions.
 */
package listener

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener

/**
 * A list row's drag, as app/drag/ItemDragCallback and the invoice form's item list report it: start, moving, end; on
 * the list adapter's drag module it hears the module's own drag events.
 */
interface ItemDragListener : OnItemDragListener {
    fun onDragStart(position: Int)
    fun onDragMoving()
    fun onDragEnd(position: Int)

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) = onDragStart(pos)
    override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) = onDragMoving()
    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) = onDragEnd(pos)
}
