/*
 * Handles a source row's popup menu. Edit navigates to the source form, passing the row's id as
 * edit_id and the list's refreshRequestKey as request_key. Delete shows a confirmation dialog
 * whose DeleteConfirmListener gets the fragment, the model and its name. The confirmation message
 * itself embeds model.name.
 */
package app.source.operation

import android.os.Bundle
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.navigation.fragment.findNavController
import app.ui.click.ConfirmationDialog
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.ui.source.fragment.SourceFragment

/**
 * A source row's menu: edit opens the source's form, delete asks first (DeleteConfirmListener deletes it).
 */
class SourceMenuListener(private val model: SourceListModel, private val fragment: SourceFragment) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> try {
                val bundle = Bundle()
                bundle.putLong("edit_id", model.id)
                bundle.putString("request_key", fragment.refreshRequestKey)
                // Any exception from building the bundle or navigating is caught and dropped, so
                // the tap then does nothing.
                fragment.findNavController().navigate(R.id.action_sourceFragment_to_operationSourceFragment, bundle, null)
            } catch (_: Exception) {}
            R.id.action_delete -> ConfirmationDialog("", "آیا از حذف ${model.name} مطمئن هستید؟", fragment.getString(R.string.delete),
                fragment.getString(R.string.cancel), ConfirmationDialog.TYPE_ERROR, true, DeleteConfirmListener(fragment, model, model.name))
                .show(fragment.parentFragmentManager, "CustomDialog")
        }
        // Returns true for every item, including ids neither branch matches, so the click always
        // counts as handled.
        return true
    }
}
