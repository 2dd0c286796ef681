/*
 * Reacts to taps and long presses on source rows of the fragment's list adapter. When
 * viewModel.isRefreshing is set, a tap fetches the source's first model and opens the calculator
 * with its inventory. Otherwise a tap opens the source view screen for that id. A long press shows
 * an edit and delete popup for the row and hands menu clicks to SourceMenuListener.
 */
package app.source.operation

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.ui.source.fragment.SourceFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import android.widget.PopupMenu as o0_2
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter as h_2
import com.chad.library.adapter.base.listener.OnItemClickListener as b_2
import com.chad.library.adapter.base.listener.OnItemLongClickListener as d_2
import com.garvatia.aino.model.SourceFirstModel

class SourceItemListener(private val fragment: SourceFragment) : b_2, d_2 {
    override fun onItemClick(adapter: h_2<*, *>, view: View, position: Int) {
        // The item at the tapped position must be a SourceListModel; any other type makes the cast
        // throw.
        val model: SourceListModel = adapter.data[position] as SourceListModel
        if (fragment.viewModel.isRefreshing) {
            // In the isRefreshing mode, a tap does nothing while fragment.hasNext is true.
            if (!fragment.hasNext) {
                val sourceId = model.id
                val sourceName = model.name
                // The fragment keeps the tapped source id before the request starts, so it is set
                // even if navigation later fails.
                fragment.sourceId = sourceId
                fragment.viewModel.getSourceFirst(sourceId).onEach { data ->
                    try {
                        val bundle = Bundle()
                        bundle.putString("request_key", fragment.resultRequestKey)
                        // Each emission is cast to SourceFirstModel and its inventory becomes the
                        // calculator's default value. A failed cast or navigation error is caught
                        // and dropped, so that emission causes no navigation.
                        bundle.putString("default", (data as SourceFirstModel).inventory.toString())
                        bundle.putString("title", "موجودی اولیه $sourceName")
                        bundle.putBoolean("progressbar", true)
                        fragment.findNavController().navigate(R.id.action_sourceFragment_to_calculatorFragment, bundle, null)
                    } catch (_: Exception) {}
                }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
            }
        } else {
            try {
                // The source id is passed as a Long under source_id; a navigation error is caught
                // and ignored.
                fragment.findNavController().navigate(R.id.action_sourceFragment_to_sourceViewFragment, Bundle().apply { putLong("source_id", model.id) }, null)
            } catch (_: Exception) {}
        }
    }

    override fun onItemLongClick(adapter: h_2<*, *>, view: View, position: Int): Boolean {
        val model = adapter.data[position] as SourceListModel
        // The view holder can be null when the row is not currently laid out; then no popup is
        // shown.
        val viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position)
        fragment.context?.let { context ->
            viewHolder?.let { holderParent ->
                holderParent.itemView?.let { itemParent ->
                    val popupMenu = o0_2(context, itemParent)
                    val menuInflater = popupMenu.menuInflater
                    val menu = popupMenu.menu
                    menuInflater.inflate(R.menu.popup_menu_edit_delete_list, menu)
                    val str: String = fragment.getString(R.string.delete)
                    val spannableString = SpannableString(str)
                    val deleteColor = ContextCompat.getColor(context, R.color.colorRed)
                    spannableString.setSpan(ForegroundColorSpan(deleteColor), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    // Index 1 is the second entry of the inflated menu. It gets the delete string
                    // as its title, coloured red over its full length.
                    menu.getItem(1).title = spannableString
                    popupMenu.setOnMenuItemClickListener(SourceMenuListener(model, fragment))
                    popupMenu.show()
                }
            }
        }
        // Returning true marks the long press as handled, even when no popup could be shown.
        return true
    }
}
