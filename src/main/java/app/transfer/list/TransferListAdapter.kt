/*
 * Binds transfer rows for a multi-type list. Type 0 is a header showing the transfer count, and
 * type 1 is a card with origin, arrow, destination, number, date and amount.
 * `BaseMultiItemQuickAdapter` picks the type from each item's itemType and inflates the layout
 * registered for it in init. Each bind rebuilds the card margins and the styled route text from
 * scratch, so recycled views keep no earlier state.
 */
package app.transfer.list

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.AmountFormatter
import app.ui.ViewUtils
import app.ui.binding.ChequeItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.TransferListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.textview.MaterialTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter as BaseMultiAdapter
import com.garvatia.aino.databinding.ItemHeaderCountBinding

/**
 * Starts with no data (null list). `currencyHelper` formats only the amount field.
 */
class TransferListAdapter(private val currencyHelper: AmountFormatter) :
    BaseMultiAdapter<TransferListModel, BaseViewHolder>(null) {
    init {
        addItemType(
            1,
            R.layout.item_receive_payment
        )
        // Registers the header layout under type 0. Items must report 0 or 1, the only two types
        // given a layout here.
        addItemType(0, R.layout.item_header_count)
    }

    override fun convert(holder: BaseViewHolder, item: TransferListModel) {
        when (holder.itemViewType) {
            0 -> {
                val binding = ItemHeaderCountBinding.bind(holder.itemView)
                // Subtracts one so the header row itself is not counted. For example, one header
                // plus five transfers gives an `itemCount` of 6 and shows 5 followed by the label.
                binding.tvCount.text = (itemCount - 1).toString() + " انتقال"
            }

            1 -> {
                val binding = ChequeItemBinding.bindDateItem(
                    holder.itemView
                )
                // A new LayoutParams object is built on every bind: 15dp at the sides, 0 on top
                // and 12dp below, converted to pixels for the current context.
                val layoutParams =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )
                binding.cardView.layoutParams = layoutParams
                val orig = item.origin_name + "  "
                val spannableStringOrig = SpannableString(orig)
                val sizeOrig: Int
                sizeOrig = ViewUtils.spToPx(context, 14)
                // `AbsoluteSizeSpan` takes pixels, so 14sp is converted first. The span covers the
                // whole string, including the padding spaces.
                spannableStringOrig.setSpan(
                    AbsoluteSizeSpan(sizeOrig),
                    0,
                    spannableStringOrig.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                spannableStringOrig.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.colorThirdly
                        )
                    ),
                    0,
                    spannableStringOrig.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                // The three placeholder letters exist only to carry the `ImageSpan`, which covers
                // offsets 0 to 3. The arrow drawable is drawn in their place, so the letters never
                // show.
                val spannableStringLine = SpannableString("abc")
                spannableStringLine.setSpan(
                    ImageSpan(context, R.drawable.ic_transfer_arrow),
                    0,
                    3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                val dest = "  " + item.destination_name
                val spannableStringDest = SpannableString(dest)
                val sizeDest: Int
                sizeDest = ViewUtils.spToPx(context, 14)
                spannableStringDest.setSpan(
                    AbsoluteSizeSpan(sizeDest),
                    0,
                    spannableStringDest.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                spannableStringDest.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.colorThirdly
                        )
                    ),
                    0,
                    spannableStringDest.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                // `TextUtils.concat` keeps the spans of each part, giving a single styled text
                // that reads origin, arrow, destination.
                val noteText = TextUtils.concat(
                    spannableStringOrig,
                    spannableStringLine,
                    spannableStringDest
                )
                binding.tvNote.text = noteText
                binding.tvValue.text = item.number.toString()
                binding.tvLabel.text =
                    ViewUtils.formatDateDayMonthYear(item.date)
                // The two boolean flags are passed as given to `formatAmount`.
                binding.tvAmount.text =
                    currencyHelper.formatAmount(item.price, true, true)
            }
        }
    }
}
