/*
 * Binds one capital statement entry into a card row of the report list: row number, description,
 * date and formatted price. The margins, price color and striped background are chosen from the
 * item and its adapter position. The collector fills the adapter through setList, and the row
 * numbers shown come from row_num as the view model assigned them.
 */
package galrevik

import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.AmountFormatter
import app.ui.ViewUtils as DimensionUtils
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemTableCapitalStatementBinding
import com.garvatia.aino.model.CapitalStatementListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class CapitalStatementAdapter(private val currencyHelper: AmountFormatter) :
    BaseQuickAdapter<CapitalStatementListModel, BaseViewHolder>(R.layout.item_table_capital_statement) {
    /**
     * Margins and colors are set in both branches each time, since recycled rows otherwise keep
     * values from their previous position.
     */
    override fun convert(holder: BaseViewHolder, item: CapitalStatementListModel) {
        // The binding is rebuilt from the item view on every call, so each convert looks its views
        // up again.
        ItemTableCapitalStatementBinding.bind(holder.itemView).apply {
            // The first row has a 12dp top margin; all rows share an 8dp bottom margin, so the gap
            // between rows is 8dp.
            if (holder.bindingAdapterPosition == 0) {
                // Both branches build identical fresh params except for the top margin: 15dp at
                // each side and 8dp below.
                val margins = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                margins.setMargins(
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 12),
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 8)
                )
                cvParent.layoutParams = margins
            } else {
                val margins = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                margins.setMargins(
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 0),
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 8)
                )
                cvParent.layoutParams = margins
            }

            // Shows the 1-based number the view model assigned, not the adapter position.
            tvRow.text = item.row_num.toString()
            tvDescription.text = item.description
            tvDate.text = DimensionUtils.formatDateYmd(item.date)
            tvPrice.text = currencyHelper.formatAmount(item.price, true, false)
            // Zero counts as non-negative and gets the normal color; only negative amounts turn
            // red.
            if (item.price >= 0) {
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
            } else {
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            }


            // Alternating backgrounds by adapter position: even rows white, odd rows grey, so row
            // 0 is white.
            if (holder.bindingAdapterPosition % 2 == 0) {
                // Example: position 3 gives 3 % 2 = 1, so the card is grey.
                cvParent.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
            } else {
                cvParent.setCardBackgroundColor(ContextCompat.getColor(context, R.color.grey_05))
            }
        }

    }
}
