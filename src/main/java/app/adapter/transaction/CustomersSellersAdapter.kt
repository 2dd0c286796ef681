/*
 * Fills one card per entry of a product's customers and sellers list: convert casts the untyped
 * item to ProductCustomersSellersListModelMain and sets the card margins by position. It then
 * shows the contact name, the sale and purchase quantities followed by the unit name, and the sale
 * and purchase prices formatted by the injected AmountFormatter.
 */
package app.adapter.transaction

import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemProductCustomersSellersBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomersSellersAdapter(private val currencyHelper: AmountFormatter) :
    BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_product_customers_sellers, null) {

    init {
        // Only the contact name is registered, so a child click listener on this adapter fires for
        // taps on it and on no other view in the card.
        addChildClickViewIds(R.id.tv_contact)
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {

        // The adapter's item type is Any?, so an item of any other class fails here with
        // ClassCastException.
        val mainModel = item as ProductCustomersSellersListModelMain

        val binding = ItemProductCustomersSellersBinding.bind(holder.itemView)

        // Position 0 gets an 8 dp top margin and later cards get 0 dp; with 12 dp below every
        // card, adjacent cards sit 12 dp apart.
        if (holder.bindingAdapterPosition == 0) {

            val cardParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            cardParams.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 8),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12)
            )

            binding.root.layoutParams = cardParams
        } else {

            val cardParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            cardParams.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12)
            )

            binding.root.layoutParams = cardParams
        }

        binding.tvContact.text = mainModel.contactName

        val sAmount = ViewUtils.formatBigDecimal(
            mainModel.saleAmount
        )

        binding.tvSalesAmount.text = ViewUtils.stripHyphens(sAmount) + " ${mainModel.unitName}"

        val pAmount = ViewUtils.formatBigDecimal(
            mainModel.purchaseAmount
        )

        binding.tvPurchaseAmount.text = ViewUtils.stripHyphens(pAmount) + " ${mainModel.unitName}"
        binding.tvSalesPrice.text = currencyHelper.formatAmount(mainModel.salePrice, true, true)
        binding.tvPurchasePrice.text = currencyHelper.formatAmount(mainModel.purchasePrice, true, true)
    }
}
