/*
 * Binds the print dialog's column rows and writes edits straight back into each
 * PrintTableListModel. The list handed in therefore holds the user's changes with no separate save
 * step. The dialog reads those models after editing.
 */
package adapter

import android.text.TextWatcher
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.databinding.ItemPrintTableBinding
import com.garvatia.aino.model.PrintTableListModel

/**
 * The print dialog's columns, in print order (rows are dragged to reorder them). Each row shows whether
 * its column is printed, and edits its title and width in place on the row's model.
 */
class PrintTableAdapter(layoutResId: Int, data: MutableList<PrintTableListModel>?) :
    BaseQuickAdapter<PrintTableListModel, BaseViewHolder>(layoutResId, data), DraggableModule {

    override fun convert(holder: BaseViewHolder, item: PrintTableListModel) {
        val binding = ItemPrintTableBinding.bind(holder.itemView)
        binding.checkVisible.isChecked = item.visible
        bindInput(binding.inputTitle, item.title) { item.title = it }
        // A width that is not a number counts as 0, so the dialog's sum check reports it.
        bindInput(binding.inputWidth, ViewUtils.formatFloat(item.width)) { item.width = it.toFloatOrNull() ?: 0f }
    }

    /** A recycled row drops the watcher of the model it showed before. */
    private fun bindInput(input: EditText, text: String, onChange: (String) -> Unit) {
        (input.tag as? TextWatcher)?.let(input::removeTextChangedListener)
        // The text is set before the new watcher is attached, so filling the field writes nothing
        // back, neither to this model nor to the model shown before.
        input.setText(text)
        // The watcher is kept in the view's tag so that the next bind of this recycled view can
        // find it and remove it.
        input.tag = input.doAfterTextChanged { onChange(it.toString()) }
    }
}
