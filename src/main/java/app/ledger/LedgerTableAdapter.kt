/*
 * Binds ledger rows into item_table_ledger cards for a BaseQuickAdapter whose items are typed Any
 * but are treated as LedgerListModel. Each bind sets the card's margins and its background from
 * the holder's bindingAdapterPosition, then fills the text views from the model. Money fields go
 * through the supplied currencyHelper without a symbol. Because views are recycled, every branch
 * sets every property it touches, so a reused card never keeps values from a previous position.
 */
package app.ledger

import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvatia.aino.ui.report.ledger.formatAmount
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemTableLedgerBinding
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.LedgerListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView

class LedgerTableAdapter(
    val currencyHelper: AmountFormatter
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_table_ledger, null) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any item that is not a LedgerListModel fails this cast with a ClassCastException.
        val model = item as LedgerListModel
        val binding = ItemTableLedgerBinding.bind(holder.itemView)
        // The row's card sits in a frame, so the card can take the frame's margins.
        val card: MaterialCardView = binding.cardMain

        // New params are built on each bind, so a recycled card never keeps the first row's top
        // margin.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // Only position 0 gets a 12dp top margin, leaving a gap above the list. Every row gets
        // 15dp sides and 8dp bottom, so a later row sits 8dp below the one before it.
        if (holder.bindingAdapterPosition == 0) {
            layoutParams.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 8)
            )
        } else {
            layoutParams.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 8)
            )
        }
        card.layoutParams = layoutParams

        binding.apply {
            tvRow.text = model.row_num.toString()
            tvDate.text = ViewUtils.formatDateYmd(model.date)
            // A document_number of -1L is shown as blank.
            tvDocumentNumber.text = if (model.document_number != -1L) {
                model.document_number.toString()
            } else {
                ""
            }
            tvAccountName.text = model.account_name
            tvDetailName.text = model.detail_name
            tvDescription.text = model.description
            // A null debtor or creditor shows an empty string.
            tvDebtorPrice.text = model.debtor?.let {
                currencyHelper.formatAmount(it, includeSymbol = false, addSpaceAfterSymbol = false)
            } ?: ""
            tvCreditorPrice.text = model.creditor?.let {
                currencyHelper.formatAmount(it, includeSymbol = false, addSpaceAfterSymbol = false)
            } ?: ""
            // The remaining balance is non-null here and is always formatted, even when it is
            // zero.
            tvBalancePrice.text = currencyHelper.formatAmount(
                model.remain,
                includeSymbol = false,
                addSpaceAfterSymbol = false
            )
            // Labels come from string resources for debtor and creditor, and ZERO shows a dash.
            tvDiagnosis.text = when (model.diagnosis) {
                DiagnosisType.DEBTOR -> context.getString(R.string.debtor)
                DiagnosisType.CREDITOR -> context.getString(R.string.creditor)
                DiagnosisType.ZERO -> "-"
            }
        }

        // Backgrounds alternate: even positions such as 0 and 2 are white, and odd positions such
        // as 1 and 3 use grey_05.
        if (holder.bindingAdapterPosition % 2 == 0) {
            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        } else {
            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.grey_05))
        }
    }
}
