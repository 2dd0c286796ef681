/*
 * Draws one chip per Group item and colors the chip whose absolute adapter position equals
 * selectedPosition. Colors are applied only in convert, so after selectedPosition changes, the
 * affected rows must be rebound for the highlight to move.
 */
package app.adapter.transaction

import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import app.data.contact.Group
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemGroupTopBinding
import com.garvatia.aino.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GroupTopAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_group_top, null) {

    override fun convert(holder: BaseViewHolder, item: Any?) {

        val group: Group = item as Group

        val binding = ItemGroupTopBinding.bind(holder.itemView)

        // Chips at position 1 and later get a 10 dp right margin; position 0 gets no margin at
        // all.
        if(holder.absoluteAdapterPosition > 0) {

            val cardParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            cardParams.setMargins(
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 10),
                ViewUtils.dpToPx(context, 0)
            )

            binding.root.layoutParams = cardParams
        }else {

            val cardParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            cardParams.setMargins(
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 0)
            )

            binding.root.layoutParams = cardParams
        }

        // A matching chip gets the primary background with white text; every other chip gets a
        // white background with the third text color.
        if (selectedPosition == holder.absoluteAdapterPosition) {

            binding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        }else {

            binding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
            binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
        }

        binding.tvName.text = group.name
    }

    companion object{

        /**
         * Held in the companion object, so one value is shared by every GroupTopAdapter instance;
         * it starts at 0, so the first chip is highlighted until the value is changed.
         */
        var selectedPosition: Int = 0
    }

}
