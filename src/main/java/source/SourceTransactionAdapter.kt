/*
 * Binds a mixed list of SourceTransactionsListModel rows, where itemType 0 is a date header and 1
 * is a transaction, and implements StickyHeader so that a header can stay pinned above the list.
 * The sticky widget calls isHeader and getHeaderPosition to find which header owns a scrolled
 * position, then calls bindHeader to write that row's date into the pinned view. convert draws
 * header rows with only the formatted date. It draws transaction rows with the description, the
 * document number, a debit or credit amount and a remain whose label depends on diagnosis.
 */
package source

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.garvatia.aino.databinding.ItemHeaderDateBinding as HeaderDateBinding
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemSourceTransactionBinding
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.SourceTransactionsListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.widget.sticky.StickyHeader
import app.ui.AmountFormatter
import app.ui.ViewUtils

class SourceTransactionAdapter(private val currencyHelper: AmountFormatter) :
    BaseMultiItemQuickAdapter<SourceTransactionsListModel, BaseViewHolder>(null), StickyHeader {

    /**
     * These type ids must match each model's itemType: 1 selects the transaction layout and 0 the
     * date header. Clicks on the description and document views are reported through the base
     * adapter's child-click listener.
     */
    init {
        addItemType(1, R.layout.item_source_transaction)
        addItemType(0, R.layout.item_header_date)
        addChildClickViewIds(R.id.tv_description, R.id.tv_document)
    }

    /**
     * Fills the pinned view from data[position], so position must be a valid header index such as
     * one returned by getHeaderPosition. A null argument or an empty list leaves the view
     * untouched.
     */
    override fun bindHeader(header: View?, position: Int?) {
        if (header == null || position == null) return
        if (data.isNotEmpty()) {
            val binding = HeaderDateBinding.bind(header)
            val item = data[position]
            binding.tvDate.text = ViewUtils.formatDateFull(item.date)
            binding.linearHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground))
        }
    }

    /**
     * A null position or an empty list counts as not a header; otherwise position must lie inside
     * data.
     */
    override fun isHeader(position: Int?): Boolean {
        return position != null && data.isNotEmpty() && data[position].itemType == 0
    }

    /**
     * Walks backward from position to the nearest header. With headers at 0 and 4, position 6
     * checks 6, 5 and 4 and returns 4. Index 0 is never tested, and it is returned whenever no
     * header is found in 1..position or position is null, so the list is expected to begin with a
     * header.
     */
    override fun getHeaderPosition(position: Int?): Int? {
        if (position != null) {
            for (i in position downTo 1) {
                if (isHeader(i)) {
                    return i
                }
            }
        }
        return 0
    }

    override fun getHeaderLayoutId(): Int? {
        return R.layout.item_header_date
    }

    override fun convert(holder: BaseViewHolder, item: SourceTransactionsListModel) {
        val model = item

        when (holder.itemViewType) {
            0 -> {
                val binding = HeaderDateBinding.bind(holder.itemView)
                binding.tvDate.text = ViewUtils.formatDateFull(model.date)
            }

            1 -> {
                // مدیریت نمایش اطلاعات در یویی
                val binding = ItemSourceTransactionBinding.bind(holder.itemView)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )
                binding.root.layoutParams = params

                binding.tvDescription.text = model.description
                binding.tvDocument.text = "سند : ${model.documentNumber}"

                // Debtor and creditor are checked separately, so when both are present the
                // creditor text, written second, is what shows. Each amount is converted with
                // toLong before formatting and then gets its suffix.
                if (model.debtor != null) {
                    binding.tvPrice.text = currencyHelper.formatAmount(
                        model.debtor!!.toLong(),
                        false,
                        false
                    ).toString() + " بدهکار"
                }

                if (model.creditor != null) {
                    binding.tvPrice.text = currencyHelper.formatAmount(
                        model.creditor!!.toLong(),
                        false,
                        false
                    ).toString() + " بستانکار"

                }
                // With neither amount, the price text, its icon and the divider are hidden
                // together. Any amount shows all three again, which a recycled row that was hidden
                // needs.
                if (model.debtor == null && model.creditor == null) {
                    binding.tvPrice.visibility = View.GONE
                    binding.imgPrice.visibility = View.GONE
                    binding.line.visibility = View.GONE
                } else {
                    binding.tvPrice.visibility = View.VISIBLE
                    binding.imgPrice.visibility = View.VISIBLE
                    binding.line.visibility = View.VISIBLE
                }

                // A debtor or creditor remain gets a 14sp suffix coloured green or red; ZERO shows
                // the formatted amount with no suffix.
                when (model.diagnosis) {
                    DiagnosisType.DEBTOR -> {
                        val spanMainFont = SpannableString(" بدهکار")
                        spanMainFont.setSpan(
                            AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)),
                            0,
                            spanMainFont.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        spanMainFont.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorGreen)),
                            0,
                            spanMainFont.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        binding.tvRemain.text = TextUtils.concat(
                            currencyHelper.formatAmount(model.remain, true, true), spanMainFont
                        )
                    }

                    DiagnosisType.CREDITOR -> {
                        val spanMainFont = SpannableString(" بستانکار")
                        spanMainFont.setSpan(
                            AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)),
                            0,
                            spanMainFont.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        spanMainFont.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorRed)),
                            0,
                            spanMainFont.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        binding.tvRemain.text = TextUtils.concat(
                            currencyHelper.formatAmount(model.remain, true, true), spanMainFont
                        )
                    }

                    DiagnosisType.ZERO -> {
                        binding.tvRemain.text = currencyHelper.formatAmount(model.remain, true, true)
                    }
                }
            }
        }
    }
}
