/*
 * Binds each OptionModel in a BaseQuickAdapter list to a row built from the layoutResId passed in,
 * writing the item's title into the row's title text view.
 */
package app.adapter.option

import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.OptionModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class OptionListAdapter(layoutResId:Int, data:MutableList<OptionModel>?)
    :BaseQuickAdapter<OptionModel, BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder, item: OptionModel) {
        val itemView = helper.itemView
        // A row layout without this view fails at once with an exception naming the missing
        // resource.
        val title = itemView.findViewById<MaterialTextView>(R.id.tv_title_list)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(R.id.tv_title_list)
            )
        val cardView = itemView as MaterialCardView

        title.text = item.title
    }
}
