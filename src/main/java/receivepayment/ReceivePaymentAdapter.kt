/*
 * Binds the payment list: type-0 items draw a header with a count, and type-1 items draw a payment
 * card. The header's label and the card's note text both depend on the fragment's paymentType,
 * which is read at bind time. Card fields come from ReceivePaymentListModel, and the amount goes
 * through the formatter passed in.
 */
package receivepayment

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import app.ui.binding.ChequeItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.ReceivePaymentListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import androidx.core.content.ContextCompat
import app.payment.list.PaymentListFragment
import app.ui.AmountFormatter
import app.ui.ViewUtils

class ReceivePaymentAdapter(
    private val fragment: PaymentListFragment,
    private val currencyHelper: AmountFormatter
) : BaseMultiItemQuickAdapter<ReceivePaymentListModel, BaseViewHolder>(null) {

    init {
        // BaseMultiItemQuickAdapter picks the layout from each item's type: 1 is a payment card
        // and 0 is the count header.
        addItemType(1, R.layout.item_receive_payment)
        addItemType(0, R.layout.item_header_count)
    }

    override fun convert(holder: BaseViewHolder, item: ReceivePaymentListModel) {
        when (holder.itemViewType) {
            0 -> {
                val itemBinding = ItemHeaderCountBinding.bind(holder.itemView)
                itemBinding.tvCount.apply {
                    // The count leaves out one row for the header: a header plus 7 payments gives
                    // an itemCount of 8 and shows 7. COST lists use one label, and every other
                    // type uses the other.
                    text = if (fragment.paymentType == PaymentType.COST) {
                        "${itemCount - 1} هزینه"
                    } else {
                        "${itemCount - 1} پرداخت"
                    }
                }
            }

            1 -> {
                val dateItemBinding = ChequeItemBinding.bindDateItem(holder.itemView)
                // New params on each bind replace whatever a recycled card carried: full width,
                // 15dp on both sides, 12dp below and nothing on top.
                val param = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                param.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )
                dateItemBinding.cardView.layoutParams = param

                dateItemBinding.tvNote.apply {
                    // CONTACT lists show only the contact name. Other lists show the account name,
                    // followed by the contact name when one is present.
                    if (fragment.paymentType == PaymentType.CONTACT) {
                        text = item.contact_name
                    } else {
                        if (item.contact_name.isNotBlank()) {
                            // Both parts are 14sp, with the account name in colorThirdly and the "
                            // / contact" part in grey_70. So account "Cash" with contact "Shop"
                            // reads "Cash / Shop", with the second half dimmer.
                            val spannableString1 = SpannableString(item.account_name)
                            val fontSizeSpan1 = AbsoluteSizeSpan(
                                ViewUtils.spToPx(this@ReceivePaymentAdapter.context, 14)
                            )
                            // Each span covers its whole string, from 0 to its length.
                            spannableString1.setSpan(
                                fontSizeSpan1,
                                0,
                                spannableString1.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            val fontColorSpan1 = ForegroundColorSpan(
                                ContextCompat.getColor(this@ReceivePaymentAdapter.context, R.color.colorThirdly)
                            )
                            spannableString1.setSpan(
                                fontColorSpan1,
                                0,
                                spannableString1.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            val spannableString2 = SpannableString(" / ${item.contact_name}")
                            val fontSizeSpan2 = AbsoluteSizeSpan(
                                ViewUtils.spToPx(this@ReceivePaymentAdapter.context, 14)
                            )
                            spannableString2.setSpan(
                                fontSizeSpan2,
                                0,
                                spannableString2.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            val fontColorSpan2 = ForegroundColorSpan(
                                ContextCompat.getColor(this@ReceivePaymentAdapter.context, R.color.grey_70)
                            )
                            spannableString2.setSpan(
                                fontColorSpan2,
                                0,
                                spannableString2.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )

                            // concat keeps the spans of each part and joins them into one styled
                            // text.
                            text = TextUtils.concat(spannableString1, spannableString2)
                        } else {
                            // A blank contact name, including one made only of spaces, leaves just
                            // the plain account name.
                            text = item.account_name
                        }
                    }
                }

                // The number is shown as plain text, and the date as day, month and year.
                dateItemBinding.tvValue.text = item.number.toString()
                dateItemBinding.tvLabel.text = ViewUtils.formatDateDayMonthYear(item.date)
                // The income rows pass false as the last flag and this call passes true; the price
                // is passed as given, with no abs() step.
                dateItemBinding.tvAmount.text = currencyHelper.formatAmount(item.price, true, true)
            }

        }
    }
}
