/*
 * Binds a date-grouped list of contact transactions. Rows of type 0 are date headers and rows of
 * type 1 are transaction cards. The StickyHeader methods work together: getHeaderPosition walks
 * back from a scrolled position to its header row, isHeader tests a row's type, and bindHeader
 * fills the pinned header view from that row's date. convert fills the scrolling rows. For each
 * card it sets the margins, the description, the document number and the debit or credit amount.
 * It also shows the running remainder, with a colored label chosen by the row's diagnosis.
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
import androidx.core.content.ContextCompat.getColor
import app.contact.report.DraftTitleFormatter
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter as BaseMultiAdapter
import app.ui.binding.ChequeItemBinding
import com.garvatia.aino.databinding.ItemHeaderDateBinding as HeaderDateBinding
import app.widget.sticky.StickyHeader
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactTransactionsListModel
import com.garvatia.aino.model.DiagnosisType
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Takes the formatter used for every money figure on a card. The adapter starts with no data and
 * is filled through the base adapter's data list.
 */
class ContactTransactionsAdapter(val currencyHelper: AmountFormatter) : BaseMultiAdapter<ContactTransactionsListModel, BaseViewHolder>(null),
    StickyHeader {
    /**
     * These type numbers must match itemType in the model and the cases in convert and isHeader.
     * The two child view ids are registered so taps on them reach the base adapter's child click
     * handling.
     */
    init {
        addItemType(1, R.layout.item_contact_transaction)
        addItemType(0, R.layout.item_header_date)
        addChildClickViewIds(R.id.tv_description, R.id.tv_document)
    }

    /**
     * Fills the pinned header from the row at the given position, which is meant to be a header
     * index from getHeaderPosition. It does nothing for a null view, a null position or an empty
     * list. The background color is set only on this pinned copy, not on header rows bound in
     * convert.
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
     * Scans backwards from the position and returns the first header index found, stopping before
     * index 0, which is also the fallback. For rows [header, txn, txn, header, txn], position 4
     * gives 3 and position 2 gives 0. A null position gives 0 too.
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
        item: ContactTransactionsListModel,
    ) {
        when (holder.itemViewType) {
            0 -> {
                val binding = HeaderDateBinding.bind(holder.itemView)
                binding.dateText.text = ViewUtils.formatDateFull(item.date)
            }
            1 -> {
                val binding = ChequeItemBinding.bindPriceItem(holder.itemView)
                val lp =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    )
                // Every card gets 15dp on both sides, none on top and 12dp below. The params are
                // rebuilt on each bind, so a recycled view always gets these margins.
                lp.setMargins(
                    ViewUtils.dpToPx(context = context, value = 15),
                    ViewUtils.dpToPx(context = context, value = 0),
                    ViewUtils.dpToPx(context = context, value = 15),
                    ViewUtils.dpToPx(context = context, value = 12),
                )
                binding.cardView.layoutParams = lp
                binding.tvLabel.text = item.description
                binding.tvValue.text = DraftTitleFormatter.format("سند : ", item.documentNumber)
                // If both debtor and creditor are set, the creditor text is written last and is
                // the one shown. If neither is set, the text keeps its old value, but the view is
                // hidden just below.
                if (item.debtor != null) {
                    binding.tvAmount.text = "${currencyHelper.formatAmount(item.debtor.toLong(), false, false)} بدهکار"
                }
                if (item.creditor != null) {
                    binding.tvAmount.text = "${currencyHelper.formatAmount(item.creditor.toLong(), false, false)} بستانکار"
                }

                // A row with neither amount hides the amount, icon and separator. A row that has
                // one shows them again, since the view may be recycled from a hidden row.
                if (item.debtor == null && item.creditor == null) {
                    binding.tvAmount.visibility = View.GONE
                    binding.imgIcon.visibility = View.GONE
                    binding.separator.visibility = View.GONE
                } else {
                    binding.tvAmount.visibility = View.VISIBLE
                    binding.imgIcon.visibility = View.VISIBLE
                    binding.separator.visibility = View.VISIBLE
                }
                // The remainder gets a trailing label whose size comes from 14sp converted to
                // pixels. The label is green for DEBTOR and red for CREDITOR. The spans cover the
                // whole label, and TextUtils.concat keeps them, so the amount part stays in the
                // view's own style. ZERO shows the amount alone, with no label.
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
        }
    }
}
