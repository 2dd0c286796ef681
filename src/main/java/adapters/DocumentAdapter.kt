/*
 * Binds the journal document list. Each DocumentListModel carries its own view type, and
 * addItemType maps that type to a layout. The adapter starts with no data and shows rows once
 * items are set. A view type other than these two binds nothing.
 */
package adapters

import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import com.garvatia.aino.databinding.ItemReceivePaymentBinding
import com.garvatia.aino.model.DocumentListModel

/**
 * The journal documents list: view type 0 is the count header, 1 a document (number, date,
 * description, amount; a draft is marked as such).
 */
class DocumentAdapter(private val currencyHelper: AmountFormatter) :
    BaseMultiItemQuickAdapter<DocumentListModel, BaseViewHolder>(null) {

    init {
        addItemType(DocumentListModel.MAIN_TYPE, R.layout.item_receive_payment)
        addItemType(DocumentListModel.HEADER_TYPE, R.layout.item_header_count)
    }

    override fun convert(holder: BaseViewHolder, item: DocumentListModel) {
        when (holder.itemViewType) {
            DocumentListModel.HEADER_TYPE ->
                ItemHeaderCountBinding.bind(holder.itemView).tvCount.text = "${itemCount - 1} سند"
            DocumentListModel.MAIN_TYPE -> {
                val binding = ItemReceivePaymentBinding.bind(holder.itemView)
                // The margins are set in code on each bind: 15dp at each side and 12dp below every
                // card, converted to pixels for the screen's density.
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(ViewUtils.dpToPx(context, 15), 0, ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12))
                binding.root.layoutParams = params
                // A draft shows the localized draft label in parentheses after its description.
                // Other documents show the description alone.
                binding.tvTitle.text = if (item.isDraft) "${item.description} (${context.getString(R.string.draft)})" else item.description
                binding.tvNumber.text = item.number.toString()
                // The date goes through the shared day-month-year formatter, so documents show
                // dates the same way as other lists.
                binding.tvDate.text = ViewUtils.formatDateDayMonthYear(item.date)
                binding.tvPrice.text = currencyHelper.formatAmount(item.price, true, true)
            }
        }
    }
}
