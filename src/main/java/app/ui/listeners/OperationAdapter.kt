/*
 * Shows the receipt form's payment operations as a list with several row types. init maps each
 * item type number to a row layout and registers the delete button for child clicks. The library
 * reads each item's type to pick the layout, then calls convert with the holder and the item.
 * convert binds that layout's generated binding to the view, resets the card margins by position
 * and writes the item's fields into the views. getItems and setItems read and replace the list
 * behind the rows, and every amount goes through the injected AmountFormatter.
 */
package app.ui.listeners

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import app.ui.AmountFormatter
import app.ui.ViewUtils

import com.garvatia.aino.R
import com.garvatia.aino.model.ReceiveItemsList
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList

import com.garvatia.aino.databinding.ItemOperationContactBinding as ItemBinding
import com.garvatia.aino.databinding.ItemOperationBankBinding
import com.garvatia.aino.databinding.ItemOperationChequeBinding as ItemTransactionBinding
import com.garvatia.aino.databinding.ItemOperationCashBinding as InvoiceCheckoutBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding as ProductItemBinding
import app.payment.operation.*
import app.payment.ui.*

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

/**
 * Each element of list must report a type number from 1 to 5 so that a layout registered in init
 * is found for it. currencyHelper formats every amount the rows show.
 */
class OperationAdapter(
    list: ArrayList<ReceiveItemsList>,
    val currencyHelper: AmountFormatter,
) : BaseMultiItemQuickAdapter<ReceiveItemsList, BaseViewHolder>(list) {

    /** The receipt form's names for the adapter's list: it is the form's own list, shown again. */
    fun getItems(): List<ReceiveItemsList> = data

    /**
     * setList replaces the adapter's data with items and refreshes the whole list, so callers read
     * the rows back through getItems rather than keeping their own copy.
     */
    fun setItems(items: List<ReceiveItemsList>) = setList(items)

    init {
        // Type numbers map to layouts as 1 bank, 2 cash, 3 wallet, 4 contact and 5 cheque. The
        // same numbers select the branches in convert, so both places must change together.
        addItemType(2, R.layout.item_operation_cash)
        addItemType(1, R.layout.item_operation_bank)
        addItemType(3, R.layout.item_operation_wallet)
        addItemType(4, R.layout.item_operation_contact)
        addItemType(5, R.layout.item_operation_cheque)

        // Taps on a view with this id in any row are passed to the adapter's child-click listener
        // together with that row's position.
        addChildClickViewIds(R.id.btn_delete)
    }

    /**
     * Called for each row being bound, including recycled views. Every branch therefore sets every
     * view it touches, margins included, or a row would keep values from the item it showed
     * before.
     */
    override fun convert(holder: BaseViewHolder, item: ReceiveItemsList) {
        val receivItems = item

        // The view type equals the item's type number, so each branch binds the view with the
        // generated binding of the layout registered for that number. No branch handles a number
        // outside 1 to 5.
        when (holder.itemViewType) {
            1 -> {
                val binding = ItemOperationBankBinding.bind(holder.itemView)
                // Only the first row gets an 8dp top margin, and later rows get 0 on top and rely
                // on the previous row's 12dp bottom margin. Row 0 therefore sits 8dp below the
                // list's top, and every pair of rows is 12dp apart. Both branches exist because a
                // recycled view may have been row 0 before.
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 8),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                    }
                    binding.cardView.layoutParams = layoutParams
                } else {
                    val layoutParams = FrameLayout.LayoutParams(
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
                    binding.cardView.layoutParams = layoutParams
                }
                binding.nameText.text = receivItems.sourceName
                // Price and wage price use the same formatter but pass a different third flag, so
                // the two amounts are formatted differently.
                binding.priceText.text = currencyHelper.formatAmount(receivItems.price, true, true)
                binding.wagePriceText.text = currencyHelper.formatAmount(receivItems.wagePrice, true, false)
                // isBlank is true for empty or whitespace-only text, so a reference made only of
                // spaces also shows as a dash.
                binding.referenceText.text =
                    if (!StringUtils.isBlank(receivItems.reference)) receivItems.reference else "-"

            }
            2 -> {
                // Type 2 uses the cash layout's binding, imported as InvoiceCheckoutBinding, and
                // puts its margins on container instead of a card view.
                val binding = InvoiceCheckoutBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 8),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                    }
                    binding.container.layoutParams = layoutParams
                } else {
                    val layoutParams = FrameLayout.LayoutParams(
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
                    binding.container.layoutParams = layoutParams
                }
                binding.primaryText.text = receivItems.sourceName
                binding.secondaryText.text = currencyHelper.formatAmount(receivItems.price, true, true)
                binding.tertiaryText.text = if (!StringUtils.isBlank(receivItems.reference)) receivItems.reference else "-"
            }
            3 -> {
                // Type 3 uses the wallet layout's binding, imported as ProductItemBinding, and
                // unlike type 1 it shows no wage price.
                val binding = ProductItemBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 8),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                    }
                    binding.cardView.layoutParams = layoutParams
                } else {
                    val layoutParams = FrameLayout.LayoutParams(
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
                    binding.cardView.layoutParams = layoutParams
                }

                binding.nameText.text = receivItems.sourceName
                binding.priceText.text = currencyHelper.formatAmount(receivItems.price ,true, true)
                binding.referenceText.text =
                    if (!StringUtils.isBlank(receivItems.reference)) receivItems.reference else "-"
            }
            4 -> {
                // Type 4 uses the contact layout's binding, imported as ItemBinding. Its margins
                // use LinearLayout params on secondaryView, and its first label shows contactName
                // rather than sourceName.
                val binding = ItemBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 8),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                    }
                    binding.secondaryView.layoutParams = layoutParams
                } else {
                    val layoutParams = LinearLayout.LayoutParams(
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
                    binding.secondaryView.layoutParams = layoutParams
                }
                binding.primaryLabel.text = receivItems.contactName
                binding.secondaryLabel.text = currencyHelper.formatAmount(receivItems.price ,true, true)
                binding.tertiaryView.text =
                    if (!StringUtils.isBlank(receivItems.reference)) receivItems.reference else "-"
            }
            5 -> {
                // Type 5 uses the cheque layout's binding, imported as ItemTransactionBinding. It
                // shows cheque number, date, bank, contact and price instead of sourceName and
                // reference.
                val binding = ItemTransactionBinding.bind(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 8),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                    }
                    binding.card.layoutParams = layoutParams
                } else {
                    val layoutParams = LinearLayout.LayoutParams(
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
                    binding.card.layoutParams = layoutParams
                }
                // The colour strip gets the same fixed colour on every cheque row.
                binding.typeColor.setBackgroundColor(Color.parseColor("#a47ad9"))
                // A fixed label is put in front of chequeNo, which is joined to it unchanged.
                binding.numberText.text = "چک #" + receivItems.chequeNo
                // chequeDate is held as a database date-time string, so it is parsed first and
                // then shown as day, month and year.
                val cheque_date = ViewUtils.parseDbDateTime(receivItems.chequeDate)
                val formatted_date = ViewUtils.formatDateDayMonthYear(cheque_date)
                binding.dateText.text = formatted_date
                // chequeBankImage is looked up as the name of a drawable in this app's package.
                // getIdentifier returns 0 when no drawable has that name.
                val bankDrawable = context.resources.getIdentifier(
                    receivItems.chequeBankImage,
                    "drawable",
                    context.packageName
                )

                binding.logoImage.setImageResource(bankDrawable)
                // With a branch, the text reads name and then branch in brackets, so bank name
                // Central with branch North gives Central (North). A blank branch shows the name
                // alone.
                if (StringUtils.isBlank(receivItems.chequeBankBranch))
                    binding.bankText.text = receivItems.chequeBankName
                else binding.bankText.text =
                    receivItems.chequeBankName + " (" + receivItems.chequeBankBranch + ")"
                binding.contactText.text = receivItems.chequeContactName
                binding.priceText.text = currencyHelper.formatAmount(receivItems.price ,true, true)
                // Both states are set on each bind because the view may be reused from the other
                // state. A disabled cheque card is neither clickable nor focusable and loses its
                // delete button, and an enabled one gets all three back.
                if (receivItems.disable) {
                    binding.card.isClickable = false
                    binding.card.isFocusable = false
                    binding.deleteButton.visibility = View.GONE
                } else {
                    binding.card.isClickable = true
                    binding.card.isFocusable = true
                    binding.deleteButton.visibility = View.VISIBLE
                }
            }
        }
    }
}

/** The blank test the rows use on references and branches. */
private object StringUtils {
    /**
     * Takes a non-null String, so each field passed in must be non-null, and a value of only
     * spaces counts as blank.
     */
    fun isBlank(text: String) = text.isBlank()
}
