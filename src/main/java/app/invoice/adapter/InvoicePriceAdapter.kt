/*
 * Shows invoice price lines, each with a name and a formatted price, in one of two row layouts.
 * The type argument fixes both the layout and the binding for the adapter's whole life. Type 1
 * inflates item_invoice_view_price and every other value inflates item_invoice_price. At bind
 * time, type 0 fills the name and price only, while any other value also sets an icon. In both
 * branches ADDITIONS lines are colored with colorThirdly and all other lines red.
 */
package app.invoice.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.ui.AmountFormatter
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoicePriceList
import com.garvatia.aino.model.InvoicePriceType
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.textview.MaterialTextView

/**
 * The layout is chosen once, in the super-constructor call, from the same type that convert
 * branches on later.
 */
class InvoicePriceAdapter(
    list: ArrayList<InvoicePriceList>?,
    private val currencyHelper: AmountFormatter,
    private val type: Int
) : BaseListAdapter<InvoicePriceList, BaseViewHolder>(
    if (type != 1) R.layout.item_invoice_price else R.layout.item_invoice_view_price,
    list
) {

    override fun convert(holder: BaseViewHolder, item: InvoicePriceList) {
        val itemView = holder.itemView
        // Only 0 takes the text-only branch, so every other value needs an img_icon view in the
        // row.
        when (type) {
            0 -> {
                // the row's root must be a LinearLayoutCompat
                itemView as LinearLayoutCompat
                // A missing tv_name or tv_price stops binding with an exception that names the
                // resource.
                val nameText = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_name)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + itemView.resources.getResourceName(R.id.tv_name)
                    )
                val priceText = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_price)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + itemView.resources.getResourceName(R.id.tv_price)
                    )
                nameText.text = item.name
                // The price is formatted with both flags true, the same way invoice item totals
                // are formatted.
                priceText.text = currencyHelper.formatAmount(item.price, true, true)
                // The color is set in both branches, so a recycled row never keeps the color of
                // the line it showed before.
                if (item.type == InvoicePriceType.ADDITIONS) {
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
                } else {
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
                }
            }

            else -> {
                // The icon is looked up before the root cast. Its absence throws an exception that
                // names img_icon.
                val imgIcon = ViewBindings.findChildViewById<AppCompatImageView>(itemView, R.id.img_icon)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + itemView.resources.getResourceName(R.id.img_icon)
                    )
                // the row's root must be a LinearLayoutCompat
                itemView as LinearLayoutCompat
                val nameText = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_name)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + itemView.resources.getResourceName(R.id.tv_name)
                    )
                val priceText = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_price)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + itemView.resources.getResourceName(R.id.tv_price)
                    )
                nameText.text = item.name
                priceText.text = currencyHelper.formatAmount(item.price, true, true)
                // Any type other than ADDITIONS takes the red color and the ic_submission icon.
                if (item.type == InvoicePriceType.ADDITIONS) {
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
                    // Additions get ic_plus. The icon is set on every bind so recycled rows are
                    // always redrawn.
                    imgIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_plus
                        )
                    )
                } else {
                    priceText.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
                    imgIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_submission
                        )
                    )
                }
            }
        }
    }

    /** Shows [items] (the form's own list) again. */
    fun setItems(items: List<InvoicePriceList>?) = setList(items)
}
