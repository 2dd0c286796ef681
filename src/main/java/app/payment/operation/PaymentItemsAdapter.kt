/*
 * Renders the payment items added to an operation, picking one of six row layouts from each item's
 * type: cash, bank, wallet, contact, and two cheque variants that share one layout. convert binds
 * the row's view binding, sets the card's margins by list position, formats amounts through the
 * AmountFormatter passed in, and fills in the fields for that type. Taps on btn_delete reach the
 * adapter's listeners as child clicks.
 */
package app.payment.operation

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemOperationContactBinding as ItemBinding
import com.garvatia.aino.databinding.ItemOperationBankBinding
import com.garvatia.aino.databinding.ItemOperationCashBinding
import com.garvatia.aino.databinding.ItemOperationChequeBinding as ItemTransactionBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding as ProductItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.PaymentItemsList
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.text.TextUtils as StringUtils

/**
 * currencyHelper formats every price shown, and also the bank row's wage amount.
 */
class PaymentItemsAdapter(list:ArrayList<PaymentItemsList>,val currencyHelper: AmountFormatter)
    :BaseMultiItemQuickAdapter<PaymentItemsList, BaseViewHolder>(list) {

    /**
     * Types are registered here so they exist before any row is created. addChildClickViewIds
     * delivers taps on btn_delete as child-click events for that row rather than as row clicks.
     */
    init {
        setupMultiType()
        addChildClickViewIds(R.id.btn_delete)
    }

    /**
     * Maps type codes to layouts: 1 is bank, 2 is cash, 3 is wallet and 4 is contact. Types 5 and
     * 6 both use the cheque layout, and convert tells them apart by colour, label and delete
     * handling.
     */
    private fun setupMultiType() {
        addItemType(2, R.layout.item_operation_cash)
        addItemType(1, R.layout.item_operation_bank)
        addItemType(3, R.layout.item_operation_wallet)
        addItemType(4, R.layout.item_operation_contact)
        addItemType(5, R.layout.item_operation_cheque)
        addItemType(6, R.layout.item_operation_cheque)
    }

    /**
     * Branches on the holder's view type, which the base adapter takes from each item's type, so
     * the branch matches the layout inflated for it. A type with no branch here is left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: PaymentItemsList) {
        item as PaymentItemsList
        val viewType = helper.itemViewType
        when (viewType) {
            2 -> {
                // bind wraps the existing row view and inflates nothing.
                val binding = ItemOperationCashBinding.bind(helper.itemView)
                // Every card gets 15 dp on each side and 12 dp below. Only row 0 adds 8 dp on top,
                // so it sits 8 dp under the list top, while later rows get 0 dp on top and rely on
                // the 12 dp below the row above for a 12 dp gap. NO_POSITION (-1) takes the else
                // branch. Each type repeats this on its own card view.
                val position = helper.bindingAdapterPosition
                    if (position == 0) {
                        val params = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                        // New LayoutParams are set on every bind, so a recycled card that last
                        // showed row 0 loses its 8 dp top margin when it shows a later row.
                        binding.cashCard.layoutParams = params
                    } else {
                        val params = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                        binding.cashCard.layoutParams = params
                    }

                binding.cashNameText.text = item.sourceName
                // Prices in every row pass true for both formatter flags.
                binding.cashPriceText.text = currencyHelper.formatAmount(item.price, true, true)
                // TextUtils.isEmpty is true for null and for an empty string, so either one shows
                // a dash.
                binding.cashReferenceText.text = if (!StringUtils.isEmpty(item.reference)) item.reference else "-"
            }
            1 -> {
                val binding = ItemOperationBankBinding.bind(helper.itemView)
                val position = helper.bindingAdapterPosition
                if (position == 0) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.card.layoutParams = params
                } else {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.card.layoutParams = params
                }

                binding.sourceNameText.text = item.sourceName
                binding.priceText.text = currencyHelper.formatAmount(item.price, true, true)
                binding.referenceText.text = if (!StringUtils.isEmpty(item.reference)) item.reference else "-"
                // The wage amount passes false as the third formatter flag, unlike every price in
                // this adapter.
                binding.wagePriceText.text = currencyHelper.formatAmount(item.wagePrice, true, false)
            }
            3 -> {
                val binding = ProductItemBinding.bind(helper.itemView)
                val position = helper.bindingAdapterPosition
                if (position == 0) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.cardView.layoutParams = params
                } else {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.cardView.layoutParams = params
                }

                binding.nameText.text = item.sourceName
                binding.priceText.text = currencyHelper.formatAmount(item.price, true, true)
                binding.referenceText.text = if (!StringUtils.isEmpty(item.reference)) item.reference else "-"
            }
            4 -> {
                val binding = ItemBinding.bind(helper.itemView)
                val position = helper.bindingAdapterPosition
                if (position == 0) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.secondaryView.layoutParams = params
                } else {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.secondaryView.layoutParams = params
                }

                // The contact row shows contactName where the other non-cheque rows show
                // sourceName.
                binding.primaryLabel.text = item.contactName
                binding.secondaryLabel.text = currencyHelper.formatAmount(item.price, true, true)
                binding.tertiaryView.text = if (!StringUtils.isEmpty(item.reference)) item.reference else "-"
            }
            5 -> {
                val binding = ItemTransactionBinding.bind(helper.itemView)
                val position = helper.bindingAdapterPosition
                // Type 5 tints the colour strip, bank logo and contact icon with this purple; type
                // 6 does the same in grey.
                val purpleColor = Color.parseColor("#a47ad9")
                if (position == 0) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.card.layoutParams = params
                } else {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.card.layoutParams = params
                }

                binding.typeColor.setBackgroundColor(purpleColor)
                binding.logoImage.setColorFilter(purpleColor)
                binding.contactImage.setColorFilter(purpleColor)
                // A fixed label, then '#' and the cheque number; type 6 uses a longer fixed label.
                binding.numberText.text = "\u0686\u06a9 #${item.chequeNo}"
                // chequeDate is parsed with the database date-time parser, then rendered as day,
                // month and year.
                val chequeDate = ViewUtils.formatDateDayMonthYear(
                    ViewUtils.parseDbDateTime(
                        item.chequeDate
                    )
                )
                binding.dateText.text = chequeDate
                // chequeBankImage is a drawable name looked up at run time. getIdentifier returns
                // 0 when this package has no drawable with that name.
                binding.logoImage.setImageResource(
                    context.resources.getIdentifier(
                        item.chequeBankImage,
                        "drawable",
                        context.packageName
                    )
                )
                // A bank name N with branch B shows as "N (B)". An empty or null branch shows N
                // alone.
                if (StringUtils.isEmpty(item.chequeBankBranch))
                    binding.bankText.text = item.chequeBankName
                else
                    binding.bankText.text = item.chequeBankName + " (" + item.chequeBankBranch + ")"
                binding.contactText.text = item.chequePayTo
                binding.priceText.text = currencyHelper.formatAmount(item.price, true, true)

                // Both states are set explicitly because holders are reused. A disabled item makes
                // the card neither clickable nor focusable and hides the delete button; an enabled
                // one restores both, so nothing carries over from the last item bound to this
                // view.
                val isDisabled = item.disable
                if (isDisabled) {
                    binding.card.apply {
                        isClickable = false
                        isFocusable = false
                    }
                    binding.deleteButton.visibility = View.GONE
                } else {
                    binding.card.apply {
                        isClickable = true
                        isFocusable = true
                    }
                    binding.deleteButton.visibility = View.VISIBLE
                }
            }
            6 -> {
                // Type 6 uses the same binding class as type 5 because both types inflate the
                // cheque layout.
                val binding = ItemTransactionBinding.bind(helper.itemView)
                val position = helper.bindingAdapterPosition
                // Type 6 binds the same fields as type 5 but never sets the card's clickability or
                // the delete button. Holders are pooled by view type, so a type-6 row keeps what
                // the layout declares for both.
                val greyColor = Color.parseColor("#95a5a6")
                if (position == 0) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.card.layoutParams = params
                } else {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                    binding.card.layoutParams = params
                }

                binding.typeColor.setBackgroundColor(greyColor)
                binding.logoImage.setColorFilter(greyColor)
                binding.contactImage.setColorFilter(greyColor)
                binding.numberText.text = "\u062e\u0631\u062c \u0686\u06a9 #${item.chequeNo}"
                val chequeDate = ViewUtils.formatDateDayMonthYear(
                    ViewUtils.parseDbDateTime(
                        item.chequeDate
                    )
                )
                binding.dateText.text = chequeDate
                binding.logoImage.setImageResource(
                    context.resources.getIdentifier(
                        item.chequeBankImage,
                        "drawable",
                        context.packageName
                    )
                )
                if (StringUtils.isEmpty(item.chequeBankBranch))
                    binding.bankText.text = item.chequeBankName
                else
                    binding.bankText.text = item.chequeBankName + " (" + item.chequeBankBranch + ")"
                binding.contactText.text = item.chequePayTo
                binding.priceText.text = currencyHelper.formatAmount(item.price, true, true)
            }
        }
    }

}
