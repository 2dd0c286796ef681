/*
 * Shows contact transactions grouped by date, with a third row type 2 for the detail lines listed
 * under a transaction. Rows of type 0 are date headers, type 1 are transaction cards and type 2
 * are detail lines. bindHeader, isHeader and getHeaderPosition do the pinned-header lookup over
 * the same data list. In convert, both cards and detail rows check the next row in data to pick
 * their bottom margin. This keeps a transaction and its details together, and only the last row of
 * such a group gets the 12dp gap. Detail rows show the sub-invoice name, the quantity with its
 * unit, the unit price and the total.
 */
package ui.adapters

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat.getColor
import app.contact.report.DraftTitleFormatter
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter as BaseMultiAdapter
import app.ui.binding.ChequeItemBinding
import com.garvatia.aino.databinding.ItemHeaderDateBinding as HeaderDateBinding
import app.widget.sticky.StickyHeader
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemContactTransactionDetailsBinding
import com.garvatia.aino.model.ContactTransactionsWithDetailsListModel
import com.garvatia.aino.model.DiagnosisType
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Takes the formatter used for every money figure on cards and detail rows. The adapter starts
 * with no data.
 */
class ContactTransactionsWithDetailsAdapter(val currencyHelper: AmountFormatter) :
    BaseMultiAdapter<ContactTransactionsWithDetailsListModel, BaseViewHolder>(null),
    StickyHeader {
    /**
     * Type 2 uses the details layout. Every type number here must match itemType in the model and
     * the cases in convert. Taps on the description and document views are registered as child
     * clicks.
     */
    init {
        addItemType(1, R.layout.item_contact_transaction)
        addItemType(0, R.layout.item_header_date)
        addItemType(2, R.layout.item_contact_transaction_details)
        addChildClickViewIds(R.id.tv_description, R.id.tv_document)
    }

    /**
     * Fills the pinned header from the row at the given position, normally a header index from
     * getHeaderPosition. Null arguments or an empty list leave the view as it is. The background
     * color is applied only to this pinned copy.
     */
    override fun bindHeader(
        view: View?,
        integer: Int?,
    ) {
        if (view != null && integer != null) {
            if (data.isNotEmpty()) {
                val binding = HeaderDateBinding.bind(view)
                val selectedData = data[integer]
                binding.dateText.text = ViewUtils.formatDateFull(selectedData.date)
                binding.container.setBackgroundColor(getColor(context, R.color.colorBackground))
            }
        }
    }

    /**
     * A null position or an empty list counts as not a header.
     */
    override fun isHeader(integer: Int?): Boolean {
        if (integer != null && data.isNotEmpty()) {
            return data[integer].itemType == 0
        }
        return false
    }

    /**
     * Walks backwards to the nearest header above index 0, and falls back to 0 if there is none.
     * For rows [header, txn, detail, header, txn], position 4 gives 3 and position 2 gives 0. A
     * null position also gives 0.
     */
    override fun getHeaderPosition(integer: Int?): Int? {
        if (integer != null) {
            var position = integer
            while (position > 0) {
                if (isHeader(position)) return position
                position--
            }
        }
        return 0
    }

    override fun getHeaderLayoutId(): Int? = R.layout.item_header_date

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BaseViewHolder,
        item: ContactTransactionsWithDetailsListModel,
    ) {
        when (holder.itemViewType) {
            0 -> {
                val binding = HeaderDateBinding.bind(holder.itemView)
                binding.dateText.text = ViewUtils.formatDateFull(item.date)
            }
            1 -> {
                val binding = ChequeItemBinding.bindPriceItem(holder.itemView)
                // nextCand is the row after this one, or null at the end of the list. A card
                // followed by a detail row gets no bottom margin, so its details sit directly
                // below it. Otherwise it gets 12dp. For rows [header, txn, detail, detail, txn],
                // the card at 1 gets 0dp and the card at 4 gets 12dp.
                val nextCand = data.getOrNull(holder.bindingAdapterPosition + 1)
                val lastDivider = data.size - 1
                if (holder.bindingAdapterPosition < lastDivider && nextCand?.itemType == 2) {
                    val lp =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                        )
                    lp.setMargins(
                        ViewUtils.dpToPx(context = context, value = 15),
                        ViewUtils.dpToPx(context = context, value = 0),
                        ViewUtils.dpToPx(context = context, value = 15),
                        ViewUtils.dpToPx(context = context, value = 0),
                    )
                    binding.cardView.layoutParams = lp
                } else {
                    val lp =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                        )
                    lp.setMargins(
                        ViewUtils.dpToPx(context = context, value = 15),
                        ViewUtils.dpToPx(context = context, value = 0),
                        ViewUtils.dpToPx(context = context, value = 15),
                        ViewUtils.dpToPx(context = context, value = 12),
                    )
                    binding.cardView.layoutParams = lp
                }
                // The remaining card binding matches the plain transaction list: description,
                // document number, amount text, and the visibility of the amount views.
                binding.tvLabel.text = item.description
                binding.tvValue.text = DraftTitleFormatter.format("سند : ", item.documentNumber)
                // When both amounts are set, the creditor text overwrites the debtor text. When
                // neither is set, the amount view is hidden below instead.
                if (item.debtor != null) {
                    binding.tvAmount.text = "${currencyHelper.formatAmount(item.debtor.toLong(), false, false)} بدهکار"
                }
                if (item.creditor != null) {
                    binding.tvAmount.text = "${currencyHelper.formatAmount(item.creditor.toLong(), false, false)} بستانکار"
                }

                // Rows without an amount hide these views. Rows with an amount show them again,
                // because a recycled view may carry them over hidden.
                if (item.debtor == null && item.creditor == null) {
                    binding.tvAmount.visibility = View.GONE
                    binding.imgIcon.visibility = View.GONE
                    binding.separator.visibility = View.GONE
                } else {
                    binding.tvAmount.visibility = View.VISIBLE
                    binding.imgIcon.visibility = View.VISIBLE
                    binding.separator.visibility = View.VISIBLE
                }
                // The remainder is followed by a label sized from 14sp. The label is green for
                // DEBTOR and red for CREDITOR. TextUtils.concat keeps these spans on the label
                // only. ZERO shows the bare amount.
                when (item.diagnosis) {
                    DiagnosisType.DEBTOR -> {
                        val colorSizeText =
                            SpannableString(" بدهکار")
                        colorSizeText.setSpan(
                            AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)),
                            0,
                            colorSizeText.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                        )
                        colorSizeText.setSpan(
                            ForegroundColorSpan(getColor(context, R.color.colorGreen)),
                            0,
                            colorSizeText.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                        )
                        binding.tvNote.text =
                            TextUtils.concat(currencyHelper.formatAmount(item.remain, true, true), colorSizeText)
                    }
                    DiagnosisType.CREDITOR -> {
                        val colorSizeText =
                            SpannableString(" بستانکار")
                        colorSizeText.setSpan(
                            AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)),
                            0,
                            colorSizeText.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                        )
                        colorSizeText.setSpan(
                            ForegroundColorSpan(getColor(context, R.color.colorRed)),
                            0,
                            colorSizeText.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                        )
                        binding.tvNote.text =
                            TextUtils.concat(currencyHelper.formatAmount(item.remain, true, true), colorSizeText)
                    }
                    DiagnosisType.ZERO -> {
                        binding.tvNote.text = currencyHelper.formatAmount(item.remain, true, true)
                    }
                }
            }
            2 -> {
                val binding = ItemContactTransactionDetailsBinding.bind(holder.itemView)

                // Uses the same next-row test as the cards. A detail row followed by another
                // detail row has no bottom gap, and the last detail of a group gets 12dp. In the
                // example above, row 2 gets 0dp and row 3 gets 12dp. The 40dp right margin against
                // 15dp on the left insets detail rows more on the right than the cards.
                val nextCand = data.getOrNull(holder.bindingAdapterPosition + 1)
                val lastDivider = data.size - 1
                if (holder.bindingAdapterPosition < lastDivider && nextCand?.itemType == 2) {
                    val lp =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        )
                    lp.setMargins(
                        ViewUtils.dpToPx(context = context, value = 15),
                        ViewUtils.dpToPx(context = context, value = 0),
                        ViewUtils.dpToPx(context = context, value = 40),
                        ViewUtils.dpToPx(context = context, value = 0),
                    )
                    binding.root.layoutParams = lp
                } else {
                    val lp =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        )
                    lp.setMargins(
                        ViewUtils.dpToPx(context = context, value = 15),
                        ViewUtils.dpToPx(context = context, value = 0),
                        ViewUtils.dpToPx(context = context, value = 40),
                        ViewUtils.dpToPx(context = context, value = 12),
                    )
                    binding.root.layoutParams = lp
                }

                binding.tvDescription.text = item.subInvoiceName
                // The quantity is formatted as a BigDecimal, passed through stripHyphens and
                // followed by the main unit. The unit price uses the same formatter flags as card
                // amounts, while the total uses those of the remainder.
                binding.tvAmount.text = "تعداد : ${ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(item.amount))} ${item.mainUnit}"
                binding.tvUnitPrice.text = "مبلغ واحد : ${currencyHelper.formatAmount(item.unitPrice, false, false)}"
                binding.tvTotalPrice.text = currencyHelper.formatAmount(item.totalPrice, true, true)
            }
        }
    }
}
