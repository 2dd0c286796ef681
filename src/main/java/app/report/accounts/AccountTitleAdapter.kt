/*
 * Adapter for a row of account titles, where each AccountTitleListModel picks one of three
 * registered layouts by its item type and only the title layout receives data from the item.
 */
package app.report.accounts

import com.garvatia.aino.model.AccountTitleListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter as BaseMultiAdapter
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemAccountTitleBinding

class AccountTitleAdapter(list: MutableList<AccountTitleListModel>?) :
    BaseMultiAdapter<AccountTitleListModel, BaseViewHolder>(list) {

    init {
        // The view types 0, 1 and 2 of the title list: a title, the start icon and the mark between two titles.
        addItemType(0, R.layout.item_account_title)
        addItemType(1, R.layout.item_account_icon)
        addItemType(2, R.layout.item_account_point)
    }

    override fun convert(holder: BaseViewHolder, item: AccountTitleListModel) {

        val accountTitle = item as AccountTitleListModel
        // Icon and mark rows use fixed layouts, so only type 0 binds the item's name.
        if (holder.itemViewType == 0) {
            ItemAccountTitleBinding.bind(holder.itemView).run {
                tvName.text = accountTitle.name

            }
        }
    }
}
