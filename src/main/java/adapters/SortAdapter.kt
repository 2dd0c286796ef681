/*
 * Marks the row whose adapter position equals SortState.selectedPosition as the chosen sort field,
 * showing its arrow and clean button; every other row hides both. The arrow is turned 180 degrees
 * only when sortType is exactly "desc". Any other value leaves it at 0.
 */
package adapters

import android.view.View
import app.ui.sort.SortState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel

/**
 * The sort dialog's rows: a list's sortable fields; the chosen one shows its direction and the
 * clean button (SortState holds the choice).
 */
class SortAdapter(layoutResId: Int, data: MutableList<FilterListModel>?) :
    BaseQuickAdapter<FilterListModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: FilterListModel) {
        // bindingAdapterPosition is the row's place in this adapter at bind time, so the highlight
        // follows whichever row sits at the stored position.
        val selected = holder.bindingAdapterPosition == SortState.selectedPosition
        holder.setText(R.id.tv_title, item.title)
        holder.setVisible(R.id.img_sort, selected)
        holder.setVisible(R.id.btn_clean, selected)
        holder.getView<View>(R.id.img_sort).rotation = if (SortState.sortType == "desc") 180f else 0f
    }
}
