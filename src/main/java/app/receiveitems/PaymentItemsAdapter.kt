/*
 * Shows a display-only list of payment entries, each rendered in the layout registered for its
 * kind: cash, bank, wallet, contact, and two cheque kinds that share one layout. The adapter
 * chooses a layout from each item's type, then convert casts the item to PaymentItemsList and
 * fills the generated binding for that layout. Every branch repeats the same spacing rule by
 * adapter position, hides its delete or action control, and prints amounts through the injected
 * AmountFormatter. Cheque rows also resolve a bank logo drawable by name at bind time and parse
 * the stored cheque date before formatting it.
 */
package app.receiveitems

import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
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
import com.garvatia.aino.databinding.ItemOperationChequeBinding as ItemTransactionBinding
import com.garvatia.aino.databinding.ItemOperationCashBinding as InvoiceCheckoutBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding as ProductItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentItemsList
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Declared over MultiItemEntity so the library can read each item's type, though convert needs
 * every item to be a PaymentItemsList.
 */
class PaymentItemsAdapter(private val currencyHelper: AmountFormatter) :
    BaseMultiAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * Both cheque types map to the same layout, so the cheque branch below must tell them apart by
     * the holder's view type rather than by the layout.
     */
    init {
        addItemType(TYPE_CASH, R.layout.item_operation_cash)
        addItemType(TYPE_BANK, R.layout.item_operation_bank)
        addItemType(TYPE_WALLET, R.layout.item_operation_wallet)
        addItemType(TYPE_CONTACT, R.layout.item_operation_contact)
        addItemType(TYPE_CHEQUE, R.layout.item_operation_cheque)
        addItemType(TYPE_CHEQUE_OUT, R.layout.item_operation_cheque)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Any item that is not a PaymentItemsList makes this cast throw ClassCastException, so
        // only that class may be added even though the declared element type is wider.
        val model = item as PaymentItemsList

        // Dispatch uses the holder's view type, which comes from the item type registered in init,
        // so each branch binds the layout that was actually inflated for it.
        when (holder.itemViewType) {
            TYPE_BANK -> {
                val binding = ItemOperationBankBinding.bind(holder.itemView)
                with(binding) {
                    // The first row gets 12 dp top and bottom margins, and every later row gets 0
                    // dp top and 12 dp bottom, so the list opens with a 12 dp gap and rows sit 12
                    // dp apart. Both branches assign fresh params because a recycled holder may
                    // move between position 0 and later positions.
                    if (holder.bindingAdapterPosition == 0) {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        card.layoutParams = params
                    } else {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        card.layoutParams = params
                    }
                    // Rows are display-only here, so the delete control is hidden on every bind.
                    deleteButton.visibility = View.GONE
                    nameText.text = model.sourceName

                    // The main price is formatted with both flags on, while the wage amount turns
                    // the extra flag off.
                    priceText.text = currencyHelper.formatAmount(model.price, wage = true, extra = true)
                    wagePriceText.text = currencyHelper.formatAmount(model.wagePrice, wage = true, extra = false)
                    // isBlank treats empty and whitespace-only references alike and shows "-" for
                    // either.
                    referenceText.text = if (model.reference.isBlank()) "-" else model.reference
                }
            }

            // Applies the bank branch's spacing and blank-reference rules to the cash layout's
            // container; no wage amount is shown for cash.
            TYPE_CASH -> {
                val binding = InvoiceCheckoutBinding.bind(holder.itemView)
                with(binding) {
                    if (holder.bindingAdapterPosition == 0) {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        container.layoutParams = params
                    } else {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        container.layoutParams = params
                    }
                    // Hidden for the same display-only reason as the delete controls.
                    actionButton.visibility = View.GONE
                    primaryText.text = model.sourceName
                    secondaryText.text = currencyHelper.formatAmount(model.price, wage = true, extra = true)
                    tertiaryText.text = if (model.reference.isBlank()) "-" else model.reference
                }
            }

            // Contact rows show the name from contactName rather than sourceName, and the margins
            // go on secondaryView rather than on a card.
            TYPE_CONTACT -> {
                val binding = ItemBinding.bind(holder.itemView)
                with(binding) {
                    if (holder.bindingAdapterPosition == 0) {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        secondaryView.layoutParams = params
                    } else {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        secondaryView.layoutParams = params
                    }
                    // primaryView is hidden on every bind, so a recycled contact row never shows
                    // it.
                    primaryView.visibility = View.GONE
                    primaryLabel.text = model.contactName
                    secondaryLabel.text =
                        currencyHelper.formatAmount(model.price, wage = true, extra = true)
                    tertiaryView.text = if (model.reference.isBlank()) "-" else model.reference
                }
            }

            // Both cheque kinds bind through the cheque layout; only the tint and the number label
            // differ between them.
            TYPE_CHEQUE, TYPE_CHEQUE_OUT -> {
                val binding = ItemTransactionBinding.bind(holder.itemView)
                with(binding) {

                    if (holder.bindingAdapterPosition == 0) {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        card.layoutParams = params
                    } else {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        card.layoutParams = params
                    }
                    deleteButton.visibility = View.GONE
                    // TYPE_CHEQUE rows get one fixed tint on the colour strip, logo and contact
                    // icon, plus one label prefix; TYPE_CHEQUE_OUT rows get another tint and
                    // prefix. All three views are tinted in both branches, so a recycled row never
                    // keeps the other kind's colour.
                    if (holder.itemViewType == TYPE_CHEQUE){
                        typeColor.setBackgroundColor(Color.parseColor("#a47ad9"))
                        logoImage.setColorFilter(Color.parseColor("#a47ad9"))
                        contactImage.setColorFilter(Color.parseColor("#a47ad9"))
                        // The cheque number follows a fixed label and a #, so number 1024 prints
                        // the label and then "#1024".
                        numberText.text = "چک #${model.chequeNo}"
                    } else {
                        typeColor.setBackgroundColor(Color.parseColor("#95a5a6"))
                        logoImage.setColorFilter(Color.parseColor("#95a5a6"))
                        contactImage.setColorFilter(Color.parseColor("#95a5a6"))
                        numberText.text = "خرج چک #${model.chequeNo}"
                    }
                    // chequeDate is held in the database date-time form, so it is parsed first and
                    // then reformatted as day, month and year.
                    dateText.text =
                        ViewUtils.formatDateDayMonthYear(ViewUtils.parseDbDateTime(model.chequeDate))
                    // Looks up, at run time, a drawable whose resource name equals
                    // chequeBankImage; getIdentifier returns 0 when no such drawable exists in
                    // this package.
                    logoImage.setImageResource(
                        context.resources.getIdentifier(
                            model.chequeBankImage,
                            "drawable",
                            context.packageName
                        )
                    )
                    // A blank branch shows the bank name alone; otherwise the branch follows in
                    // parentheses, so name "Central" and branch "12" give "Central (12)".
                    if (model.chequeBankBranch.isBlank()) {
                        bankText.text = model.chequeBankName
                    } else {
                        bankText.text = "${model.chequeBankName} (${model.chequeBankBranch})"
                    }
                    // chequePayTo is shown as it is, with no dash for blank values, unlike the
                    // reference fields.
                    contactText.text = model.chequePayTo
                    priceText.text = currencyHelper.formatAmount(model.price, wage = true, extra = true)
                }
            }

            // Wallet rows follow the bank pattern on cardView, without a wage amount.
            TYPE_WALLET -> {
                val binding = ProductItemBinding.bind(holder.itemView)
                with(binding) {
                    if (holder.bindingAdapterPosition == 0) {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        cardView.layoutParams = params
                    } else {
                        val params = FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                        cardView.layoutParams = params
                    }
                    deleteButton.visibility = View.GONE
                    nameText.text = model.sourceName
                    priceText.text = currencyHelper.formatAmount(model.price, wage = true, extra = true)
                    referenceText.text = if (model.reference.isBlank()) "-" else model.reference
                }
            }
        }
    }

    /**
     * Types run from 1 to 6 with no 0; each item's type must be one of these to get a layout and a
     * convert branch.
     */
    companion object {
        private const val TYPE_BANK = 1
        private const val TYPE_CASH = 2
        private const val TYPE_WALLET = 3
        private const val TYPE_CONTACT = 4
        private const val TYPE_CHEQUE = 5
        private const val TYPE_CHEQUE_OUT = 6
    }
}
