/*
 * Handles taps inside product report rows and the report's popup menu for
 * ContactProductReportFragment. A tap on a row's product name opens that product. The sort action
 * serializes the view model's product list to JSON and opens the sort dialog with the fragment's
 * filterRequestKey. The print action reloads the data in print mode, and ProductDataCollector then
 * routes that result to the print dialog.
 */
package app.contact.report

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactBuyingSellingProductsListModel
import com.google.gson.GsonBuilder
import androidx.appcompat.widget.PopupMenu
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import org.joda.time.DateTime

class ProductItemClickListener(private val fragment: ContactProductReportFragment) :
    OnItemChildClickListener, PopupMenu.OnMenuItemClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast runs outside any try, so a row that is not a
        // ContactBuyingSellingProductsListModel throws ClassCastException.
        val model = adapter.getItem(position) as ContactBuyingSellingProductsListModel
        when (view.id) {
            R.id.tv_product -> {
                try {
                    val bundle = Bundle()
                    // A null productId is sent as 0.
                    bundle.putLong("product_id", model.productId ?: 0L)
                    // Navigation exceptions are swallowed, so a tap that cannot navigate simply
                    // does nothing.
                    fragment.findNavController().navigate(R.id.action_contactViewFragment_to_productViewFragment, bundle)
                } catch (_: Exception) {
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle()
                    bundle.putString("request_key", fragment.filterRequestKey)
                    bundle.putString("list_name", "contact_buying_selling_product_list_sort")
                    val builder = GsonBuilder()
                    // The sorted list is sent as JSON text, so the same DateTime adapter has to be
                    // used when the dialog parses it back.
                    builder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                    val gson = builder.create()
                    bundle.putString(
                        "list",
                        gson.toJson(fragment.viewModel.productList)
                    )
                    fragment.findNavController()
                        .navigate(R.id.action_contactViewFragment_to_dialogSortFragment, bundle)
                } catch (_: Exception) {
                }
            }
            R.id.action_print -> {
                // Turning pagination off and setting pageOffset to 1 before reloadData makes
                // ProductDataCollector treat the next result as a print job rather than a list
                // update.
                fragment.viewModel.isPaginated = false
                fragment.pageOffset = 1
                fragment.reloadData()
            }
        }
        // Returns true for every item, so the click counts as handled even for ids not listed.
        return true
    }
}
