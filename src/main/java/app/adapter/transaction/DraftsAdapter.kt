/*
 * Fills one card per draft: convert casts the item to ProductDraftsListModelMain and sets the same
 * position-based margins as the other transaction lists. It then shows the invoice title, an
 * optional contact line, an input or output quantity, the date and the price. Taps on the invoice
 * title and the contact name go to the adapter's child click listener.
 */
package app.adapter.transaction

import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemProductDraftBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductDraftsListModelMain
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DraftsAdapter(private val currencyHelper: AmountFormatter) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_product_draft, null) {

    init {
        addChildClickViewIds(R.id.tv_invoice_num, R.id.tv_contact)
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {

        val mainModel = item as ProductDraftsListModelMain
        val binding = ItemProductDraftBinding.bind(holder.itemView)

        // Only position 0 gets an 8 dp top margin; every card keeps 12 dp below, and that bottom
        // margin alone separates consecutive cards.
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

        binding.tvInvoiceNum.text = mainModel.invoiceTitle

        // A name that is empty or only whitespace hides the whole subtitle row instead of leaving
        // an empty label.
        if(!mainModel.contactName.isBlank()) {

            binding.linearSubTitle.visibility = View.VISIBLE

            binding.tvContact.text = mainModel.contactName
        }
        else {

            binding.linearSubTitle.visibility = View.GONE
        }

        // input wins when both are set, so output is read only when input is null; input shows in
        // green and output in red, each after a fixed label and with hyphens stripped from the
        // formatted number.
        if(mainModel.input != null) {

            binding.tvInputOutput.setTextColor(ContextCompat.getColor(context, R.color.colorGreen))

            val amount = "ورود : " + ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(mainModel.input!!))
            binding.tvInputOutput.text = amount
        }
        else if(mainModel.output != null) {

            binding.tvInputOutput.setTextColor(ContextCompat.getColor(context, R.color.colorRed))

            val amount = "خروج : " + ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(mainModel.output!!))

            binding.tvInputOutput.text = amount
        }

        binding.tvDate.text = ViewUtils.formatDateDayMonthYear(mainModel.date)
        // The price uses the injected formatter with both flags true, the same call as in the
        // other transaction adapters.
        binding.tvPrice.text = currencyHelper.formatAmount(mainModel.price, true, true)
    }
}
