/*
 * Shows journal entries as cards in a list, one JournalListModel per row. Each card shows the row
 * number, date, document number, account and detail names, description, and the debit and credit
 * amounts. Each bind looks the views up through ItemTableDailyOfficeBinding.bind on the recycled
 * item view. It then resets the card's margins and background so nothing carries over from the row
 * the view showed before. Amounts are formatted by the AmountFormatter passed in, and dates by
 * ViewUtils.formatDateYmd.
 */
package app.quatevio

import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemTableDailyOfficeBinding
import com.garvatia.aino.model.JournalListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * NAME_SHADOWING is suppressed because convert shadows the `item` parameter with its cast value.
 */
@Suppress("NAME_SHADOWING")
class JournalAdapter(val currencyHelper: AmountFormatter) :
    BaseListAdapter<Any, BaseViewHolder>(R.layout.item_table_daily_office, null) {

    /**
     * Binds one journal row. Every element must be a JournalListModel.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {

        val item = item as JournalListModel
        // bind only finds views in the existing item view and inflates nothing, so calling it on
        // every convert is enough.
        val binding = ItemTableDailyOfficeBinding.bind(holder.itemView)

        // The first card gets a 12dp top margin and later cards 0, so cards are spaced by the 8dp
        // bottom margin. Params are set on every bind to reset recycled views.
        if (holder.bindingAdapterPosition == 0) {
            binding.cardView.layoutParams = FrameLayout.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 8),
                )
            }
        } else {
            binding.cardView.layoutParams = FrameLayout.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 8),
                )
            }
        }
        // The row number comes from the model's row_num, not from the adapter position, so it
        // travels with the entry when the list is reordered.
        binding.tvRow.text = item.row_num.toString()
        binding.tvDescription.text = item.description
        binding.tvDate.text = ViewUtils.formatDateYmd(item.date)
        binding.tvDocumentNumber.text = item.document_number.toString()
        binding.tvAccountName.text = item.account_name
        binding.tvDetailName.text = item.detail_name
        // A null debit or credit is cleared to "" so a recycled row never shows an amount left
        // over from another row.
        if (item.debtor != null) binding.tvDebtorPrice.text =
            currencyHelper.formatAmount(item.debtor!! ,false, false)
        else binding.tvDebtorPrice.text = ""
        // Same rule as the debit: a credit of 1250 goes through formatAmount, while a null credit
        // shows an empty cell.
        if (item.creditor != null) binding.tvCreditorPrice.text =
            currencyHelper.formatAmount(item.creditor!! ,false, false)
        else binding.tvCreditorPrice.text = ""

        // Rows alternate colours by adapter position: even positions are white and odd positions
        // grey.
        if (holder.bindingAdapterPosition % 2 == 0)
            // bindingAdapterPosition 0, 2 and 4 take colorWhite, and 1, 3 and 5 take grey_05.
            // Since the position is read at bind time, rows change colour only when they are
            // rebound after items shift.
            binding.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorWhite
                )
            )
        else
            binding.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.grey_05
                )
            )


    }
}
