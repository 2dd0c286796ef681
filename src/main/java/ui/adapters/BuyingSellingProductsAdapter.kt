/*
 * Binds one product row per ContactBuyingSellingProductsListModel. convert looks up the five text
 * views, throwing a NullPointerException that names any missing one. It then gives the card fresh
 * margins by position and writes the product name, the sale and purchase quantities with the main
 * unit, and both prices through the injected AmountFormatter.
 */
package ui.adapters

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactBuyingSellingProductsListModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class BuyingSellingProductsAdapter(private val currencyHelper: AmountFormatter) : BaseQuickAdapter<ContactBuyingSellingProductsListModel, BaseViewHolder>(R.layout.item_contact_buying_selling_product,null) {

    init {
        // Only the product name is registered, so it alone raises child-click events for this
        // adapter's listener.
        addChildClickViewIds(R.id.tv_product)
    }

    /** The adapter's context, as the row margins read it. */
    private fun B() = context

    override fun convert(holder: BaseViewHolder, item: ContactBuyingSellingProductsListModel) {
        val model = item
        val itemView = holder.itemView
        // The cast needs the row layout's root to be a MaterialCardView; any other root throws
        // ClassCastException.
        val root = itemView as MaterialCardView
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(itemView.resources.getResourceName(id)))
        val tvProduct = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_product) ?: missingView(R.id.tv_product)
        val tvPurchaseAmount = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_purchase_amount) ?: missingView(R.id.tv_purchase_amount)
        val tvPurchasePrice = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_purchase_price) ?: missingView(R.id.tv_purchase_price)
        val tvSalesAmount = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_sales_amount) ?: missingView(R.id.tv_sales_amount)
        val tvSalesPrice = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_sales_price) ?: missingView(R.id.tv_sales_price)
        // The first row gets an 8 dp top margin and later rows 0 dp, so the gap between cards
        // comes only from the 12 dp bottom margin; both sides are 15 dp.
        if (holder.bindingAdapterPosition == 0) {
            val layout = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layout.setMargins(
                ViewUtils.dpToPx(B(), 15),
                ViewUtils.dpToPx(B(), 8),
                ViewUtils.dpToPx(B(), 15),
                ViewUtils.dpToPx(B(), 12)
            )
            // Margins are reset on every bind because holders are recycled, so a holder that was
            // at position 0 must drop its top margin when reused further down.
            root.layoutParams = layout
        } else {
            val layout = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layout.setMargins(
                ViewUtils.dpToPx(B(), 15),
                ViewUtils.dpToPx(B(), 0),
                ViewUtils.dpToPx(B(), 15),
                ViewUtils.dpToPx(B(), 12)
            )
            root.layoutParams = layout
        }
        tvProduct.text = model.productName
        val saleAmount = ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(model.saleAmount))
        tvSalesAmount.text = "$saleAmount ${model.mainUnit}"
        val purchaseAmount = ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(model.purchaseAmount))
        tvPurchaseAmount.text = "$purchaseAmount ${model.mainUnit}"
        // Both prices use the same flags, so sale and purchase prices are formatted alike.
        tvSalesPrice.text =
            currencyHelper.formatAmount(model.salePrice, true, true)
        tvPurchasePrice.text =
            currencyHelper.formatAmount(model.purchasePrice, true, true)

    }
}
