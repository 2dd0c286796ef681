/*
 * Handles taps on document rows and the sort and print menu items for DocumentFragment. A tap on a
 * content row navigates to the document view with that row's id. Sort serializes the view model's
 * filters to JSON and opens the sort dialog under the fragment's request key. Print sets page to 1
 * and reloads, so onDocumentResource turns the result into print HTML instead of list rows.
 */
package app.ui.operation

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener as BackupListItemClickListener
import com.google.gson.GsonBuilder as GsonBuilderFactory
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentListModel
import com.garvatia.aino.ui.document.fragment.DocumentFragment

class DocumentItemClickListener(private val fragment: DocumentFragment) : BackupListItemClickListener, PopupMenuHelper.OnMenuItemClickListener {

    override fun onItemClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {
        // The cast runs before the view-type check, so every row, including ones that are not
        // content rows, must hold a DocumentListModel or this throws.
        val model = adapter.data[position] as DocumentListModel
        // only content rows (view type 1) open the document
        if (adapter.getItemViewType(position) != 1) return
        try {
            val bundle = Bundle().apply { putLong("document_id", model.id) }
            NavigationHelper.findNavController(fragment).navigate(R.id.action_documentFragment_to_documentViewFragment, bundle, null)
        } catch (_: Exception) {
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.requestKeyList)
                        putString("list_name", "document_list_sort")
                        // DateTimeJsonAdapter is registered for DateTime, so any DateTime values
                        // in the filters are written through that adapter rather than by Gson's
                        // default reflection.
                        val gson = GsonBuilderFactory().apply { registerTypeAdapter(DateTime::class.java,
                            DateTimeJsonAdapter()) }.create()
                        putString("list", gson.toJson(fragment.viewModel.filters))

                    }
                    NavigationHelper.findNavController(fragment).navigate(R.id.action_documentFragment_to_dialogSortFragment, bundle, null)
                } catch (_: Exception) {}
            }

            R.id.action_print -> {
                // With isRefresh false and page 1, the next loading state shows progress instead
                // of altering the list, and the success state opens the print dialog.
                fragment.viewModel.isRefresh = false
                fragment.page = 1
                fragment.loadDocuments()
            }

        }
        return true
    }
}
