/*
 * Serves the drafts list in ProductDraftFragment. Tapping a row's invoice number or contact opens
 * the invoice or contact screen with that row's id. In the popup menu, sort opens a sort dialog
 * and print resets paging and reloads the list. The sort dialog receives the fragment's endDateKey
 * as its request key, plus the view model's dateFilters serialized to JSON with the DateTime
 * adapter.
 */
package app.product.customersellers

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductDraftsListModelMain
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.GsonBuilder
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter

/**
 * Routes row taps and menu actions on the drafts list of ProductDraftFragment.
 */
internal class ProductDraftsItemListener(private val fragment: ProductDraftFragment) :
    OnItemChildClickListener, PopupMenuHelper.OnMenuItemClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The adapter's rows are cast to ProductDraftsListModelMain before their ids are read.
        val item = adapter.data[position] as ProductDraftsListModelMain
        try {
            when (view.id) {
                R.id.tv_invoice_num -> {
                    val bundle = Bundle()
                    // A null invoice id is sent as 0.
                    bundle.putLong("invoice_id", item.invoiceId ?: 0L)
                    fragment.findNavController()
                        .navigate(R.id.action_productViewFragment_to_invoiceViewFragment, bundle, null)
                }
                R.id.tv_contact -> {
                    val bundle = Bundle()
                    // A null contact id is sent as 0.
                    bundle.putLong("contact_id", item.contactId ?: 0L)
                    fragment.findNavController()
                        .navigate(R.id.action_productViewFragment_to_contactViewFragment, bundle, null)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle()
                    bundle.putString("request_key", fragment.endDateKey)
                    bundle.putString("list_name", "product_draft_list_sort")
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                    // DateTime values in dateFilters need the registered adapter to serialize the
                    // same way the filter JSON is read elsewhere.
                    bundle.putString("list", gsonBuilder.create().toJson(fragment.viewModel.dateFilters))
                    fragment.findNavController()
                        .navigate(R.id.action_productViewFragment_to_dialogSortFragment, bundle, null)
                } catch (e: Exception) {
                }
            }
            R.id.action_print -> {
                // Print marks the filter as not loaded and restarts paging at page 1 before
                // reloading.
                fragment.viewModel.isFilterLoaded = false
                fragment.page = 1
                fragment.reloadList()
            }
        }
        // true is returned for every menu id, including ones matched by neither branch.
        return true
    }

}
