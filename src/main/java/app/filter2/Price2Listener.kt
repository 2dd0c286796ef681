/*
 * Drives the end price field of a filter row. onClick empties the field and clears price2. onClear
 * saves the row's adapter position on the hosting fragment and opens the calculator. The bundle
 * carries the price2 request key, the digits currently in the field, and a title.
 */
package app.filter2

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import app.ui.ViewUtils.ClearableInputListener.InputClearHelper
import app.ui.binding.FilterViewBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.textfield.TextInputEditText

class Price2Listener(
    private val fragment: FilterListAdapter,
    private val viewHolder: BaseViewHolder,
    private val binding: FilterViewBinding,
    private val filterModel: FilterListModel,
) : ViewUtils.ClearableInputListener {
    override fun onClick(text: TextInputEditText) {
        InputClearHelper.clearText(text)
        filterModel.price2 = null
    }

    override fun onClear() {
        try {
            // Set before navigation, so the fragment's selectedPosition names the row that started
            // this calculator request.
            fragment.fragment.selectedPosition = viewHolder.absoluteAdapterPosition
            val bundle = Bundle()
            bundle.putString("request_key", fragment.fragment.price2RequestKey)
            // Every non-digit run is removed, so "980,000 ریال" is sent as "980000". A blank field
            // sends an empty string as the default.
            bundle.putString(
                "default",
                (binding.paint as TextInputEditText).text.toString().replace("\\D+".toRegex(), "").trim().toString()
            )
            // Under BETWEEN this field is the upper bound, so the title gets the Persian suffix
            // for "end"; other comparisons use the title unchanged.
            bundle.putString(
                "title",
                if (filterModel.compare == FilterCompare.BETWEEN) "${filterModel.title} (خاتمه)" else filterModel.title
            )
            // If this throws, as may the cast above, the catch swallows it and the calculator does
            // not open.
            fragment.fragment.findNavController().navigate(R.id.action_dialogFilterFragment_to_calculatorFragment, bundle)
        } catch (e: Exception) {
            // on failure the calculator is simply not opened
        }

    }
}
