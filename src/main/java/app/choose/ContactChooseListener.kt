/*
 * Handles user events on the contact chooser: tapping a group filters contacts, long-pressing a
 * contact row opens its popup menu, swiping reloads, and toolbar items either open a sort dialog
 * or toggle hidden contacts. Every path that reloads changes fragment.viewModel first and then
 * calls fragment.loadContacts, and isRefresh is set to true only by the swipe. The filter list
 * dateFilters must hold exactly one entry named "group_id" and one named "visible_hidden", because
 * single throws on zero or duplicate matches.
 */
package app.choose

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.contact2.ContactMenuItemListener as MenuItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener as BackupListItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener as ItemLongClickListener
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.adapter.transaction.GroupTopAdapter as SelectionState
import app.ui.DateTimeJsonAdapter
import com.google.gson.GsonBuilder as GsonBuilderFactory
import org.joda.time.DateTime
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import com.garvatia.aino.R
import app.data.contact.Group as Groups
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.ui.choose.ContactChooseFragment

class ContactChooseListener(private val fragment: ContactChooseFragment) : SwipeRefreshLayout.OnRefreshListener,
    BackupListItemClickListener,
    ItemLongClickListener,
    PopupMenuHelper.OnMenuItemClickListener {


    /**
     * The group list adapter must hold Groups items, and the tapped position is stored on
     * SelectionState so it stays shared outside this listener.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        val selectedList = (adapter.data[position] as Groups)

        SelectionState.selectedPosition = position
        // A group whose id is null sets the filter id to 0, for example a group with id null leads
        // to a group_id filter id of 0.
        fragment.viewModel.dateFilters.single { it.name == "group_id" }.apply {
            id = selectedList.id ?: 0L
        }
        // isRefresh stays false because this reload comes from a filter change rather than a
        // swipe.
        fragment.viewModel.isRefresh = false
        fragment.loadContacts()
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int): Boolean {
        // The cast runs before the view-type check, so every long-pressed item must be a
        // ContactListModel even when no menu is shown.
        val item = (adapter.data[position] as ContactListModel)
        // Only rows of view type 1 get a menu, and other rows still report the press as handled.
        if (adapter.getItemViewType(position) == 1) {
            // The holder is null when the row is not currently laid out, and then no menu is
            // shown.
            val holder = adapter.recyclerView.findViewHolderForAdapterPosition(position)
            val context = fragment.context
            if (context != null && holder != null && holder.itemView != null) {
                PopupMenuHelper(context,holder.itemView).apply {
                    menuInflater.inflate(R.menu.popup_menu_product_contact_list, menu)

                    setForceShowIcon(true)

                    //Delete title set color
                    val deleteTitle = fragment.getString(R.string.delete)
                    val spannable = SpannableString(deleteTitle)
                    spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorRed)),
                        0,
                        spannable.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // The menu resource must have at least four items, with the delete entry at
                    // index 3.
                    menu.getItem(3).title = spannable

                    // For a hidden contact, item 0 is hidden and item 1 gets a different title and
                    // the visible icon, so the labels match the contact's state.
                    if (item.is_hidden) {
                        menu.getItem(0).isVisible = false
                        menu.getItem(1).title = "آشکار کردن"
                        menu.getItem(1).icon = ContextCompat.getDrawable(context, R.drawable.ic_popup_visible)
                    } else {
                        // Item 0 is retitled only for a pinned contact that is not hidden.
                        if (item.is_pinned) menu.getItem(0).title = "آزاد کردن"
                    }

                    // Menu actions are delegated together with the long-pressed item and the
                    // fragment, and the number 2 is passed through unchanged.
                    setOnMenuItemClickListener(MenuItemClickListener(item, 2, fragment))
                    show()
                }
            }
        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }

    /**
     * A swipe marks the reload as a refresh before loading.
     */
    override fun onRefresh() {
        fragment.viewModel.isRefresh = true
        fragment.loadContacts()
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.requestKey)
                        putString("list_name", "contact_list_sort")
                        // The DateTime adapter is registered so that any DateTime values inside
                        // the filters serialize through DateTimeJsonAdapter when the list is
                        // turned into JSON.
                        val gsonBuilder = GsonBuilderFactory()
                        gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                        putString("list", gsonBuilder.create().toJson(fragment.viewModel.dateFilters))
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
                // The same "visible_hidden" entry is looked up twice and its flag is inverted, for
                // example false becomes true.
                fragment.viewModel.dateFilters.single { it.name == "visible_hidden" }.apply {
                    bool = !fragment.viewModel.dateFilters.single { it.name == "visible_hidden" }.bool
                }

                fragment.viewModel.isRefresh = false
                fragment.loadContacts()
            }
        }
        // Every menu id reports handled, including ids that match neither branch.
        return true
    }
}
