/*
 * Handles taps inside the source transaction list and clicks on the fragment's popup menu. A tap
 * on the document view of a row whose view type is 1 opens the document screen for that row. The
 * sort item serializes the view model's filters to JSON and opens the sort dialog with the
 * fragment's result key. The print item sets pageIndex to 1 before reloading, and
 * SourceTransactionDataCollector reads that value to build a printable report instead of
 * refreshing the list.
 */
package app.report2

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceTransactionsListModel
import com.google.gson.GsonBuilder as j_2
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import app.report2.SourceReportFragment as SourceTransactionFragment
import org.joda.time.DateTime

class SourceTransactionActionListener(
    private val fragment: SourceTransactionFragment
) : OnItemChildClickListener, PopupMenuHelper.OnMenuItemClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast is unconditional, so the adapter data must hold only
        // SourceTransactionsListModel items, or this throws ClassCastException.
        val item = adapter.data[position] as SourceTransactionsListModel
        when (adapter.getItemViewType(position)) {
            1 -> {
                if (view.id == R.id.tv_document) {
                    try {
                        val bundle = Bundle()
                        // A null documentId is sent as 0.
                        bundle.putLong("document_id", item.documentId ?: 0L)
                        fragment.findNavController().navigate(
                            R.id.action_sourceViewFragment_to_documentViewFragment,
                            bundle,
                            null
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle()
                    bundle.putString("request_key", fragment.resetResultKey)
                    bundle.putString("list_name", "source_transaction_list_sort")
                    val builder = j_2()
                    // Registering the adapter makes any DateTime values in the filters serialize
                    // through DateTimeJsonAdapter.
                    builder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                    bundle.putString("list", builder.create().toJson(fragment.viewModel.filters))
                    fragment.findNavController().navigate(
                        R.id.action_sourceViewFragment_to_dialogSortFragment,
                        bundle,
                        null
                    )
                } catch (e: Exception) {
                }
            }
            R.id.action_print -> {
                // isRefresh is cleared so the print load is not handled as a pull-to-refresh.
                fragment.viewModel.isRefresh = false
                fragment.pageIndex = 1
                fragment.reloadData()
            }
        }
        // Returns true for every item, which marks the click as consumed even for ids not matched
        // above.
        return true
    }
}
