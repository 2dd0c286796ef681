/*
 * Shows contacts behind a count header and picks the layout from each item's type: 0 binds the
 * header with the item count minus one, and 1 binds a contact card. A card gets fixed margins and
 * a name line built from two styled spans, the alias and the zero-padded accounting code. Its
 * amount line is worded by the fragment's view-model flags and the sign of remain, and the card
 * also shows pin and hidden markers and an avatar coloured from the alias with its first letter.
 */
package ui.adapters

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.AmountFormatter
import app.ui.CustomTypefaceSpan
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.ui.contact.fragment.ContactFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import app.ui.color.NameColorPalette
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import java.util.Locale
import kotlin.math.abs

class ContactAdapter(val fragment: ContactFragment?, val currencyHelper : AmountFormatter) :
    BaseMultiItemQuickAdapter<ContactListModel, BaseViewHolder>(null) {
    /**
     * The numbers registered here are the ones convert switches on, so a type added here needs a
     * matching branch there.
     */
    init {
        // Contact row
        addItemType(1, R.layout.item_contact)

        // Count header
        addItemType(0, R.layout.item_header_count)
    }
    override fun convert(
        holder: BaseViewHolder,
        item: ContactListModel
    ) {
        val model = item
        val fragment = this.fragment
        when (holder.itemViewType) {
            0 -> {
                val binding = ItemHeaderCountBinding.bind(holder.itemView)
                // Subtracting one leaves the header out of the count: one header plus 20 contacts
                // shows 20.
                binding.tvCount.text = "${itemCount - 1} شخص"
            }

            1 -> {
                val itemView = holder.itemView
                val root = itemView as MaterialCardView
                fun missingView(id: Int): Nothing =
                    throw NullPointerException("Missing required view with ID: ".plus(itemView.resources.getResourceName(id)))
                val imgHide = ViewBindings.findChildViewById<AppCompatImageView>(itemView, R.id.img_hide) ?: missingView(R.id.img_hide)
                val imgIcon = ViewBindings.findChildViewById<AppCompatImageView>(itemView, R.id.img_icon) ?: missingView(R.id.img_icon)
                val imgPin = ViewBindings.findChildViewById<AppCompatImageView>(itemView, R.id.img_pin) ?: missingView(R.id.img_pin)
                // rel_icon is only checked for presence; the row does not use it further.
                if (ViewBindings.findChildViewById<CoordinatorLayout>(itemView, R.id.rel_icon) == null) {
                    missingView(R.id.rel_icon)
                }
                val tvAmount = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_amount) ?: missingView(R.id.tv_amount)
                val tvName = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_name) ?: missingView(R.id.tv_name)
                val tvWord = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_word) ?: missingView(R.id.tv_word)

                // Every card gets the same margins, 14 dp at each side and 12 dp below, set afresh
                // on each bind since holders are recycled.
                val layout = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layout.setMargins(
                    ViewUtils.dpToPx(context, 14),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 14),
                    ViewUtils.dpToPx(context, 12)
                )

                root.layoutParams = layout

                // For example, alias "Shop" and code 42 give "Shop / " in 14 sp demi-bold
                // colorThirdly, followed by "000042" in 13 sp medium grey_60.
                val title = "${model.alias} / "
                val ss1 = SpannableString(title)
                ss1.setSpan(AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)), 0, ss1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                ss1.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorThirdly)), 0, ss1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                val typeface = ResourcesCompat.getFont(context, R.font.dana_fa_num_demi_bold)
                ss1.setSpan(if(typeface != null) CustomTypefaceSpan(typeface) else null, 0, ss1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Locale.ENGLISH keeps Latin digits, and %06d pads to six digits, so 42 becomes
                // 000042 while longer codes print in full.
                val id = String.format(
                    Locale.ENGLISH,
                    "%06d",
                    model.accounting_code
                )
                val ss2 = SpannableString(id)
                ss2.setSpan(AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)), 0, ss2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                ss2.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_60)), 0, ss2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                val typeface2 = ResourcesCompat.getFont(context, R.font.dana_fa_num_medium)
                ss2.setSpan(if(typeface2 != null) CustomTypefaceSpan(typeface2) else null, 0, ss2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // TextUtils.concat keeps each part's spans, so both styles survive in one
                // CharSequence.
                tvName.text = TextUtils.concat(ss1, ss2)

                // The searching flag is checked first, so it wins when isEmpty is also true, and
                // both of these labels show the absolute remain. A null fragment or viewModel
                // makes both checks false and falls through to the signed branches.
                if (fragment != null && fragment.viewModel?.isSearching == true) {
                    tvAmount.text =
                        "بدهکاری اولیه : ${currencyHelper.formatAmount(abs(model.remain), true, false)}"
                } else if (fragment?.viewModel?.isEmpty == true) {
                    tvAmount.text =
                        "بستانکاری اولیه : ${currencyHelper.formatAmount(abs(model.remain), true, false)}"
                } else {
                    // The sign moves into the suffix: 500 shows 500 with the first suffix, -500
                    // shows 500 with the second, and 0 shows the amount alone.
                    if (model.remain > 0) {
                        tvAmount.text =
                            "${currencyHelper.formatAmount(model.remain, true, false)} بدهکار"
                    } else if (model.remain < 0) {
                        tvAmount.text =
                            "${currencyHelper.formatAmount(abs(model.remain), true, false)} بستانکار"
                    } else {
                        tvAmount.text =
                            "${currencyHelper.formatAmount(model.remain, true, false)}"
                    }
                }

                // Both branches set visibility because a recycled holder keeps the previous
                // contact's state.
                if (model.is_pinned) {
                    imgPin.visibility = View.VISIBLE
                } else {
                    imgPin.visibility = View.GONE
                }
                if (model.is_hidden) {
                    imgHide.visibility = View.VISIBLE
                } else {
                    imgHide.visibility = View.GONE
                }

                imgIcon.setBackgroundColor(NameColorPalette.colorFor(model.alias))

                // An empty alias throws StringIndexOutOfBoundsException here; otherwise the
                // alias's first character, uppercased, is the avatar letter.
                tvWord.text = model.alias[0].uppercaseChar().toString()
            }

        }

    }

}
