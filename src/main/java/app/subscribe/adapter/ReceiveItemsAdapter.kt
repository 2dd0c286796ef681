/*
 * Binds the rows of a read-only list of received payment items, choosing one of five row layouts
 * per item. The constructor registers each numeric item type with its layout, and the library then
 * calls convert for every row it shows. convert picks a branch by holder.itemViewType, binds that
 * layout's views, sets the row's outer margins from its adapter position and fills the text from
 * ReceiveItemsList fields. Amounts pass through the injected currencyHelper, and null or empty
 * references and branches are tested with the file's StringUtils.
 */
package app.subscribe.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemOperationCashBinding as InvoiceCheckoutBinding
import com.garvatia.aino.databinding.ItemOperationContactBinding as ItemBinding
import com.garvatia.aino.databinding.ItemOperationBankBinding
import com.garvatia.aino.databinding.ItemOperationChequeBinding as ItemTransactionBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding as ProductItemBinding
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import app.payment.operation.*
import app.payment.ui.*
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceiveItemsList
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * currencyHelper formats every price and wage shown. The null passed to the base adapter means it
 * starts with no items of its own, and rows appear once a list is set on it.
 */
class ReceiveItemsAdapter(val currencyHelper: AmountFormatter) :
    BaseMultiItemQuickAdapter<ReceiveItemsList, BaseViewHolder>(null) {

    init {
        // Layouts are registered in the constructor so they exist before the library asks for any
        // row; these numbers must match the itemType each ReceiveItemsList reports and the branch
        // numbers in convert.
        setItemTypeViewLayouts()
    }

    private fun setItemTypeViewLayouts() {
        // Type 2 is cash and type 1 is bank, so the numbering does not follow the line order here.
        addItemType(2, R.layout.item_operation_cash)
        addItemType(1, R.layout.item_operation_bank)
        addItemType(3, R.layout.item_operation_wallet)
        addItemType(4, R.layout.item_operation_contact)
        addItemType(5, R.layout.item_operation_cheque)
    }

    /**
     * The lint check is silenced because the cheque row builds its displayed text from string
     * templates.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ReceiveItemsList) {
        // Each branch binds its own generated binding class to the recycled itemView; a type
        // outside 1 to 5 matches no branch, and that row's views are left as they were.
        when (holder.itemViewType) {
            // cash
            2 -> {
                val binding = InvoiceCheckoutBinding.bind(holder.itemView)
                // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) when the holder is not
                // bound to this adapter, and that value, like any nonzero one, takes the else
                // branch below.
                val position = holder.bindingAdapterPosition
                with(binding) {
                    // Only the first row gets a 12dp top margin; later rows get 0 on top and every
                    // row gets 12dp below, with 15dp on each side. So row 0 sits 12dp from the top
                    // with 12dp under it, and row 1 starts right after that 12dp, so neighbours
                    // are 12dp apart rather than 24.
                    if (position == 0) {
                        container.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    } else {
                        // Both branches assign fresh params because a view first bound at position
                        // 0 may be recycled to a later position, and it would otherwise keep its
                        // 12dp top margin.
                        container.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 0),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    }
                    // Click, focus and the action button are reset on every bind, so each row is
                    // shown only and takes no taps.
                    container.isClickable = false
                    container.isFocusable = false
                    actionButton.visibility = View.GONE

                    primaryText.text = item.sourceName
                    // The price uses both flags true, the same call the bank, wallet, contact and
                    // cheque rows make for their prices.
                    secondaryText.text = currencyHelper.formatAmount(item.price, true, true)
                    // A null or empty reference shows as a single dash, so the field never stays
                    // blank; for example "" shows "-" while "A12" shows "A12".
                    tertiaryText.text =
                        if (!StringUtils.isNullOrEmpty(item.reference)) item.reference else "-"
                }
            }

            // bank
            1 -> {
                val binding = ItemOperationBankBinding.bind(holder.itemView)
                val position = holder.bindingAdapterPosition
                with(binding) {
                    // The margin, click and hidden-button rules of the cash row repeat here on the
                    // card view.
                    if (position == 0) {
                        card.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    } else {
                        card.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 0),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    }
                    card.isClickable = false
                    card.isFocusable = false
                    deleteButton.visibility = View.GONE

                    nameText.text = item.sourceName
                    priceText.text = currencyHelper.formatAmount(item.price, true, true)
                    // The wage passes false as the last flag where the price passes true, so the
                    // two amounts may be formatted differently.
                    wageText.text = currencyHelper.formatAmount(item.wagePrice, true, false)

                    referenceText.text =
                        if (!StringUtils.isNullOrEmpty(item.reference)) item.reference else "-"
                }
            }

            // wallet
            3 -> {
                // Wallet rows follow the bank rows, minus the wage line.
                val binding = ProductItemBinding.bind(holder.itemView)
                val position = holder.bindingAdapterPosition
                with(binding) {
                    if (position == 0) {
                        cardView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    } else {
                        cardView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 0),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    }
                    cardView.isClickable = false
                    cardView.isFocusable = false
                    deleteButton.visibility = View.GONE

                    nameText.text = item.sourceName
                    priceText.text = currencyHelper.formatAmount(item.price, true, true)
                    referenceText.text =
                        if (!StringUtils.isNullOrEmpty(item.reference)) item.reference else "-"
                }
            }

            // contact
            4 -> {
                val binding = ItemBinding.bind(holder.itemView)
                val position = holder.bindingAdapterPosition
                // Here secondaryView takes the margins and click settings, primaryView is the view
                // hidden, and the name comes from contactName instead of sourceName.
                with(binding) {
                    if (position == 0) {
                        secondaryView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    } else {
                        secondaryView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 0),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    }
                    secondaryView.isClickable = false
                    secondaryView.isFocusable = false
                    primaryView.visibility = View.GONE

                    primaryLabel.text = item.contactName
                    secondaryLabel.text = currencyHelper.formatAmount(item.price, true, true)
                    tertiaryView.text =
                        if (!StringUtils.isNullOrEmpty(item.reference)) item.reference else "-"
                }
            }

            // cheque
            5 -> {
                val binding = ItemTransactionBinding.bind(holder.itemView)
                val position = holder.bindingAdapterPosition
                with(binding) {
                    if (position == 0) {
                        card.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    } else {
                        card.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 0),
                                ViewUtils.dpToPx(context, 15),
                                ViewUtils.dpToPx(context, 12)
                            )
                        }
                    }
                    card.isClickable = false
                    card.isFocusable = false
                    deleteButton.visibility = View.GONE

                    // Cheque rows get a fixed colour strip, and their number label is chequeNo
                    // after a fixed prefix.
                    typeColor.setBackgroundColor(Color.parseColor("#a47ad9"))
                    numberText.text = "چک #${item.chequeNo}"
                    // The stored chequeDate string is parsed by ViewUtils.parseDbDateTime and the
                    // result is shown through formatDateDayMonthYear.
                    dateText.text = ViewUtils.formatDateDayMonthYear(
                        ViewUtils.parseDbDateTime(item.chequeDate)
                    )
                    // The bank logo is looked up by name at bind time: chequeBankImage is taken as
                    // the name of a drawable resource in the app's own package.
                    logoImage.setImageResource(
                        context.resources.getIdentifier(
                            item.chequeBankImage,
                            "drawable",
                            context.packageName
                        )
                    )
                    // With a branch the text reads the bank name and then the branch in brackets,
                    // e.g. "Bank (Centre)"; a null or empty branch leaves the name alone.
                    if (!StringUtils.isNullOrEmpty(item.chequeBankBranch)) {
                        bankText.text = "${item.chequeBankName} (${item.chequeBankBranch})"
                    } else {
                        bankText.text = item.chequeBankName
                    }
                    contactText.text = item.chequeContactName

                    priceText.text = currencyHelper.formatAmount(item.price, true, true)
                }
            }
        }
    }
}

/** The empty test the rows use on references and branches. */
private object StringUtils {
    /**
     * Delegates to Kotlin's isNullOrEmpty, so only null and "" count as empty; a reference made of
     * spaces is shown as it is, not as a dash.
     */
    fun isNullOrEmpty(text: String?) = text.isNullOrEmpty()
}
