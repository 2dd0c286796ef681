/*
 * Handles item clicks on the contact report's group list: only kind 2 acts, and any other kind
 * ignores the click. A click records the position in GroupTopAdapter's shared selectedPosition and
 * stores the group's id in the view model's group filter. It then resets paging and reloads the
 * report.
 */
package app.contact.sort

import android.view.View
import androidx.fragment.app.Fragment
import app.adapter.transaction.GroupTopAdapter
import app.data.contact.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.ui.report.contact.ContactReportFragment

/**
 * The contact report's group chips: kind 2 of app/ui/listeners/FragmentCallbacks, moved here with that screen;
 * [kind] selects the handler.
 */
class ContactReportCallbacks(val kind: Int, val fragment: Fragment) : OnItemClickListener {

    // Adapter item click
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            // Kind 2 writes the chosen group into the single "group_id" filter and reloads without
            // refresh mode, leaving the other filters as they are.
            2 -> {
                // The cast throws ClassCastException if kind 2 is paired with any other fragment
                // type.
                val reportFragment = fragment as ContactReportFragment
                val group = adapter.data[position] as Group
                // selectedPosition is static on the adapter, so every GroupTopAdapter sees the
                // same selection.
                GroupTopAdapter.selectedPosition = position
                // single throws unless filterList holds exactly one entry named "group_id".
                val groupFilter = reportFragment.viewModel.filters.single { it.name == "group_id" }
                // A group with no id sets the filter to 0.
                groupFilter.id = group.id ?: 0L
                reportFragment.viewModel.loading = false
                // Paging restarts at 0 so the reload begins from the first page with the new group
                // applied.
                reportFragment.page = 0
                reportFragment.refreshData()
            }
        }
    }
}
