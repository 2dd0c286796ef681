/*
 * Lists shareholders by name and percent. The percent is formatted by ViewUtils.formatDouble and
 * then followed by a percent sign, so 12.5 shows as that formatted number with % after it.
 * setShareholder replaces the whole list. The two notify methods swap in an empty view: a layout
 * while loading, or a given view when there are no shareholders.
 */
package adapter

import android.content.Context
import android.view.View
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.databinding.ItemShareholderBinding
import com.garvatia.aino.model.ShareholderListModel

/**
 * The shareholders of the shareholder screen: name and percent, with a delete button reported as a child click.
 * The fragment's own list is the adapter's data.
 */
class ShareholderAdapter(layoutResId: Int, data: MutableList<ShareholderListModel>, context: Context) :
    BaseQuickAdapter<ShareholderListModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ShareholderListModel) {
        ItemShareholderBinding.bind(holder.itemView).apply {
            tvName.text = item.name
            tvPercent.text = "${ViewUtils.formatDouble(item.percent)}%"
        }
    }

    /**
     * setList replaces the adapter's data and refreshes every row at once.
     */
    fun setShareholder(list: List<ShareholderListModel>) = setList(list)

    fun notifyLoading(layoutResId: Int) = setEmptyView(layoutResId)

    fun notifyEmpty(view: View) = setEmptyView(view)
}
