/*
 * Handles taps inside list rows and on the popup menu, acting through the owning fragment. A tap
 * on a row's contact view opens that contact's screen. The sort item opens a sort dialog that
 * carries the current filter. The print item switches the fragment to print mode and reloads, so
 * the next load builds a print preview instead of filling the list. Every navigation error is
 * caught and ignored.
 */
package app.product.customersellers

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductCustomersSellersListModelMain
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.google.gson.GsonBuilder as GsonBuilderFactory
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import org.joda.time.DateTime

internal class ProductCustomersSellersClickHandler(
    private val fragment: ProductCustomersSellersFragment
) : OnItemChildClickListener, PopupMenuHelper.OnMenuItemClickListener {

    override fun onItemChildClick(
        adapter: BaseListAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The adapter is assumed to hold only ProductCustomersSellersListModelMain rows; any other
        // type fails this cast.
        val item = adapter.data[position] as ProductCustomersSellersListModelMain
        if (view.id == R.id.tv_contact) {
            try {
                val args = Bundle().apply {
                    // A row without a contactId still navigates, sending 0 as the id.
                    putLong("contact_id", item.contactId ?: 0L)
                }
                NavigationHelper.findNavController(fragment).navigate(
                    R.id.action_productViewFragment_to_contactViewFragment,
                    args, null
                )
            } catch (_: Exception) {}
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    val args = Bundle().apply {
                        // The dialog is given the fragment's resetResultKey as its request key.
                        putString("request_key", fragment.resetResultKey)
                        putString("list_name", "product_customer_seller_list_sort")
                        val gson = GsonBuilderFactory()
                        gson.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                        // The current filter goes to the sort dialog as JSON, built with the extra
                        // DateTime adapter registered.
                        putString("list", gson.create().toJson(fragment.viewModel.filter))
                    }
                    NavigationHelper.findNavController(fragment).navigate(
                        R.id.action_productViewFragment_to_dialogSortFragment,
                        args, null
                    )
                } catch (_: Exception) {}
            }
            R.id.action_print -> {
                // Clearing loaded makes the reload count as a first load, and handleError receives
                // that flag if it fails.
                fragment.viewModel.loaded = false
                // switch to print mode before reloading
                fragment.pageNumber = 1
                fragment.reload()
            }
        }
        // True is returned for every item, handled or not, so each click counts as consumed.
        return true
    }
}
