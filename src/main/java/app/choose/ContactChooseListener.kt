package app.choose

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import account.provider.MenuItemClickListener
import app.adapter.BaseListAdapter
import app.listener.BackupListItemClickListener
import app.listener.ItemLongClickListener
import app.navigation.NavigationHelper
import app.state.SelectionState
import app.ui.JsonTypeAdapterFactory
import app.json.GsonBuilderFactory
import app.ui.color.ColorResources
import app.ui.menu.PopupMenuHelper
import com.garvatia.aino.R
import com.garvatia.aino.data.database.entity.Groups
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.ui.choose.ContactChooseFragment

/**
 * Handles group taps, contact long presses, pull-to-refresh and the sort and show/hide toolbar
 * actions for the contact picker.
 */
class ContactChooseListener(private val fragment: ContactChooseFragment) : SwipeRefreshLayout.OnRefreshListener,
    BackupListItemClickListener,
    ItemLongClickListener,
    PopupMenuHelper.OnMenuItemClickListener {


    override fun onItemClick(adapter: BaseListAdapter, v: View, position: Int) {
        // Taps here are treated as group rows, while long presses expect contact rows; the adapter
        // must hold the matching type at each position.
        val selectedList = (adapter.items[position] as Groups)

        SelectionState.selectedPosition = position
        // single throws unless exactly one filter is named "group_id". A group with no id maps to
        // 0.
        fragment.viewModel.filters.single { it.name == "group_id" }.apply {
            id = selectedList.id ?: 0L
        }
        // Cleared so this reload counts as a filter change rather than a pull-to-refresh.
        fragment.viewModel.isRefreshing = false
        fragment.loadContacts()
    }

    override fun onItemLongClick(adapter: BaseListAdapter, v: View, position: Int) {
        val item = (adapter.items[position] as ContactListModel)
        // Only view type 1 rows get the menu, though the cast above runs for every row.
        if (adapter.getItemViewType(position) == 1) {
            val holder = adapter.recyclerView.I(position)
            val context = fragment.context
            if (context != null && holder != null && holder.itemView != null) {
                PopupMenuHelper(context,holder.itemView).apply {
                    menuInflater.inflate(R.menu.popup_menu_product_contact_list, menu)

                    prepare()

                    //Delete title set color
                    val deleteTitle = fragment.getString(R.string.delete)
                    val spannable = SpannableString(deleteTitle)
                    spannable.setSpan(
                        ForegroundColorSpan(ColorResources.ColorCompat.getColor(context, R.color.colorRed)),
                        0,
                        spannable.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // Index 3 is taken to be delete, and indices 0 and 1 to be pin and hide, in
                    // popup_menu_product_contact_list.
                    menu.getItem(3).title = spannable

                    // A hidden contact cannot be pinned, so pin is hidden and the hide entry
                    // becomes unhide. Otherwise a pinned contact gets the unpin label.
                    if (item.is_hidden) {
                        menu.getItem(0).isVisible = false
                        menu.getItem(1).title = "آشکار کردن"
                        menu.getItem(1).icon = ColorResources.DrawableLoader.load(context, R.drawable.ic_popup_visible)
                    } else {
                        if (item.is_pinned) menu.getItem(0).title = "آزاد کردن"
                    }

                    // The 2 selects contact handling inside MenuItemClickListener.
                    onMenuItemClickListener = MenuItemClickListener(item, 2, fragment)
                    show()
                }
            }
        }
    }

    override fun onRefresh() {
        fragment.viewModel.isRefreshing = true
        fragment.loadContacts()
    }

    override fun onMenuItemClick(menuItem: MenuItem) {
        when (menuItem.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle().apply {
                        // The sort dialog receives the current filters as JSON plus the request
                        // key, so it can reply to this screen.
                        putString("request_key", fragment.requestKey)
                        putString("list_name", "contact_list_sort")
                        val gsonBuilder = GsonBuilderFactory()
                        gsonBuilder.registerTypeAdapterFactory(JsonTypeAdapterFactory())
                        putString("list", gsonBuilder.create().toJson(fragment.viewModel.filters))
                    }

                    NavigationHelper.findNavController(fragment).navigate(
                        R.id.action_contactChooseFragment_to_dialogSortFragment,
                        bundle,
                        null
                    )

                } catch (ex: Exception) {
                    // Failures while opening the sort dialog are ignored
                }

            }
            R.id.action_show_hide -> {
                fragment.viewModel.filters.single { it.name == "visible_hidden" }.apply {
                    // Flips the single "visible_hidden" flag, toggling between showing visible and
                    // hidden contacts.
                    bool = !fragment.viewModel.filters.single { it.name == "visible_hidden" }.bool
                }

                fragment.viewModel.isRefreshing = false
                fragment.loadContacts()
            }
        }
    }
}
