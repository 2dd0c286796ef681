/*
 * Renders a mixed list of date header rows (item type 0) and product transaction cards (item type
 * 1), and also acts as the data source for a sticky date header. The sticky-header methods read
 * the same data list as convert. isHeader classifies a position, getHeaderPosition finds the
 * header at or above it, and bindHeader fills the pinned header view with that row's date.
 */
package app.adapter.transaction

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.ui.AmountFormatter
import app.ui.ViewUtils
import app.widget.sticky.StickyHeader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemHeaderDateBinding
import com.garvatia.aino.databinding.ItemProductTransactionBinding
import com.garvatia.aino.model.ProductTransactionsListModelMain
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

/**
 * currencyHelper formats only the unit price on each transaction card.
 */
class ProductTransactionAdapter(
    val currencyHelper: AmountFormatter
) : BaseMultiItemQuickAdapter<ProductTransactionsListModelMain, BaseViewHolder>(null), StickyHeader {
    /**
     * These type codes must match the itemType values the rows carry, because isHeader and convert
     * branch on 0 and 1. Taps on the three listed child views are reported through the library's
     * child-click listener.
     */
    init {
        addItemType(1, R.layout.item_product_transaction)
        addItemType(0, R.layout.item_header_date)
        addChildClickViewIds(R.id.tv_invoice_num, R.id.tv_document, R.id.tv_contact)
    }

    override fun bindHeader(view: View?, pos: Int?) {
        // Returns without binding when the view or position is missing or the list is empty, so
        // the pinned header keeps whatever it last showed.
        if (view == null || pos == null || data.isEmpty()) return
        val header = ItemHeaderDateBinding.bind(view)
        // pos must be a valid index into data; in practice it is the result of getHeaderPosition.
        val item = data[pos]
        (header.tvDate as MaterialTextView).text = ViewUtils.formatDateFull(item.date)
        (header.linearHeader as LinearLayoutCompat).setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.colorBackground
            )
        )
    }

    override fun isHeader(pos: Int?): Boolean {
        if (pos == null || data.isEmpty()) return false
        // pos must lie within data; only rows of type 0 count as headers.
        return data[pos].itemType == 0
    }

    override fun getHeaderPosition(pos: Int?): Int? {
        // Walks backwards from pos to the nearest header at or before it. With headers at 0 and 3,
        // pos 5 checks 5, 4, 3 and returns 3. Index 0 is never tested in the loop, but 0 is the
        // fallback, just as it is for a null pos.
        var i = pos ?: return 0
        while (i > 0) {
            if (isHeader(i)) return i
            i--
        }
        return 0
    }

    override fun getHeaderLayoutId(): Int {
        return R.layout.item_header_date
    }

    /**
     * Binds a recycled holder according to its view type; any other type value is left unbound.
     */
    protected override fun convert(holder: BaseViewHolder, item: ProductTransactionsListModelMain) {
        when (holder.getItemViewType()) {
            0 -> {
                (ItemHeaderDateBinding.bind(holder.itemView).tvDate as MaterialTextView).text =
                    ViewUtils.formatDateFull(item.date)
            }

            1 -> {
                val binding = ItemProductTransactionBinding.bind(holder.itemView)
                (binding.root as MaterialCardView).setLayoutParams(
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Sets margins of 15dp left and right, 0 top and 12dp bottom, each
                        // converted to pixels for the display density.
                        setMargins(
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 0),
                            ViewUtils.dpToPx(context, 15),
                            ViewUtils.dpToPx(context, 12)
                        )
                    }
                )

                binding.tvInvoiceNum.text = item.invoiceTitle

                (binding.tvContact as MaterialTextView).apply {
                    // A blank contact name hides the name, the divider line and the contact icon
                    // together, so a recycled card never keeps a previous row's contact.
                    if (!item.contactName.isBlank()) {
                        visibility = View.VISIBLE
                        text = item.contactName
                        binding.line.visibility = View.VISIBLE
                        binding.imgContact.visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                        binding.line.visibility = View.GONE
                        binding.imgContact.visibility = View.GONE
                    }
                }

                binding.tvDocument.text = "سند : ${item.documentNumber}"

                // Input takes precedence: when both input and output are set, only the input
                // amount is shown, in green. Output is shown, in red, only when input is null.
                if (item.input != null) {
                    binding.tvInputOutput.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorGreen
                        )
                    )
                    binding.tvInputOutput.text =
                        "ورود : ${ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(item.input))}"
                } else if (item.output != null) {
                    binding.tvInputOutput.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorRed
                        )
                    )
                    binding.tvInputOutput.text =
                        "خروج : ${ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(item.output))}"
                }

                // Shows the remaining quantity followed by the unit name, passed through the same
                // formatting as the input and output amounts.
                binding.tvRemain.text =
                    "${ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(item.remain))} ${item.unitName}"

                binding.tvPrice.text = currencyHelper.formatAmount(item.price, true, true)
            }
        }
    }
}
