/*
 * Handles taps in the contact transaction-details report, both child-view clicks on list rows and
 * popup-menu item clicks. A row click reads the row's model and view type from the adapter. It
 * then navigates to the matching invoice, payment, receive, document or product screen, passing
 * the id as a Long in a Bundle. The menu handler either opens the sort dialog with the current
 * sort list serialized to JSON, or restarts loading from page one. Both paths act only through the
 * fragment's nav controller, view model and paging fields, and navigation errors are swallowed.
 */
package app.contact.report

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.ui.DateTimeJsonAdapter
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactTransactionsWithDetailsListModel

/**
 * One instance can serve both as the adapter's child-click listener and as the PopupMenu's item
 * listener.
 */
class TransactionItemListener(private val fragment: ContactTransactionDetailsReportFragment) : OnItemChildClickListener,
    PopupMenu.OnMenuItemClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast expects every adapter item to be a ContactTransactionsWithDetailsListModel, and
        // view type 1 and 2 rows share that model.
        val item = adapter.data[position] as ContactTransactionsWithDetailsListModel
        val viewType = adapter.getItemViewType(position)
        try {
            when (viewType) {
                // Transaction row
                1 -> {
                    when (view.id) {
                        // A description tap picks the first non-null id in the order invoice,
                        // payment, receive, and a row with none of them does nothing.
                        R.id.tv_description -> {
                            if (item.invoiceId != null) {
                                val bundle = Bundle()
                                bundle.putLong("invoice_id", item.invoiceId ?: 0)
                                fragment.findNavController()
                                    .navigate(R.id.action_contactViewFragment_to_invoiceViewFragment,
                                        bundle, null)
                            } else if (item.paymentId != null) {
                                val bundle = Bundle()
                                bundle.putLong("payment_id", item.paymentId ?: 0)
                                fragment.findNavController()
                                    .navigate(R.id.action_contactViewFragment_to_paymentViewFragment,
                                        bundle, null)
                            } else if (item.receiveId != null) {
                                val bundle = Bundle()
                                bundle.putLong("receive_id", item.receiveId ?: 0)
                                fragment.findNavController()
                                    .navigate(R.id.action_contactViewFragment_to_receiveViewFragment,
                                        bundle, null)
                            }
                        }
                        // A null documentId is sent as 0 rather than skipping navigation.
                        R.id.tv_document -> {
                            val bundle = Bundle()
                            bundle.putLong("document_id", item.documentId ?: 0)
                            fragment.findNavController()
                                .navigate(R.id.action_contactViewFragment_to_documentViewFragment,
                                    bundle, null)
                        }
                    }
                }
                // Product row
                2 -> {
                    when (view.id) {
                        R.id.tv_description -> {
                            val bundle = Bundle()
                            bundle.putLong("product_id", item.productId ?: 0)
                            fragment.findNavController()
                                .navigate(R.id.action_contactViewFragment_to_productViewFragment,
                                    bundle, null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Navigation failures are ignored
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            // The sort dialog receives the fragment's refreshRequestKey, a fixed list name and the
            // view model's sortList as JSON.
            R.id.action_sort -> {
                try {
                    val bundle = Bundle()
                    bundle.putString("request_key", fragment.refreshRequestKey)
                    bundle.putString("list_name", "contact_transaction_details_list_sort")
                    val gson = GsonBuilder()
                    // The custom DateTime adapter must be registered before the Gson instance is
                    // built on the next line.
                    gson.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                    bundle.putString("list", gson.create().toJson(fragment.viewModel.sortList))
                    fragment.findNavController()
                        .navigate(R.id.action_contactViewFragment_to_dialogSortFragment, bundle, null)
                } catch (e: Exception) {
                }
            }
            // Print clears the swipe flag and resets paging to page 1 before reloadData, so the
            // reload starts from the first page as a non-swipe load.
            R.id.action_print -> {
                fragment.viewModel.isSwipeRefresh = false
                fragment.pageNumber = 1
                fragment.reloadData()
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }
}
