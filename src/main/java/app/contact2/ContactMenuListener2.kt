/*
 * Drives the contact list's menus: the long-press popup on a contact row, the toolbar actions
 * (sort, print, show/hide), and taps on group chips. Every fetching action edits shared fragment
 * state before calling `fetchContacts`: entries of `viewModel.dateFilters`, `fragment.page` and
 * `isRefresh`. `ContactDataCollector` then applies the results using that same state. Item clicks
 * inside the row popup are handled by `ContactMenuItemListener`.
 */
package app.contact2

import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter
import app.adapter.transaction.GroupTopAdapter
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import app.data.contact.Group as Groups
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.ui.contact.fragment.ContactFragment

class ContactMenuListener2(private val fragment: ContactFragment): OnItemClickListener,
    OnItemLongClickListener, PopupMenuHelper.OnMenuItemClickListener {

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val contactListModel = adapter.data[position] as ContactListModel
        val viewType = adapter.getItemViewType(position)
        if (viewType == 1) {
            // The view holder is null when the row is not laid out, and `context` is null when the
            // fragment is detached; in either case no popup appears.
            val viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(position)
            fragment.apply {
                context?.let { context ->
                    viewHolder?.let { vh ->
                        val popup = PopupMenuHelper(context, vh.itemView)
                        popup.menuInflater.inflate(R.menu.popup_menu_product_contact_list, popup.menu)
                        val deleteString = getString(R.string.delete)
                        val spannable = SpannableString(deleteString)
                        val redColor = ContextCompat.getColor(context, R.color.colorRed)
                        spannable.setSpan(
                            ForegroundColorSpan(redColor),
                            0,
                            spannable.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        // These fixed indexes depend on the item order in
                        // `popup_menu_product_contact_list`; index 3 gets the red delete title.
                        popup.menu.getItem(3).title = spannable
                        // Hidden takes precedence over pinned: a hidden contact hides item 0 and
                        // relabels item 1, while a pinned one only relabels item 0.
                        if (contactListModel.is_hidden) {
                            popup.menu.getItem(0).isVisible = false
                            popup.menu.getItem(1).title = "آشکار کردن"
                            popup.menu.getItem(1).icon = ContextCompat.getDrawable(context, R.drawable.ic_popup_visible)
                        } else if (contactListModel.is_pinned) {
                            popup.menu.getItem(0).title = "آزاد کردن"
                        }
                        popup.setOnMenuItemClickListener(ContactMenuItemListener(
                            contactListModel,
                            5, fragment
                        ))
                        popup.show()
                    }
                }
            }
        }
        // Returns true for every position, including rows that are not type 1, so the long press
        // is always consumed.
        return true
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    val args = Bundle().apply {
                        putString("request_key", fragment.filterResultKey)
                        putString("list_name","contact_list_sort")
                        // Joda `DateTime` fields in the filters need the registered adapter to
                        // serialize through Gson.
                        putString("list", GsonBuilder().apply {
                            registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                        }.create().toJson(fragment.viewModel.dateFilters))
                    }
                    fragment.findNavController().navigate(R.id.action_contactFragment_to_dialogSortFragment,args, null)
                }catch (_: Exception){ }
            }

            R.id.action_print -> {
                fragment.viewModel.isRefresh = false
                // Page 1 makes the collector build the print HTML instead of replacing the list.
                fragment.page = 1
                fragment.fetchContacts()
            }

            R.id.action_show_hide -> {
                // `single` throws unless exactly one filter is named "visible_hidden"; the lookup
                // runs twice, reading and then negating its flag.
                fragment.viewModel.dateFilters.single { it.name == "visible_hidden" }.bool = !fragment.viewModel.dateFilters.single { it.name == "visible_hidden" }.bool
                fragment.viewModel.isRefresh = false
                // Page 0 with `isRefresh` false reloads the list, and the collector shows the
                // loading view unless it is the first load.
                fragment.page = 0
                fragment.fetchContacts()
            }
        }
        // True is returned for every item id, including ids not handled above.
        return true
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val groupModel = adapter.data[position] as Groups
        // The static `selectedPosition` on `GroupTopAdapter` is set to the tapped index before the
        // fetch.
        GroupTopAdapter.selectedPosition = position
        // A null group id becomes 0L; `single` requires exactly one filter named "group_id".
        fragment.viewModel.dateFilters.single { it.name == "group_id" }.id = groupModel.id ?: 0L
        fragment.viewModel.isRefresh = false
        // Uses whatever `page` the fragment currently holds, since it is not set here.
        fragment.fetchContacts()
    }

}
