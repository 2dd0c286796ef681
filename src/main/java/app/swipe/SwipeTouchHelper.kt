/*
 * Builds one ItemTouchHelper for an adapter's list from an ItemDragCallback that receives this
 * helper as its dragConfig. The callback can then reach the adapter and the position checks below.
 * Dragging is allowed in all four directions, while swiping is allowed only toward the end edge.
 * The touchHelper has no effect until attachToRecyclerView is called on it.
 */
package app.swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.drag.DragConfig
import app.drag.ItemDragCallback
import app.list.BaseListAdapter

/**
 * Единый хелпер для Swipe и Drag & Drop функциональности
 */
class SwipeTouchHelper(val adapter: BaseListAdapter<*,*>) {

    var swipeEnabled = false

    var callbacks: DragConfig? = null

    // Основной ItemTouchHelper
    val touchHelper: ItemTouchHelper =
        ItemDragCallback().apply {
            swipeThreshold = 0.1f
            moveThreshold = 0.7f
            dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                      ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            swipeFlags = ItemTouchHelper.END
            dragConfig = this@SwipeTouchHelper
        }.let { ItemTouchHelper(it) }

    /**
     * Получает позицию ViewHolder в адаптере
     */
    fun getViewHolderPosition(viewHolder: RecyclerView.ViewHolder): Int {
        // Can be RecyclerView.NO_POSITION (-1) while the adapter has pending updates, so callers
        // should check the result with isValidPosition.
        return viewHolder.adapterPosition
    }

    /**
     * Проверяет валидность позиции
     */
    fun isValidPosition(position: Int): Boolean {
        // Accepts 0 up to size minus one; with 5 items, 0 to 4 pass, and -1 or 5 fail.
        return position >= 0 && position < adapter.data.size
    }

}
