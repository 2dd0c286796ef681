/*
 * Binds a flat list of transactions that mixes date header rows and transaction rows, choosing the
 * layout from each model's itemType. Header rows show a date and a total, and transaction rows
 * show a name, description, icon and amount. Through StickyHeader, it also reports which positions
 * are headers and binds the pinned header view with the date of the nearest header above. For both
 * row kinds, a non-null creditor overrides a debtor when setting the sign.
 */
package transaction

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemHeaderDateBinding as HeaderDateBinding
import com.garvatia.aino.databinding.ItemTransactionBinding
import com.garvatia.aino.databinding.ItemTransactionHeaderDateBinding
import com.garvatia.aino.model.TabTransactionsListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.color.NameColorPalette
import app.widget.sticky.StickyHeader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

class TransactionListAdapter(private val currencyHelper: AmountFormatter) :
    BaseMultiItemQuickAdapter<TabTransactionsListModel, BaseViewHolder>(null), StickyHeader {
    /**
     * A null position or an empty list counts as not a header.
     */
    override fun isHeader(pos: Int?): Boolean {
        return if (pos != null && data.isNotEmpty()) {
            data[pos].itemType == VIEW_TYPE_HEADER_DATE
        } else {
            false
        }
    }

    /**
     * Walks back from pos to the nearest header. With headers at 0 and 5, pos 7 checks 7, 6 and 5
     * and returns 5, while pos 3 checks 3, 2 and 1, finds none and returns 0. Index 0 is never
     * checked, so it is always assumed to be the first header.
     */
    override fun getHeaderPosition(pos: Int?): Int? {
        pos?.let {
            for (i in pos downTo 1) {
                if (isHeader(pos = i)) {
                    return i
                }
            }
        }
        return 0
    }

    init {
        addItemType(VIEW_TYPE_ITEM, R.layout.item_transaction)
        addItemType(VIEW_TYPE_HEADER_DATE, R.layout.item_transaction_header_date)
        // Taps on the description and document views are reported through the adapter's child
        // click handling instead of the row click.
        addChildClickViewIds(R.id.tv_description, R.id.tv_document)
    }

    override fun getHeaderLayoutId(): Int {
        return R.layout.item_header_date
    }

    /**
     * Binds the pinned header with the date of the row at headerPosition, using the position that
     * getHeaderPosition found.
     */
    override fun bindHeader(header: View?, headerPosition: Int?) {
        header?.let { view ->
            headerPosition?.let { position ->
                if (data.isNotEmpty()) {
                    val binding = HeaderDateBinding.bind(view)
                    val item = data[position]
                    binding.tvDate.text = ViewUtils.formatDayMonth(item.date)
                    binding.root.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorBackground
                        )
                    )
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: TabTransactionsListModel) {
        val currency = currencyHelper
        when (holder.itemViewType) {
            VIEW_TYPE_HEADER_DATE -> {
                val binding = ItemTransactionHeaderDateBinding.bind(holder.itemView)
                binding.tvDate.text = ViewUtils.formatDayMonth(item.date)
                // If both debtor and creditor are set, the creditor check below runs last, so the
                // row shows the minus sign in red.
                if (item.debtor != null) {
                    binding.tvSing.text = "+"
                    binding.tvSing.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorGreen
                        )
                    )
                }
                if (item.creditor != null) {
                    binding.tvSing.text = "\u2212"
                    binding.tvSing.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorRed
                        )
                    )
                }
                // The shown amount is the debtor if present, otherwise the creditor, otherwise 0.
                binding.tvPrice.text = currency.formatAmount(
                    item.debtor ?: item.creditor ?: 0,
                    false,
                    false
                )
            }

            VIEW_TYPE_ITEM -> {
                val binding = ItemTransactionBinding.bind(holder.itemView)
                binding.tvSourceName.text = item.name
                binding.tvDescription.text = item.description
                if (item.debtor != null) {
                    binding.tvSing.text = "+"
                    binding.tvSing.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorGreen
                        )
                    )
                }
                if (item.creditor != null) {
                    binding.tvSing.text = "\u2212"
                    binding.tvSing.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorRed
                        )
                    )
                }
                // The icon color depends only on the concatenation of description and name.
                val base = item.description + item.name
                binding.imgIcon.setBackgroundColor(NameColorPalette.colorFor(base))
                // The logo is resolved by resource name from item.image in the drawable folder of
                // the app's package.
                binding.imgLogo.setImageResource(
                    context.resources.getIdentifier(
                        item.image,
                        "drawable",
                        context.packageName
                    )
                )
                // Each transaction row gets 15dp side margins and a 12dp bottom gap, converted to
                // pixels for the current screen.
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )
                binding.root.layoutParams = layoutParams
                binding.tvPrice.text = currency.formatAmount(
                    item.debtor ?: item.creditor ?: 0,
                    false,
                    false
                )
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER_DATE = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
