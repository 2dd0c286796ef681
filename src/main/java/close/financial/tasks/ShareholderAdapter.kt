/*
 * Binds each CloseFinancialYearListModel to an item_financial_shareholder row. The title label
 * reads profit or loss depending on the parent fragment's isReady flag. The name, percent and
 * formatted price come from the item itself. The adapter starts with a null data list, so rows
 * appear only once data is handed to the BaseQuickAdapter.
 */
package close.financial.tasks

import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemFinancialShareholderBinding
import com.garvatia.aino.model.CloseFinancialYearListModel
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.AmountFormatter
import app.ui.ViewUtils

class ShareholderAdapter(
    val parentFrag: CloseFinancialYearFragment,
    val currencyHelper: AmountFormatter
) : BaseQuickAdapter<CloseFinancialYearListModel, BaseViewHolder>(R.layout.item_financial_shareholder, null) {
    override fun convert(holder: BaseViewHolder, item: CloseFinancialYearListModel) {
        ItemFinancialShareholderBinding.bind(holder.itemView).apply {
            tvTitlePrice.apply {
                // isReady is read at each bind, so rows bound before and after it changes can show
                // different labels until they are rebound.
                if (parentFrag.isReady)
                    text = context.getString(R.string.profit_colon)
                else
                    text = context.getString(R.string.loss_colon)
            }
            tvName.text = item.name
            // The percent sign is appended to whatever text formatDouble returns.
            tvPercent.text = "${ViewUtils.formatDouble(item.percent)}%"
            tvPrice.text = currencyHelper.formatAmount(item.price, true, true)
        }
    }
}
