/*
 * Handles taps inside transaction report rows and the report's popup menu for
 * ContactTransactionReportFragment. Only rows of view type 1 react to taps. Their description
 * opens the linked invoice, payment or receive record, and their document field opens the row's
 * document. The sort action serializes the view model's transaction list to JSON for the sort
 * dialog. The print action reloads the data with currentPage 1 so that TransactionDataCollector
 * builds the printable report.
 */
package app.contact.report

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactTransactionsListModel
import com.google.gson.GsonBuilder
import androidx.appcompat.widget.PopupMenu
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import org.joda.time.DateTime

class TransactionItemClickListener(private val fragment: ContactTransactionReportFragment) :
    OnItemChildClickListener, PopupMenu.OnMenuItemClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast happens before the view type check, so every row, of any type, must be a
        // ContactTransactionsListModel.
        val model = adapter.getItem(position) as ContactTransactionsListModel
        // Rows of any other view type ignore child clicks.
        when (adapter.getItemViewType(position)) {
            1 -> {
                when (view.id) {
                    R.id.tv_description -> {
                        // The first non-null id wins in the order invoice, payment, receive: a row
                        // with both paymentId and receiveId opens the payment, and a row with all
                        // three null does nothing.
                        when {
                            model.invoiceId != null -> {
                                try {
                                    val bundle = Bundle()
                                    bundle.putLong("invoice_id", model.invoiceId ?: 0L)
                                    fragment.findNavController()
                                        .navigate(R.id.action_contactViewFragment_to_invoiceViewFragment, bundle)
                                } catch (_: Exception) {

                                }
                            }
                            model.paymentId != null -> {
                                try {
                                    val bundle = Bundle()
                                    bundle.putLong("payment_id", model.paymentId ?: 0L)
                                    fragment.findNavController()
                                        .navigate(R.id.action_contactViewFragment_to_paymentViewFragment, bundle)
                                } catch (_: Exception) {

                                }
                            }
                            model.receiveId != null -> {
                                try {
                                    val bundle = Bundle()
                                    bundle.putLong("receive_id", model.receiveId ?: 0L)
                                    fragment.findNavController()
                                        .navigate(R.id.action_contactViewFragment_to_receiveViewFragment, bundle)
                                } catch (_: Exception) {

                                }
                            }
                        }
                    }
                    R.id.tv_document -> {
                        try {
                            val bundle = Bundle()
                            // A missing documentId is sent as 0, and navigation failures are
                            // swallowed.
                            bundle.putLong("document_id", model.documentId ?: 0L)
                            fragment.findNavController()
                                .navigate(R.id.action_contactViewFragment_to_documentViewFragment, bundle)
                        } catch (_: Exception) {

                        }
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
                    // The sort dialog receives resetRequestKey as its request key, the list name,
                    // and the transactions serialized with the DateTime adapter.
                    bundle.putString("request_key", fragment.resetRequestKey)
                    bundle.putString("list_name", "contact_transaction_list_sort")
                    val builder = GsonBuilder()
                    builder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                    val gson = builder.create()
                    bundle.putString(
                        "list",
                        gson.toJson(fragment.viewModel.transactionList)
                    )
                    fragment.findNavController()
                        .navigate(R.id.action_contactViewFragment_to_dialogSortFragment, bundle)
                } catch (_: Exception) {
                }
            }
            R.id.action_print -> {
                // Pagination is turned off and currentPage set to 1 before reloadData;
                // TransactionDataCollector sets currentPage back to 0 when the print result
                // arrives.
                fragment.viewModel.isPaginated = false
                fragment.currentPage = 1
                fragment.reloadData()
            }
        }
        // Every menu item is reported as handled, including ids not listed above.
        return true
    }
}
