/*
 * Handles row taps and popup-menu choices for a contact's received-cheque report. Tapping a row of
 * view type 1 opens the cheque view with that row's id. The sort action opens the sort dialog with
 * the view model's categoryFilters serialized as JSON. The print action clears isPageLoaded, sets
 * pageNumber to 1 and calls refreshReport. Every navigation is wrapped in try, so a failure is
 * silently dropped.
 */
package app.contact.report

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import androidx.appcompat.widget.PopupMenu
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivedChequeListModel
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

internal class ReceivedChequeClickListener(
    private val fragment: ContactChequeReportFragment
) : OnItemClickListener, PopupMenu.OnMenuItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast runs before the view-type check, so every row must be a
        // ReceivedChequeListModel, even those that never navigate.
        val item = adapter.data[position] as ReceivedChequeListModel
        // Only rows of view type 1 open the cheque view, and rows of other types are ignored.
        if (adapter.getItemViewType(position) == 1) {
            try {
                val bundle = Bundle().apply {
                    putLong("cheque_id", item.id)
                }
                fragment.findNavController().navigate(R.id.action_contactViewFragment_to_receivedChequeViewFragment, bundle)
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
                        putString("request_key", fragment.resetRequestKey)
                        putString("list_name", "contact_cheque_list_sort")
                        val gsonBuilder = GsonBuilder()
                        // Registering DateTimeJsonAdapter makes Joda DateTime fields in the
                        // filters serialize through that adapter instead of Gson reflection.
                        gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                        putString("list", gsonBuilder.create().toJson(fragment.viewModel.categoryFilters))
                    }
                    fragment.findNavController().navigate(R.id.action_contactViewFragment_to_dialogSortFragment, bundle)
                } catch (e: Exception) {
                    // ignore
                }
            }
            R.id.action_print -> {
                fragment.viewModel.isPageLoaded = false
                fragment.pageNumber = 1
                fragment.refreshReport()
            }
        }
        // Returns true for every item id, so each menu click counts as consumed.
        return true
    }
}
