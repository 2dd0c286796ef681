/*
 * Handles taps on child views inside transaction rows and clicks on menu items for
 * ProductTransactionFragment. Taps on the contact, invoice number or document views navigate to
 * the matching screen, with the id passed in a Bundle. The sort item opens a sort dialog with the
 * current sort list serialized to JSON. The print item sets the fragment's page to 1 and reloads,
 * and ProductTransactionDataLoader then turns that load into the print dialog. Navigation failures
 * are swallowed.
 */
package app.product.customersellers

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.ProductTransactionsListModelMain
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.google.gson.GsonBuilder as GsonBuilderFactory
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import org.joda.time.DateTime

class ProductTransactionClickListener(
    private val fragment: ProductTransactionFragment
) : OnItemChildClickListener, PopupMenuHelper.OnMenuItemClickListener {


    override fun onItemChildClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {

        // The cast runs before the view-type check, so every adapter entry must be a
        // ProductTransactionsListModelMain, even rows that are then ignored.
        val item = adapter.data[position] as ProductTransactionsListModelMain

        // Only rows of view type 1 react to child taps.
        if (adapter.getItemViewType(position) != 1) return

        when (view.id) {

            R.id.tv_contact -> {
                try {

                    val bundle = Bundle().apply {
                        // A null contactId is sent as 0. The invoice and document ids follow the
                        // same rule.
                        putLong("contact_id", item.contactId ?: 0L)
                    }
                    NavigationHelper.findNavController(fragment)
                        .navigate(
                            R.id.action_productViewFragment_to_contactViewFragment,
                            bundle,
                            null
                        )
                } catch (_: Exception) {

                }
            }

            R.id.tv_invoice_num -> {

                // Tapping the invoice number on an INVENTORY row does nothing.
                if (item.invoiceType != InvoiceType.INVENTORY) {
                    try {
                        val bundle = Bundle().apply {
                            putLong("invoice_id", item.invoiceId ?: 0L)
                        }
                        NavigationHelper.findNavController(fragment)
                            .navigate(
                                R.id.action_productViewFragment_to_invoiceViewFragment,
                                bundle,
                                null
                            )

                    } catch (_: Exception) {

                    }

                }

            }

            R.id.tv_document -> {
                try {
                    val bundle = Bundle().apply {
                        putLong("document_id", item.documentId ?: 0L)
                    }
                    NavigationHelper.findNavController(fragment)
                        .navigate(
                            R.id.action_productViewFragment_to_documentViewFragment,
                            bundle,
                            null
                        )

                } catch (_: Exception) {

                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_sort -> {

                try {
                    val bundle = Bundle().apply {
                        // The fragment's resetRequestKey is passed as request_key, together with
                        // the list name product_transaction_list_sort.
                        putString("request_key", fragment.resetRequestKey)
                        putString("list_name", "product_transaction_list_sort")
                        putString(
                            "list",
                            GsonBuilderFactory().apply {
                                // A Joda DateTime adapter is registered so any DateTime values
                                // inside sortList can be serialized.
                                registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                            }.create().toJson(fragment.viewModel.sortList)
                        )
                    }
                    NavigationHelper.findNavController(fragment)
                        .navigate(
                            R.id.action_productViewFragment_to_dialogSortFragment,
                            bundle,
                            null
                        )
                } catch (_: Exception) {
                }

            }

            R.id.action_print -> {
                // These three steps must happen in this order before reloadData. Clearing
                // isSwipeRefresh sends the loader down its non-swipe path, and page = 1 switches
                // it to print mode.
                fragment.viewModel.isSwipeRefresh = false
                fragment.page = 1
                fragment.reloadData()
            }

        }
        // Returns true for every item, including ones not handled above.
        return true
    }


}
