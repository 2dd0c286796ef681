/*
 * Binds a list of received-payment rows to five card layouts (bank, cash, wallet, contact and
 * cheque), chosen by each entry's item type. The library adapter inflates the layout registered
 * for a type in the init block, then calls convert, which casts the entry to ReceiveItemsList,
 * binds the matching generated view binding and fills its views. Every branch applies the same
 * spacing rule by position, hides that card's action or delete control, and writes the source or
 * contact name, a formatted amount and a reference. The cheque branch also shows a number, a
 * parsed date, a bank logo looked up by name, and the bank and branch.
 */
package app.receiveitems

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter as BaseMultiAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import app.payment.operation.card
import app.payment.operation.priceText
import app.payment.operation.referenceText
import app.payment.operation.wagePriceText
import app.payment.operation.cardView
import app.payment.operation.nameText
import app.payment.operation.secondaryView
import app.payment.operation.primaryLabel
import app.payment.operation.secondaryLabel
import app.payment.operation.tertiaryView
import app.payment.operation.logoImage
import app.payment.operation.contactImage
import app.payment.operation.numberText
import app.payment.operation.dateText
import app.payment.operation.bankText
import app.payment.operation.contactText
import app.payment.operation.deleteButton
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemOperationContactBinding as ItemBinding
import com.garvatia.aino.databinding.ItemOperationBankBinding
import com.garvatia.aino.databinding.ItemOperationCashBinding as InvoiceCheckoutBinding
import com.garvatia.aino.databinding.ItemOperationChequeBinding as ItemTransactionBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding as ProductItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceiveItemsList
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The shared currencyHelper formats every amount shown, through formatAmount with the amount and
 * two boolean flags; only the bank wage amount passes a different third flag.
 */
class ReceiveItemsAdapter(val currencyHelper: AmountFormatter) :
    BaseMultiAdapter<MultiItemEntity, BaseViewHolder>(null) {


    /**
     * Each type number is tied to one layout here, and convert dispatches on the same numbers; an
     * entry whose type has no registration here has no layout, and a new type needs both a
     * registration and a branch in convert.
     */
    init {
        addItemType(2, R.layout.item_operation_cash)
        addItemType(1, R.layout.item_operation_bank)
        addItemType(3, R.layout.item_operation_wallet)
        addItemType(4, R.layout.item_operation_contact)
        addItemType(5, R.layout.item_operation_cheque)
    }

    /**
     * Runs for each row as it is bound or rebound, so every view it touches is set on every call
     * rather than left from a recycled row.
     */
    override fun convert(
        holder: BaseViewHolder,
        items: MultiItemEntity
    ) {
        // The unchecked cast means every entry in this adapter must be a ReceiveItemsList,
        // whatever MultiItemEntity it is declared as; any other entry type throws
        // ClassCastException here.
        val item = items as ReceiveItemsList
        // The view type comes from the entry's item type as registered in init; a type with no
        // branch below leaves the row's views as they were inflated or last bound.
        when (holder.itemViewType) {
            2 -> {
                val cash = InvoiceCheckoutBinding.bind(holder.itemView)
                // Only the first row gets a 12dp top margin; later rows get 0 on top and rely on
                // the 12dp bottom margin of the row above, so the gap between any two cards stays
                // 12dp and is never doubled to 24dp. A holder with no current position reports -1
                // and falls into the later-row case.
                if (holder.bindingAdapterPosition == 0) {
                    cash.container.layoutParams = FrameLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                } else {
                    // Same 15dp side and 12dp bottom margins as the first row, with no top margin,
                    // since the row above already leaves 12dp below itself.
                    cash.container.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                }
                // The action button is hidden so the card only displays the received amount and
                // gives no control on it.
                cash.actionButton.visibility = View.GONE
                cash.primaryText.text = item.sourceName
                // The two true flags are passed the same way for the main amount in every branch,
                // so all five cards format the price alike.
                cash.secondaryText.text = currencyHelper.formatAmount(item.price ,true , true)
                // isBlank also treats whitespace-only references as empty, so a reference of three
                // spaces shows as "-" just like an empty one.
                cash.tertiaryText.text = if(!item.reference.isBlank())item.reference else "-"
            }

            // Wallet rows use the same spacing and fields as cash, but resize cardView and hide
            // deleteButton instead of container and actionButton.
            3 -> {
                val product = ProductItemBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    product.cardView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                } else {
                    product.cardView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                }
                // The delete control is hidden in the wallet, bank and cheque branches alike.
                product.deleteButton.visibility = View.GONE
                product.nameText.text = item.sourceName
                product.priceText.text = currencyHelper.formatAmount(item.price ,true , true)
                product.referenceText.text = if(!item.reference.isBlank())item.reference else "-"
            }

            // Contact rows resize secondaryView and hide primaryView; the name shown comes from
            // contactName rather than sourceName.
            4 -> {
                val contact = ItemBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    contact.secondaryView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                } else {
                    contact.secondaryView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                }
                contact.primaryView.visibility = View.GONE
                contact.primaryLabel.text = item.contactName
                contact.secondaryLabel.text = currencyHelper.formatAmount(item.price ,true , true)
                contact.tertiaryView.text = if(!item.reference.isBlank())item.reference else "-"
            }
            // Bank rows show one more field than the others: the wage amount next to the price.
            1 -> {
                val bank = ItemOperationBankBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    bank.cardView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                } else {
                    bank.cardView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                }
                bank.deleteButton.visibility = View.GONE
                bank.nameText.text = item.sourceName
                bank.priceText.text = currencyHelper.formatAmount(item.price ,true , true)
                // Unlike every price field, the wage amount passes false as the third flag to
                // formatAmount.
                bank.wagePriceText.text = currencyHelper.formatAmount(item.wagePrice ,true , false)
                bank.referenceText.text = if(!item.reference.isBlank())item.reference else "-"
            }

            // Cheque rows carry their own fields (number, date, bank image, bank name, branch and
            // contact) besides the price, and they show no reference.
            5 -> {
                val cheque = ItemTransactionBinding.bind(holder.itemView)

                if (holder.bindingAdapterPosition == 0) {
                    cheque.card.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                } else {
                    cheque.card.layoutParams = LinearLayout.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                        )
                    }
                }
                cheque.deleteButton.visibility = View.GONE
                // The colour strip gets the same fixed colour on every cheque row, set each time
                // the row is bound.
                cheque.typeColor.setBackgroundColor(Color.parseColor("#a47ad9"))
                // The cheque number is placed after a fixed text prefix and a "#" sign.
                cheque.numberText.text = "چک #${item.chequeNo}"

                // The stored cheque date string is parsed first and then formatted as day, month
                // and year for display.
                val date = ViewUtils.formatDateDayMonthYear(ViewUtils.parseDbDateTime(item.chequeDate))
                cheque.dateText.text = date

                // The bank image is looked up by its resource name among the app's drawables, so
                // chequeBankImage must match a drawable name exactly; getIdentifier returns 0 when
                // no resource of that name exists.
                val mResourceLogo = context.resources.getIdentifier(item.chequeBankImage, "drawable", context.packageName)
                cheque.logoImage.setImageResource(mResourceLogo)

                // With a blank branch only the bank name is shown; otherwise the branch is added
                // in parentheses, so "X" with branch "Y" reads "X (Y)".
                if (item.chequeBankBranch.isBlank()) {
                    cheque.bankText.text = item.chequeBankName
                } else
                    cheque.bankText.text = "${item.chequeBankName} (${item.chequeBankBranch})"

                cheque.contactText.text = item.chequeContactName
                // The cheque amount uses the same formatting flags as the other price fields.
                cheque.priceText.text = currencyHelper.formatAmount(item.price ,true , true)
            }

        }
    }
}
