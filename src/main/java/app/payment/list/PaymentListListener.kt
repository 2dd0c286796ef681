/*
 * Turns three user gestures on the payment list into changes on the owning PaymentListFragment.
 * Pull-to-refresh and the print menu action both call the fragment's loadReport. They differ only
 * in the pageIndex and isRefreshing values written just before that call. The sort action
 * navigates to a sort dialog and hands it the fragment's current filters as JSON. A long press on
 * a row of view type 1 opens an edit/delete popup, and clicks in that popup go to a
 * PaymentRowMenuListener bound to the pressed row's model.
 */
package app.payment.list

import app.payment.list.PaymentRowMenuListener as MenuItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivePaymentListModel
import androidx.core.content.ContextCompat
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import com.chad.library.adapter.base.listener.OnItemLongClickListener as ItemLongClickListener
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import app.ui.DateTimeJsonAdapter

class PaymentListListener : SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, PopupMenuHelper.OnMenuItemClickListener {

    /**
     * Owning screen; every handler reads or writes its state, so one listener instance serves one
     * fragment.
     */
    @JvmField
    val fragment: PaymentListFragment

    constructor(fragment: PaymentListFragment): super() {
        this.fragment = fragment
    }

    override fun onItemLongClick(adapter: BaseListAdapter<*, *>, view: View, position: Int): Boolean {
        // The cast runs for every position before the view type check, so each element of adapter
        // data must be a ReceivePaymentListModel.
        val item = (adapter.data[position] as ReceivePaymentListModel)
        // Only rows of view type 1 get the popup; other rows still consume the long press because
        // the method returns true.
        if (adapter.getItemViewType(position) == 1) {
            val viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position)
            val context = fragment.context
            // The popup needs both a context and a bound view holder; if either is null the press
            // is consumed and nothing is shown.
            if (context != null && viewHolder != null) {
                val itemView = viewHolder.itemView
                if (itemView != null) {
                    val popupMenu = PopupMenuHelper(context, itemView)
                    val inflater = popupMenu.menuInflater
                    val menu = popupMenu.menu
                    inflater.inflate(R.menu.popup_menu_edit_delete_list, menu)

                    // The delete entry is shown in red
                    val s = fragment.getString(R.string.delete)
                    val spannableString = SpannableString(s)
                    val color = ContextCompat.getColor(context, R.color.colorRed)
                    spannableString.setSpan(
                        ForegroundColorSpan(color), 0,
                        spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // Index 1 is the second entry of the inflated menu; its title is replaced with
                    // the fully colored text.
                    menu.getItem(1).setTitle(spannableString)

                    popupMenu.setOnMenuItemClickListener(MenuItemClickListener(fragment, 8, item))
                    popupMenu.show()
                }
            }
        }
        return true
    }

    override fun onRefresh() {
        // Both fields are set before loadReport is called; the print action sets the opposite pair
        // (page 1, isRefreshing false).
        fragment.pageIndex = 0
        fragment.viewModel.isRefreshing = true
        fragment.loadReport()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle()
                    bundle.putString("request_key", fragment.endDate)
                    // With a paymentType named CASH, this key becomes payment_cash_list_sort.
                    bundle.putString("list_name", "payment_${fragment.paymentType.name.lowercase()}_list_sort")
                    // Sort items go to the dialog as JSON built by a Gson with the app's type
                    // DateTime adapter.
                    bundle.putString("list", GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create().toJson(fragment.viewModel.filters))
                    // Any exception while encoding or navigating is dropped, so a failed sort
                    // request leaves the screen unchanged.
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
        // Returns true for every item id, including ids neither branch matches.
        return true
    }

}
