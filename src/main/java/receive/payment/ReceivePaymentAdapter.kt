/*
 * Renders the receive or payment list with two view types: one count header (type 0) and one row
 * per entry (type 1). Each row shows a note built from the account and contact names, the entry
 * number, its date and its formatted amount. Which names appear depends on the fragment's
 * receiveType, read at bind time. The header gets its count by subtracting one from the adapter's
 * item count, so the list is expected to hold exactly one header item.
 */
package receive.payment

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import app.ui.binding.ChequeItemBinding
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.ReceiveType
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.AmountFormatter
import app.ui.ViewUtils
import app.receive.list.ReceiveListFragment

class ReceivePaymentAdapter(
    private val fragment: ReceiveListFragment,
    private val currencyHelper: AmountFormatter,
) : BaseMultiItemQuickAdapter<ReceivePaymentListModel, BaseViewHolder>(null) {

    // item type 0 is the count header, item type 1 is a receive/payment row
    init {
        // The layout is chosen from each model's item type, and convert binds by the same numbers,
        // so the two must stay in step.
        addItemType(0, R.layout.item_header_count)
        addItemType(1, R.layout.item_receive_payment)
    }

    override fun convert(holder: BaseViewHolder, item: ReceivePaymentListModel) {
        val model = item
        when (holder.itemViewType) {
            1 -> {
                ChequeItemBinding.bindDateItem(holder.itemView).apply {
                    // Rows have no top margin, 15dp on each side and 12dp below, which gives 12dp
                    // between consecutive cards.
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 12)
                    )
                    cardView.layoutParams = layoutParams
                    // A CONTACT list shows only the contact name. Other types show the account
                    // name, followed by the contact name when that name is not blank.
                    tvNote.text = if (fragment.receiveType == ReceiveType.CONTACT) {
                        model.contact_name
                    } else {
                        if (!model.contact_name.isBlank()) {
                            // Both parts are set to 14sp across their full length. The account
                            // name takes colorThirdly and the contact part takes grey_70, so an
                            // account "Bank" with contact "Shop" reads "Bank / Shop" with the
                            // suffix greyed.
                            val accountSpannable = SpannableString(model.account_name)
                            accountSpannable.setSpan(
                                AbsoluteSizeSpan(
                                    ViewUtils.spToPx(context, 14),
                                ), 0, accountSpannable.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            accountSpannable.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.colorThirdly
                                    )
                                ), 0, accountSpannable.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            val contactSpannable =
                                SpannableString(
                                    " / ${
                                        model.contact_name
                                    }"
                                )
                            contactSpannable.setSpan(
                                AbsoluteSizeSpan(
                                    ViewUtils.spToPx(context, 14),
                                ), 0, contactSpannable.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            contactSpannable.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.grey_70
                                    )
                                ), 0, contactSpannable.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            // TextUtils.concat keeps each part's spans, so both styles survive in
                            // the combined text.
                            TextUtils.concat(accountSpannable, contactSpannable)
                        } else {
                            // With a blank contact name, the account name is shown alone and
                            // unstyled.
                            model.account_name
                        }
                    }
                    tvValue.text = model.number.toString()
                    tvLabel.text = ViewUtils.formatDateDayMonthYear(model.date)
                    tvAmount.text = currencyHelper
                        .formatAmount(model.price, true, true)
                }
            }

            0 -> {
                // itemCount includes the header, so a list of six items shows a count of 5. INCOME
                // lists and all other types use different label words.
                ItemHeaderCountBinding.bind(holder.itemView).tvCount.text =
                    if (fragment.receiveType == ReceiveType.INCOME) {
                        "${(itemCount - 1)} درآمد"
                    } else {
                        "${(itemCount - 1)} دریافت"
                    }
            }
        }
    }
}
