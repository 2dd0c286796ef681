/*
 * Binds each UpdateChange to an item view, showing its title and description.
 */
package app.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.databinding.ItemUpdateBinding
import com.garvatia.aino.model.UpdateChange

/** The update notice's list of changes: each version's title and what it changed. */
class UpdateChangeAdapter(layoutResId: Int, data: MutableList<UpdateChange>?) :
    BaseQuickAdapter<UpdateChange, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: UpdateChange) {
        // The binding is rebuilt from the holder's view on every bind, so no binding is cached in
        // the holder.
        val binding = ItemUpdateBinding.bind(holder.itemView)
        binding.tvTitle.text = item.title
        binding.tvDescription.text = item.description
    }
}
