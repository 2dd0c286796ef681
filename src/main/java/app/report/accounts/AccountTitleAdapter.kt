package app.report.accounts

import com.garvatia.aino.model.AccountTitleListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.adapter.BaseMultiAdapter
import app.ui.binding.ItemAccountTitleBinding

class AccountTitleAdapter(list: MutableList<AccountTitleListModel>) :
    BaseMultiAdapter(list) {

    /**
     * Only view type 0 is bound; items of other types keep whatever the recycled view showed.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {

        val accountTitle = item as AccountTitleListModel
        if (holder.itemViewType == 0) {
            ItemAccountTitleBinding.bind(holder.itemView).run {
                tvName.text = accountTitle.name

            }
        }
    }
}
