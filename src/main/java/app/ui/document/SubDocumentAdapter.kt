/*
 * Fills one card per sub document row with its row number, description, account and detail names,
 * and debtor and creditor amounts formatted by the AmountFormatter. Margins and background depend
 * on the bound position and are set again on every bind. Each text view is looked up by id on each
 * bind.
 */
package app.ui.document

import android.widget.FrameLayout
import app.ui.AmountFormatter
import app.ui.ViewUtils as DimensionUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.SubDocumentListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter

class SubDocumentAdapter(private val currencyHelper: AmountFormatter) :
        BaseListAdapter<SubDocumentListModel, BaseViewHolder>(R.layout.item_table_document_view, null) {

    override fun convert(holder: BaseViewHolder, item: SubDocumentListModel) {
        item as SubDocumentListModel
        val cardDocument = holder.itemView as MaterialCardView
        val tvAccountName = findRequiredView(holder, R.id.tv_account_name)
        val tvCreditorPrice = findRequiredView(holder, R.id.tv_creditor_price)
        val tvDebtorPrice = findRequiredView(holder, R.id.tv_debtor_price)
        val tvDescription = findRequiredView(holder, R.id.tv_description)
        val tvDetailName = findRequiredView(holder, R.id.tv_detail_name)
        val tvRow = findRequiredView(holder, R.id.tv_row)

        // New layout params are built on every bind, so a recycled card does not keep the first
        // row's top margin.
        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Only position 0 gets a 12dp top margin. Every card has 15dp sides and 8dp below, so the
        // gap between cards stays 8dp.
        if (holder.bindingAdapterPosition == 0) {
            layoutParams.setMargins(DimensionUtils.dpToPx(context, 15), DimensionUtils.dpToPx(context, 12), DimensionUtils.dpToPx(context, 15), DimensionUtils.dpToPx(context, 8))
        } else {
            layoutParams.setMargins(DimensionUtils.dpToPx(context, 15), DimensionUtils.dpToPx(context, 0), DimensionUtils.dpToPx(context, 15), DimensionUtils.dpToPx(context, 8))
        }
        cardDocument.layoutParams = layoutParams

        tvRow.text = item.row_num.toString()
        tvDescription.text = item.description
        tvAccountName.text = item.account_name
        // A null debtor or creditor shows empty text rather than zero, and the else also clears
        // text left over from a recycled row.
        if (item.debtor != null)
            tvDebtorPrice.text = currencyHelper.formatAmount(item.debtor!!, false, false)
        else tvDebtorPrice.text = ""
        if (item.creditor != null)
            tvCreditorPrice.text = currencyHelper.formatAmount(item.creditor!!, false, false)
        else tvCreditorPrice.text = ""
        tvDetailName.text = item.detail_name
        // Rows alternate by position: even positions are white and odd ones grey_05, for example
        // position 2 is white and position 3 is grey.
        if (holder.bindingAdapterPosition % 2 == 0)
            cardDocument.setCardBackgroundColor(context.getColor(R.color.colorWhite))
        else cardDocument.setCardBackgroundColor(context.getColor(R.color.grey_05))
    }

    // Fails with the resource name when a view of the item layout is missing
    private fun findRequiredView(holder: BaseViewHolder, id: Int): MaterialTextView =
            holder.itemView.findViewById<MaterialTextView>(id)
                    ?: throw NullPointerException("Missing required view with ID: " + holder.itemView.resources.getResourceName(id))
}
