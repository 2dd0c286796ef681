/*
 * Routes taps on payment rows and clicks on the list's popup menu to PaymentListFragment. A tap on
 * a row of view type 1 navigates to the payment view screen with that row's id, and taps on other
 * view types do nothing. Menu clicks branch on menuType, which is fixed at construction. In either
 * branch, sort opens the sort dialog with the fragment's filters as JSON and print reloads the
 * report from page 1.
 */
package app.payment.list

import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivePaymentListModel
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import com.chad.library.adapter.base.listener.OnItemClickListener as BackupListItemClickListener
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import app.ui.DateTimeJsonAdapter

/**
 * menuType picks the branch in onMenuItemClick: 1 takes the first branch, and any other value
 * takes the else branch.
 */
class PaymentMenuListener(@JvmField val fragment: PaymentListFragment, @JvmField val menuType: Int) : BackupListItemClickListener, PopupMenuHelper.OnMenuItemClickListener {

    override fun onItemClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {
        // The cast sits outside the try, so an element that is not a ReceivePaymentListModel
        // throws instead of being ignored.
        val item = (adapter.data[position] as ReceivePaymentListModel)
        if (adapter.getItemViewType(position) == 1) {
            try {
                val bundle = Bundle()
                // The view screen receives only the row's id under payment_id, not the model
                // itself.
                bundle.putLong("payment_id", item.id)
                // Navigation exceptions are swallowed by the empty catch, so a failed navigation
                // makes the tap do nothing.
                NavigationHelper.findNavController(fragment).navigate(R.id.action_paymentFragment_to_paymentViewFragment, bundle, null)
            } catch (e: Exception) {
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Both menu types handle sort and print the same way
        when(menuType) {
            1 -> {
                when(item.itemId) {
                    R.id.action_sort -> {
                        try {
                            val bundle = Bundle()
                            // request_key carries the fragment's endDate, as the long-press
                            // listener's sort path does.
                            bundle.putString("request_key", fragment.endDate)
                            bundle.putString("list_name", "payment_${fragment.paymentType.name.lowercase()}_list_sort")
                            // DateTime values inside the filters are serialized through
                            // DateTimeJsonAdapter, registered on a fresh Gson built for each
                            // click.
                            bundle.putString("list", GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create().toJson(fragment.viewModel.filters))
                            NavigationHelper.findNavController(fragment).navigate(R.id.action_paymentFragment_to_dialogSortFragment, bundle, null)
                        } catch (e: Exception) {
                        }
                    }
                    R.id.action_print -> {
                        fragment.viewModel.isRefreshing = false
                        // This call differs from a pull-to-refresh only in these two values;
                        // refresh uses page 0 with isRefreshing true.
                        fragment.pageIndex = 1
                        fragment.loadReport()
                    }
                }
            }
            else -> {
                when(item.itemId) {
                    R.id.action_sort -> {
                        try {
                            val bundle = Bundle()
                            bundle.putString("request_key", fragment.endDate)
                            bundle.putString("list_name", "payment_${fragment.paymentType.name.lowercase()}_list_sort")
                            bundle.putString("list", GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create().toJson(fragment.viewModel.filters))
                            NavigationHelper.findNavController(fragment).navigate(R.id.action_paymentFragment_to_dialogSortFragment, bundle, null)
                        } catch (e: Exception) {
                        }
                    }
                    R.id.action_print -> {
                        fragment.viewModel.isRefreshing = false
                        fragment.pageIndex = 1
                        fragment.loadReport()
                    }
                }
            }
        }
        // Always returns true, so the click counts as handled for both menu types and for any item
        // id.
        return true
    }
}
