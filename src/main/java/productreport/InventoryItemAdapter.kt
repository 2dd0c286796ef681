/*
 * Binds inventory report rows to card views and writes each row's code, name, barcode, group,
 * prices, quantities and units to the card. Money values go through the injected AmountFormatter.
 * Quantities are formatted with ViewUtils, passed through stripHyphens, and get the main or sub
 * unit appended. The first card gets an extra top margin, and card backgrounds alternate between
 * two colours.
 */
package productreport

import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemTableInventoryBinding
import com.garvatia.aino.model.ProductReportMapListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Locale

class InventoryItemAdapter(
    private val currencyHelper: AmountFormatter
) :
    BaseListAdapter<Any, BaseViewHolder>(R.layout.item_table_inventory, null) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any item that is not of this type throws ClassCastException.
        val model = item as ProductReportMapListModel
        val binding = ItemTableInventoryBinding.bind(holder.itemView)
        with(binding) {
            // Only the first row gets a 12dp top margin. Other rows get 0, so the 8dp bottom
            // margins alone space the cards.
            if (holder.bindingAdapterPosition == 0) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card fills the width and its
                // height fits the content.
                val cardParam = FrameLayout.LayoutParams(-1, -2)
                cardParam.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 8)
                )
                root.layoutParams = cardParam
            } else {
                val cardParam = FrameLayout.LayoutParams(-1, -2)
                cardParam.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 8)
                )
                root.layoutParams = cardParam
            }
            tvRow.text = model.row_num.toString()
            tvAccountingCode.text =
                String.format(Locale.ENGLISH, "%06d", model.accounting_code)
            tvName.text = model.name
            tvBarcode.text = model.barcode
            tvGroupName.text = model.group_name

            // Both prices use the same formatter flags (true, false) as the average and price
            // fields below.
            tvSalesPrice.text = currencyHelper.formatAmount(model.sales_price, true, false)
            tvPurchasePrice.text =
                currencyHelper.formatAmount(model.purchase_price, true, false)

            tvBalance.text =
                ViewUtils.stripHyphens(ViewUtils.formatDouble(model.balance)) + " " + model.main_unit
            tvInventory.text =
                ViewUtils.stripHyphens(ViewUtils.formatDouble(model.inventory.toDouble())) + " " + model.main_unit
            tvInput.text =
                ViewUtils.stripHyphens(ViewUtils.formatDouble(model.input.toDouble())) + " " + model.main_unit
            tvOutput.text =
                ViewUtils.stripHyphens(ViewUtils.formatDouble(model.output.toDouble())) + " " + model.main_unit
            // Sub-inventory text is set when the value is present and cleared when it is absent,
            // so a recycled view does not keep its earlier text.
            binding.tvSubAmount.text = model.sub_inventory?.let {
                    ViewUtils.stripHyphens(ViewUtils.formatDouble(it.toDouble())) + " " + model.sub_unit
            } ?: ""

            tvAverage.text = currencyHelper.formatAmount(model.average, true, false)
            tvPrice.text = currencyHelper.formatAmount(model.price, true, false)
            // Even positions are white and odd ones grey_05, so the first row is white and the
            // rows alternate.
            if (holder.bindingAdapterPosition % 2 == 0) {
                root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
            } else {
                root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.grey_05))
            }
        }
    }
}
