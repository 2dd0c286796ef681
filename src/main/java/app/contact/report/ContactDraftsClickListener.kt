/*
 * Reacts to taps inside draft-list rows and to the report's popup menu. Tapping the invoice number
 * opens the invoice view for that row. The sort action opens the sort dialog with the current sort
 * items as JSON. The print action sets fragment.offset to 1 and reloads, and
 * ContactDraftLoadCoroutine's print branch then handles the result.
 */
package app.contact.report

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import androidx.appcompat.widget.PopupMenu
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactDraftsListModel
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

class ContactDraftsClickListener(
    private val fragment: ContactDraftReportFragment
) : OnItemChildClickListener, PopupMenu.OnMenuItemClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is cast from adapter.data by position, which assumes every row is a
        // ContactDraftsListModel.
        val item = adapter.data[position] as ContactDraftsListModel
        // Only the invoice-number view reacts. Clicks on other child views are ignored.
        if (view.id == R.id.tv_invoice_num) {
            try {
                val bundle = Bundle().apply {
                    // A null invoiceId is sent as 0L.
                    putLong("invoice_id", item.invoiceId ?: 0L)
                }
                fragment.findNavController().navigate(R.id.action_contactViewFragment_to_invoiceViewFragment, bundle)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.contactKey)
                        putString("list_name", "contact_draft_list_sort")
                        val gsonBuilder = GsonBuilder()
                        gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                        // Sort items are serialized with the custom DateTime adapter so the dialog
                        // can read them back.
                        putString("list", gsonBuilder.create().toJson(fragment.viewModel.sortItems))
                    }
                    fragment.findNavController().navigate(R.id.action_contactViewFragment_to_dialogSortFragment, bundle)
                } catch (e: Exception) {
                    // ignore
                }
            }
            R.id.action_print -> {
                fragment.viewModel.isPageLoaded = false
                // offset 1 routes the reload result to the print branch instead of the list.
                // isPageLoaded is cleared before the reload starts.
                fragment.offset = 1
                fragment.reloadReport()
            }
        }
        // Returns true for every item id, including unhandled ones, so each menu click counts as
        // consumed.
        return true
    }
}
