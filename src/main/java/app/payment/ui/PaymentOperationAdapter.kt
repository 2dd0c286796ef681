/*
 * Binds payment-operation records to rows of a multi-type list, with one layout for each kind of
 * payment: bank, cash, wallet, contact, received cheque and spent cheque. The constructor
 * registers six numeric view types against layouts. The library then picks a type for each item
 * and calls convert with a recycled holder of that type. convert binds the generated view binding
 * for that type, sets the row's outer margins by list position, disables clicks and hides the
 * row's action or delete control, then fills its texts from the item. Amounts go through the
 * injected formatter, and cheque rows also reformat a stored date and look up a bank logo drawable
 * by name.
 */
package app.payment.ui

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.garvatia.aino.databinding.ItemOperationCashBinding as InvoiceCheckoutBinding
import com.garvatia.aino.databinding.ItemOperationContactBinding as ItemBinding
import com.garvatia.aino.databinding.ItemOperationBankBinding
import com.garvatia.aino.databinding.ItemOperationChequeBinding as ItemTransactionBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding as ProductItemBinding
import app.payment.operation.*
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentItemsList
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.AmountFormatter
import app.ui.ViewUtils as DimensionUtils

/**
 * Every branch of convert uses currencyHelper to turn amounts into display text. Passing null to
 * the base class starts the adapter with an empty list, so rows are supplied afterwards through
 * the library's data methods.
 */
class PaymentOperationAdapter(
    val currencyHelper: AmountFormatter,
) : BaseMultiItemQuickAdapter<PaymentItemsList, BaseViewHolder>(null) {

    /**
     * Wraps the adapter's inherited context. The JvmName gives it a JVM method name distinct from
     * that property's getter. It is called for every dp conversion and, in the cheque rows, for
     * resource lookups.
     */
    @JvmName("rowContext") private fun getContext() = context

    // View types: 1 bank, 2 cash, 3 wallet, 4 contact, 5 received cheque, 6 spent cheque
    init {
        // The library matches each number here against the item's item type, so these numbers must
        // agree with the types the items carry. Types 5 and 6 reuse the same cheque layout and
        // differ only in what convert writes into it. Keeping them as separate view types lets
        // convert branch on holder.itemViewType alone.
        addItemType(
            2,
            R.layout.item_operation_cash
        )
        addItemType(
            1,
            R.layout.item_operation_bank
        )
        addItemType(
            3,
            R.layout.item_operation_wallet
        )
        addItemType(
            4,
            R.layout.item_operation_contact
        )
        addItemType(
            5,
            R.layout.item_operation_cheque
        )
        addItemType(
            6,
            R.layout.item_operation_cheque
        )
    }

    override fun convert(holder: BaseViewHolder, item: PaymentItemsList) {
        // Branches on the holder's view type rather than on the item. Both come from the same item
        // type, so they agree. A type outside 1 to 6 matches no branch and nothing is bound.
        when(holder.itemViewType) {

            // cash
            2 -> {
                // bind attaches to the row view that already exists. Nothing is inflated here,
                // because the layout was chosen by the registration in init.
                val binding = InvoiceCheckoutBinding.bind(holder.itemView)
                // Only the row at adapter position 0 gets an 8dp top margin. Every other position,
                // including -1 when the holder has no position, gets 0. Since every row has a 12dp
                // bottom margin, the list starts 8dp from the top and consecutive rows sit 12dp
                // apart (12 below the first plus 0 above the second).
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 8),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.container.layoutParams = layoutParam
                } else {
                    // Both branches must assign fresh params because holders are recycled. A view
                    // first bound at position 0 and later reused at position 5 would otherwise
                    // keep the 8dp top margin.
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 0),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.container.layoutParams = layoutParam
                }

                // Reset on every bind, so the row stays non-focusable and non-clickable whatever
                // state a recycled view was left in.
                binding.container.apply {
                    isFocusable = false
                    isClickable = false
                }

                // GONE rather than INVISIBLE, so the hidden button also takes no space in the row.
                binding.actionButton.apply {
                    visibility = View.GONE
                }

                // The name is shown as stored, without the "-" fallback that the reference gets.
                binding.primaryText.text = item.sourceName

                // Every amount line passes the same two true flags to formatAmount, except the
                // bank wage line. Changing them here affects only the cash row.
                binding.secondaryText.text =
                    currencyHelper.formatAmount(
                        item.price,
                        true,
                        true
                    )

                // isBlank treats whitespace-only text as blank, so a reference of "  " shows as
                // "-", while "A12" is shown unchanged.
                binding.tertiaryText.text =
                    if (StringUtils.isBlank(item.reference)) "-" else item.reference

            }

            // bank
            1 -> {
                // Bank rows follow the cash pattern, but the margins and click state go on card,
                // and the row shows two amounts instead of one.
                val binding = ItemOperationBankBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 8),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.card.layoutParams = layoutParam
                } else {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 0),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.card.layoutParams = layoutParam
                }

                binding.card.apply {
                    isFocusable = false
                    isClickable = false
                }

                binding.deleteButton.apply {
                    visibility = View.GONE
                }

                binding.sourceText.text = item.sourceName

                binding.priceText.text =
                    currencyHelper.formatAmount(
                        item.price,
                        true,
                        true
                    )

                // The wage amount passes false as the last formatAmount flag, where the main price
                // passes true, so the formatter may render the two amounts differently.
                binding.wagePriceText.text =
                    currencyHelper.formatAmount(
                        item.wagePrice,
                        true,
                        false
                    )

                binding.referenceText.text =
                    if (StringUtils.isBlank(item.reference)) "-" else item.reference

            }

            // wallet
            3 -> {
                // Wallet rows carry one amount and a reference, with margins and click state
                // applied to cardView.
                val binding = ProductItemBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 8),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.cardView.layoutParams = layoutParam
                } else {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 0),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.cardView.layoutParams = layoutParam
                }

                binding.cardView.apply {
                    isFocusable = false
                    isClickable = false
                }

                binding.deleteButton.apply {
                    visibility = View.GONE
                }

                binding.nameText.text = item.sourceName

                binding.priceText.text =
                    currencyHelper.formatAmount(
                        item.price,
                        true,
                        true
                    )

                binding.referenceText.text =
                    if (StringUtils.isBlank(item.reference)) "-" else item.reference

            }

            // contact
            4 -> {
                // In contact rows, the margins and click state go on secondaryView and the hidden
                // control is primaryView.
                val binding = ItemBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 8),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.secondaryView.layoutParams = layoutParam
                } else {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 0),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.secondaryView.layoutParams = layoutParam
                }

                binding.secondaryView.apply {
                    isFocusable = false
                    isClickable = false
                }

                binding.primaryView.apply {
                    visibility = View.GONE
                }

                // Only contact rows use contactName here; the cash, bank and wallet rows fill
                // their first text with sourceName.
                binding.primaryLabel.text = item.contactName

                binding.secondaryLabel.text =
                    currencyHelper.formatAmount(
                        item.price,
                        true,
                        true
                    )

                binding.tertiaryView.text =
                    if (StringUtils.isBlank(item.reference)) "-" else item.reference

            }

            // received cheque
            5 -> {
                // After the shared margin, click and delete-button steps, received-cheque rows
                // tint the row and fill the cheque fields. Everything here except the color and
                // the number prefix is identical to type 6, so an edit to one branch usually needs
                // the same edit in the other.
                val binding = ItemTransactionBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 8),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.card.layoutParams = layoutParam
                } else {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 0),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.card.layoutParams = layoutParam
                }

                binding.card.apply {
                    isFocusable = false
                    isClickable = false
                }

                binding.deleteButton.apply {
                    visibility = View.GONE
                }

                // The same hex color is parsed three times: once for the strip background and once
                // as a color filter on each icon. Color.parseColor throws IllegalArgumentException
                // for a malformed string, so these literals must stay in #RRGGBB or #AARRGGBB
                // form.
                binding.typeColor.setBackgroundColor(
                    Color.parseColor(
                        "#a47ad9"
                    )
                )

                binding.logoImage.setColorFilter(Color.parseColor("#a47ad9"))
                binding.contactImage.setColorFilter(Color.parseColor("#a47ad9"))

                // The label is a fixed prefix, then '#', then the cheque number, so a chequeNo of
                // 1234 ends the text with "#1234".
                binding.numberText.text = "چک #${item.chequeNo}"
                // The stored cheque date string is parsed by parseDbDateTime, and the result is
                // formatted by formatDateDayMonthYear. The stored string must be in whatever
                // format parseDbDateTime accepts.
                val indexInfo = item.chequeDate
                val dateInfo = DimensionUtils.parseDbDateTime(indexInfo)

                val dateString = DimensionUtils.formatDateDayMonthYear(dateInfo)
                binding.dateText.text = dateString

                // The bank logo is looked up at runtime by drawable name in this app's package.
                // getIdentifier returns 0 when no drawable has that name, so chequeBankImage must
                // match a drawable resource name exactly.
                binding.logoImage.setImageResource(
                    getContext().resources.getIdentifier(
                        item.chequeBankImage, "drawable",
                        getContext().packageName
                    )
                )

                // With a blank branch, only the bank name is shown. Otherwise the branch follows
                // in parentheses, so name "X" and branch "Central" give "X (Central)".
                if (StringUtils.isBlank(item.chequeBankBranch)) {
                    binding.bankText.text = item.chequeBankName
                } else {
                    binding.bankText.text = "${item.chequeBankName} (${item.chequeBankBranch})"
                }

                // The payee is shown as stored, with no blank check and no "-" fallback like the
                // one the reference fields get.
                binding.contactText.text = item.chequePayTo

                // Cheque amounts use the same two true flags as the cash, wallet and contact
                // prices.
                binding.priceText.text =
                    currencyHelper.formatAmount(
                        item.price,
                        true,
                        true
                    )
            }

            // spent cheque
            6 -> {
                // Spent-cheque rows bind the same cheque layout as type 5, through the same
                // binding class, and repeat its margin, click and delete-button steps.
                val binding = ItemTransactionBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 8),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.card.layoutParams = layoutParam
                } else {
                    val layoutParam = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParam.setMargins(
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 0),
                        DimensionUtils.dpToPx(getContext(), 15),
                        DimensionUtils.dpToPx(getContext(), 12)
                    )
                    binding.card.layoutParams = layoutParam
                }

                binding.card.apply {
                    isFocusable = false
                    isClickable = false
                }

                binding.deleteButton.apply {
                    visibility = View.GONE
                }

                // This grey replaces type 5's color on the strip and on both icons. It is the only
                // visual difference between the two cheque types apart from the number prefix.
                binding.typeColor.setBackgroundColor(
                    Color.parseColor(
                        "#95a5a6"
                    )
                )

                binding.logoImage.setColorFilter(Color.parseColor("#95a5a6"))
                binding.contactImage.setColorFilter(Color.parseColor("#95a5a6"))

                // Ends with the same '#' and chequeNo as type 5, after a different fixed prefix.
                binding.numberText.text = "خرج چک #${item.chequeNo}"
                val indexInfo = item.chequeDate
                val dateInfo = DimensionUtils.parseDbDateTime(indexInfo)

                val dateString = DimensionUtils.formatDateDayMonthYear(dateInfo)
                binding.dateText.text = dateString

                // Same runtime drawable lookup as type 5, so the same exact-name rule for
                // chequeBankImage applies.
                binding.logoImage.setImageResource(
                    getContext().resources.getIdentifier(
                        item.chequeBankImage, "drawable",
                        getContext().packageName
                    )
                )

                // Same blank-branch rule as type 5: the bank name alone, or the name followed by
                // the branch in parentheses.
                if (StringUtils.isBlank(item.chequeBankBranch)) {
                    binding.bankText.text = item.chequeBankName
                } else {
                    binding.bankText.text = "${item.chequeBankName} (${item.chequeBankBranch})"
                }

                binding.contactText.text = item.chequePayTo

                // Like every other price line, this passes true for both formatAmount flags.
                binding.priceText.text =
                    currencyHelper.formatAmount(
                        item.price,
                        true,
                        true
                    )
            }
        }
    }
}

/** The blank test the rows use on references and branches. */
private object StringUtils {
    /**
     * Delegates to Kotlin's String.isBlank, which returns true for an empty string or one made
     * only of whitespace. Every reference and branch check in convert goes through here.
     */
    fun isBlank(text: String) = text.isBlank()
}
