/*
 * Drives the start price field of a filter row. onClick empties the field and sets price1 to null.
 * onClear records the row's adapter position on the hosting fragment. It then navigates to the
 * calculator screen with a bundle holding the fragment's price1 request key, the field's digits as
 * the default, and a title.
 */
package app.filter2

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils.ClearableInputListener
import app.ui.ViewUtils.ClearableInputListener.InputClearHelper
import app.ui.binding.FilterViewBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.textfield.TextInputEditText

class Price1Listener(
    private val fragment: FilterListAdapter,
    private val viewHolder: BaseViewHolder,
    private val binding: FilterViewBinding,
    private val filterModel: FilterListModel,
) : ClearableInputListener {
    override fun onClick(text: TextInputEditText) {
        InputClearHelper.clearText(text)
        filterModel.price1 = null
    }

    override fun onClear() {
        try {
            // Recorded on the shared fragment before navigating, so the fragment holds the
            // position of the row that opened the calculator.
            fragment.fragment.selectedPosition = viewHolder.absoluteAdapterPosition
            val bundle = Bundle()
            bundle.putString("request_key", fragment.fragment.price1RequestKey)
            // The "\\D+" replacement strips every non-digit, so "1,250,000 ریال" becomes
            // "1250000". An empty field gives an empty default, and the trim has nothing left to
            // remove.
            bundle.putString(
                "default",
                (binding.secondItem as TextInputEditText).text.toString().replace("\\D+".toRegex(), "").trim().toString()
            )
            // Under BETWEEN this field holds the lower bound, so the title gets the Persian suffix
            // for "start"; other comparisons keep the plain title.
            bundle.putString(
                "title",
                if (filterModel.compare == FilterCompare.BETWEEN) "${filterModel.title} (شروع)" else filterModel.title
            )
            // Any exception in this block is swallowed, including a failed cast or a navigate call
            // the current destination cannot perform.
            fragment.fragment.findNavController().navigate(R.id.action_dialogFilterFragment_to_calculatorFragment, bundle)
        } catch (e: Exception) {
            // on failure the calculator is simply not opened
        }

    }
}
