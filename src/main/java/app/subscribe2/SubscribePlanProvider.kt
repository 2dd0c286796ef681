/*
 * Binds SubscribeList plans into card rows. convert casts each item, finds its views, sets margins
 * by row position, and fills the period label, a struck-through original price, a savings badge,
 * the price and the per-month price. formatPrice formats every amount, grouping digits by
 * thousands and optionally appending a smaller grey toman suffix.
 */
package app.subscribe2

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.SubscribeList
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.ceil

class SubscribePlanProvider(layoutResId: Int, data: MutableList<Any?>?) :
    BaseQuickAdapter<Any?, BaseViewHolder>(layoutResId, data) {
    /**
     * Builds a new DecimalFormat on each call. With the grouping pattern, 1250000 becomes
     * "1,250,000". With a suffix, the number is sized at 14sp and the suffix at 13sp in grey, and
     * the two are joined into one styled text.
     */
    fun formatPrice(price: Long, hasSuffix: Boolean): CharSequence {
        // Locale.US fixes comma grouping and Latin digits whatever the device locale is.
        val df: DecimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
        df.applyPattern("#,###,###,###")
        return if (hasSuffix) {
            val priceText = df.format(price)
            // toman currency suffix
            val toman = SpannableString(" تومان").apply {
                // Both spans cover the whole suffix, including its leading space.
                setSpan(
                    AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)),
                    0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#6D6E71")),
                    0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            val span = SpannableString(priceText).apply {
                setSpan(
                    AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)),
                    0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            // TextUtils.concat keeps the spans of both pieces in the joined text.
            return TextUtils.concat(span,toman)
        } else {
            // plain number
            df.format(price)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {
        val data = item as SubscribeList
        val itemView = holder.itemView
        val cardView = itemView as MaterialCardView
        val cardMonth: MaterialCardView = requireChild(itemView, R.id.card_month)
        val cardSave: MaterialCardView = requireChild(itemView, R.id.card_save)
        val tvCount: MaterialTextView = requireChild(itemView, R.id.tv_count)
        val tvCountName: MaterialTextView = requireChild(itemView, R.id.tv_count_name)
        val tvMonthPrice: MaterialTextView = requireChild(itemView, R.id.tv_month_price)
        val tvOriginalPrice: MaterialTextView = requireChild(itemView, R.id.tv_original_price)
        val tvPrice: MaterialTextView = requireChild(itemView, R.id.tv_price)
        val tvSave: MaterialTextView = requireChild(itemView, R.id.tv_save)

        // The first row alone gets an 8dp top margin; all rows share the 15dp side margins and the
        // 12dp bottom margin.
        if (holder.bindingAdapterPosition == 0) {
            val layoutParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 8),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12))
            cardView.layoutParams = layoutParam
        } else {
            val layoutParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12))
            cardView.layoutParams = layoutParam
        }
        // A monthCount under 12 shows the count with the month label. A count of 12 or more always
        // shows "1" with the year label, so 24 also displays as 1.
        tvCount.text = if(data.monthCount < 12 ) data.monthCount.toString() else "1"
        tvCountName.text = if(data.monthCount < 12 ) "ماهه" else "ساله"
        tvOriginalPrice.text = formatPrice(data.originalPrice.toLong(), true)
        // The strike-through flag is added on every bind, so recycled views keep it consistently.
        tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // When the two prices are equal, there is no discount, so the original price and the
        // savings badge are hidden.
        if (data.originalPrice == data.price)
        {
            tvOriginalPrice.visibility = View.GONE
            cardSave.visibility = View.GONE
        }else{
            tvOriginalPrice.visibility = View.VISIBLE
            cardSave.visibility = View.VISIBLE
        }
        // Plans shorter than 12 months get a grey badge; yearly plans get white text on orange.
        if (data.monthCount < 12 )
        {
            tvSave.setTextColor(ContextCompat.getColor(context,R.color.grey_50))
            cardSave.setCardBackgroundColor(ContextCompat.getColor(context,R.color.grey_5))
        }else{
            tvSave.setTextColor(ContextCompat.getColor(context,R.color.colorWhite))
            cardSave.setCardBackgroundColor(ContextCompat.getColor(context,R.color.orange))
        }
        // Computes the percentage saved. For example, price 850000 of 1000000 gives 100 - 85 = 15.
        // ceil rounds any fraction up, so 12.3 shows as 13.
        val per = 100 -((data.price * 100).toFloat()/data.originalPrice.toFloat())
        val per2 = ceil(per).toInt()
        // The percent sign is placed before the number.
        tvSave.text = "%"+per2+" صرفه جویی"
        tvPrice.text = formatPrice(data.price,true)
        // The per-month price is shown as a plain grouped number without the suffix.
        tvMonthPrice.text = formatPrice(data.monthPrice,false)
        // data.color must be a colour string that Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        cardMonth.setCardBackgroundColor(Color.parseColor(data.color))
    }

    // Finds a required view of the item layout, failing with its resource name when absent
    private fun <T : View> requireChild(root: View, id: Int): T =
        root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
