/*
 * Binds each explorer account to a table card. It formats the circulation and balance amounts,
 * debtor and creditor, with the shared AmountFormatter, and it sets the card's margins and
 * background from the row's adapter position.
 */
package app.report.accounts

import android.widget.FrameLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.ExplorerAccountsListModel
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.core.content.ContextCompat as ColorCompat
import app.ui.AmountFormatter
import app.ui.ViewUtils as DimensionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvatia.aino.databinding.ItemTableExplorerAccountsBinding

class ExplorerAccountsAdapter(
    fragment: ExplorerAccountsFragment,
    private val currencyHelper: AmountFormatter
) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_table_explorer_accounts, null) {

    init {
        // Registering these ids sends taps on the card and on the show button to the adapter's
        // OnItemChildClickListener, which tells them apart by view id.
        addChildClickViewIds(R.id.card_main, R.id.btn_show)
    }

    override fun convert(holder: BaseViewHolder, item: Any) {

        // Items are typed Any, so any entry that is not an ExplorerAccountsListModel throws here.
        val explorerAccount = item as ExplorerAccountsListModel
        ItemTableExplorerAccountsBinding.bind(holder.itemView).run {

            // Only the first row gets a 12dp top margin. Every row keeps 15dp on both sides and
            // 8dp below, so rows after the first are spaced by that 8dp alone.
            if (holder.bindingAdapterPosition == 0) {
                val params: FrameLayout.LayoutParams =
                    FrameLayout.LayoutParams(-1, -2)
                params.setMargins(
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 12),
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 8)
                )
                cardMain.layoutParams = params
            } else {
                val params: FrameLayout.LayoutParams =
                    FrameLayout.LayoutParams(-1, -2)
                params.setMargins(
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 0),
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 8)
                )
                cardMain.layoutParams = params
            }

            tvRow.text = explorerAccount.row_num.toString()
            tvAccountName.text = explorerAccount.name
            tvCirculationDebtor.text =
                currencyHelper.formatAmount(explorerAccount.circulation_debtor, true, false)
            tvCirculationCreditor.text =
                currencyHelper.formatAmount(explorerAccount.circulation_creditor, true, false)
            tvBalanceDebtor.text =
                currencyHelper.formatAmount(explorerAccount.balance_debtor, true, false)
            tvBalanceCreditor.text =
                currencyHelper.formatAmount(explorerAccount.balance_creditor, true, false)

            // Alternates backgrounds by position: rows 0, 2 and 4 are white and rows 1, 3 and 5
            // are grey_05, which gives a striped table.
            if (holder.bindingAdapterPosition % 2 == 0) {
                cardMain.setCardBackgroundColor(
                    ColorCompat.getColor(
                        context,
                        R.color.colorWhite
                    )
                )
            } else {
                cardMain.setCardBackgroundColor(
                    ColorCompat.getColor(
                        context,
                        R.color.grey_05
                    )
                )
            }
        }
    }
}
