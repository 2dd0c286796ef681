/*
 * Handles taps on the document form's item list for an OperationDocumentFragment. Tapping a row
 * records its position in editPosition and opens the add-item dialog with that item serialized by
 * a plain Gson. A child click on a row's delete button, when kind is 18, removes the row from the
 * adapter and recomputes the totals. The row tap does not look at kind.
 */
package app.ui.operation

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.R
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment
import com.google.gson.Gson

/**
 * The document form's item rows: a tap opens the item dialog with the item (kind 10), its delete
 * button removes it (kind 18, moved here from keyboard/input/CommitHandler with that screen).
 */
class DocumentItemsClickListener(private val kind: Int, private val target: OperationDocumentFragment) :
    OnItemClickListener, OnItemChildClickListener {

    override fun onItemClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {
        val fragment = target
        // The dialog's answer replaces the item at this position.
        fragment.editPosition = position
        try {
            // items[position] throws for an out-of-range position, and the catch below then skips
            // the dialog; editPosition has already been set by then.
            val item = fragment.items[position]
            val arguments = Bundle()
            arguments.putString("request_key", fragment.requestKey)
            // type is 0 when the item has a debtor and 1 otherwise, so an item whose debtor is
            // null opens as type 1.
            arguments.putInt("type", if (item.debtor != null) 0 else 1)
            // Unlike the filter screen, the item is serialized with a default Gson that has no
            // DateTime adapter.
            arguments.putString("item", Gson().toJson(item))
            NavHostFragment.findNavController(fragment)
                .navigate(R.id.action_operationDocumentFragment_to_dialogAddDocumentItemFragment, arguments, null)
        } catch (_: Exception) {
        }
    }

    override fun onItemChildClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {
        // Any kind other than 18 leaves child clicks unhandled.
        when (kind) {
            18 -> {
                val fragment = target as OperationDocumentFragment
                if (view.id == R.id.btn_delete) {
                    // The row is removed from data before notifyItemRemoved, so the adapter and
                    // its data agree when the change is dispatched.
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // After removing row 0, the next item now sits at position 0 and is rebound.
                    if (position == 0) adapter.notifyItemChanged(position)
                    // Totals are recomputed only after removal, so they cover the remaining rows.
                    fragment.updateTotals()
                }
            }

        }
    }
}
