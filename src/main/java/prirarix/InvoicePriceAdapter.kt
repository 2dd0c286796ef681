/*
 * Shows each invoice price entry as a card with its name and formatted price. The first card gets
 * an 8dp top margin and every later card gets none, so the spacing between cards comes only from
 * each card's 12dp bottom margin. The delete button is registered as a child click view, so taps
 * on it are reported to the host through the adapter's child click listener rather than handled
 * here.
 */
package prirarix

import android.widget.FrameLayout
import app.ui.AmountFormatter
import app.ui.ViewUtils as DimensionUtils
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemChooseInvoicePriceBinding
import com.garvatia.aino.model.InvoicePricesList
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter

class InvoicePriceAdapter(
    list: ArrayList<InvoicePricesList>?, private val currencyHelper: AmountFormatter
) : BaseListAdapter<InvoicePricesList, BaseViewHolder>(R.layout.item_choose_invoice_price, list) {

    init {
        // Without this registration, taps on btn_delete would not reach the adapter's child click
        // listener.
        addChildClickViewIds(R.id.btn_delete)
    }

    override fun convert(holder: BaseViewHolder, item: InvoicePricesList) {
        ItemChooseInvoicePriceBinding.bind(holder.itemView).apply {
            // Both branches replace the layout params on every bind, so a recycled card moved away
            // from position 0 loses the extra top margin.
            if (holder.bindingAdapterPosition == 0) {
                val margins = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                margins.setMargins(
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 8),
                    DimensionUtils.dpToPx(context, 15),
                    DimensionUtils.dpToPx(context, 12)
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
                    DimensionUtils.dpToPx(context, 12)
                )
                cvParent.layoutParams = margins
            }

            tvName.text = item.name
            // The price is shown only through currencyHelper, so changing the formatting here
            // means changing these arguments or that helper.
            tvPrice.text = currencyHelper.formatAmount(item.price, true, true)
        }
    }
}
