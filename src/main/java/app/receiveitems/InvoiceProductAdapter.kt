/*
 * Binds a recycler list of invoice lines into two row layouts: one header row showing how many
 * lines follow, and item rows showing each line's description, quantity with unit, unit price,
 * discount, tax and total. The adapter picks the layout from each model's item type through the
 * type constants registered at construction. convert then branches on the holder's view type and
 * binds the matching generated view binding. All money strings come from the AmountFormatter
 * passed in, and sizes are converted from dp and sp with ViewUtils against the adapter's context
 * on every bind.
 */
package app.receiveitems

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter as BaseMultiAdapter
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import androidx.core.content.ContextCompat
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemInvoiceProductServiceBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceProductServiceListModel
import com.garvatia.aino.model.InvoiceUnitType
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Takes the amount formatter as a constructor dependency and starts without an initial data list.
 */
class InvoiceProductAdapter(private val currencyHelper: AmountFormatter) :
    BaseMultiAdapter<InvoiceProductServiceListModel, BaseViewHolder>(null) {

    /**
     * Each model's item type must equal one of these constants for convert to find a branch; a
     * type outside them falls through the when and convert binds nothing.
     */
    init {
        addItemType(TYPE_ITEM, R.layout.item_invoice_product_service)
        addItemType(TYPE_HEADER, R.layout.item_header_count)
    }

    override fun convert(holder: BaseViewHolder, item: InvoiceProductServiceListModel) {
        val model = item as InvoiceProductServiceListModel

        when (holder.itemViewType) {
            TYPE_HEADER -> {
                val binding = ItemHeaderCountBinding.bind(holder.itemView)
                with(binding) {
                    // The header row itself is not counted
                    val count = itemCount - 1
                    // For example, one header plus three lines gives an itemCount of 4, so 3 is
                    // shown before the fixed label.
                    countText.text = "$count کالا / خدمت"
                }
            }

            TYPE_ITEM -> {
                val binding = ItemInvoiceProductServiceBinding.bind(holder.itemView)
                with(binding) {

                    // Margins are set again on every bind because holders are recycled: 15 dp on
                    // both sides, none on top and 12 dp below, so consecutive rows are spaced only
                    // by each row's bottom margin.
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 12)
                    )
                    root.layoutParams = params

                    tvName.text = model.description

                    // The unit price is formatted with both formatter flags off, unlike the total
                    // further down.
                    val pricePart = currencyHelper.formatAmount(model.unit_price, wage = false, extra = false)
                    val spanPrice = SpannableString(pricePart).apply {
                        setSpan(
                            AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)),
                            0, length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        val colorUnitPrice = ContextCompat.getColor(
                            context,
                            R.color.grey_60
                        )
                        setSpan(ForegroundColorSpan(colorUnitPrice), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }

                    // The multiplication sign is drawn 2 sp larger than its neighbours and in
                    // colorGreen, so it stands out between quantity and price.
                    val timesPart = " × "
                    val spanTimesPart = SpannableString(timesPart).apply {
                        setSpan(
                            AbsoluteSizeSpan(ViewUtils.spToPx(context, 15)),
                            0, length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        val grayColor =
                            ContextCompat.getColor(context, R.color.colorGreen)
                        setSpan(ForegroundColorSpan(grayColor), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }

                    // Builds the formatted amount, a space, then the unit name: MAIN picks
                    // main_unit and every other unit type falls back to sub_unit, so a main unit
                    // of "box" gives the amount text followed by " box".
                    val quantityPart =
                        listOf(
                            ViewUtils.formatDouble(model.amount),
                            " ",
                            if (model.unit_type == InvoiceUnitType.MAIN) model.main_unit else model.sub_unit
                        ).joinToString("")
                    val spanQuantityPart = SpannableString(quantityPart).apply {
                        setSpan(
                            AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)),
                            0, length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        val grayColor = ContextCompat.getColor(context, R.color.grey_60)
                        setSpan(ForegroundColorSpan(grayColor), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }

                    // TextUtils.concat keeps each part's spans and gives the order quantity, sign,
                    // price, so a line reads like "3 box × " followed by the formatted unit price.
                    val finalText = TextUtils.concat(spanQuantityPart, spanTimesPart, spanPrice)

                    tvUnitPrice.text = finalText
                    tvDiscount.text = currencyHelper.formatAmount(model.discount_price, wage = false, extra = false)
                    // Both visibility branches are needed because a recycled view may still be
                    // GONE from an earlier row with a zero discount; the same holds for tax below.
                    if (model.discount_price == 0L) tvDiscount.visibility = View.GONE
                    else tvDiscount.visibility = View.VISIBLE
                    tvTax.text = currencyHelper.formatAmount(model.tax_price, wage = false, extra = false)
                    if (model.tax_price == 0L) tvTax.visibility = View.GONE
                    else tvTax.visibility = View.VISIBLE
                    // Only the total is formatted with both formatter flags on.
                    tvTotalPrice.text = currencyHelper.formatAmount(model.total_price, wage = true, extra = true)
                }
            }
        }
    }

    /**
     * Header is 0 and item is 1; these values must match what the models report as their item
     * type.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
