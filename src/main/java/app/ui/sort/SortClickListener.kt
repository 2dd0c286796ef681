/*
 * Saves the sort chosen by tapping a row in the sort dialog and tells the list screen. The row's
 * FilterListModel name is stored under the list's _name key. The direction is stored under its
 * _type key and in SortState. SortState's selected and previous positions are then updated so the
 * adapter can redraw both rows. Because SortState is shared, the direction toggle carries across
 * taps, and SortCleanClickListener resets the same state.
 */
package app.ui.sort

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.sort.DialogSortFragment
import app.ui.sort.SortState as SortPreferences

/**
 * The sort dialog's row click (moved from FragmentCallbacks, its kind 9): saves the chosen field and
 * direction under the list's keys and tells the list screen.
 */
class SortClickListener(val fragment: Fragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The constructor accepts any Fragment, so a fragment that is not a
                // DialogSortFragment fails here at tap time.
                val sortFragment = fragment as DialogSortFragment
                // The adapter's data must hold FilterListModel entries, and position indexes that
                // list directly.
                val model = adapter.data[position] as FilterListModel
                // The field name is saved before the direction is worked out, so both are stored
                // on every tap.
                sortFragment.prefs.putString(sortFragment.listName + "_name", model.name)
                // Tapping the selected row again toggles the direction, another row starts ascending
                if (SortPreferences.selectedPosition == position) {
                    // Example: tapping row 2 while row 2 is selected with desc switches to asc;
                    // with asc, or with the empty initial type, it switches to desc.
                    if (SortPreferences.sortType == "desc") {
                        SortPreferences.sortType = "asc"
                        sortFragment.prefs.putString(sortFragment.listName + "_type", "asc")
                    } else {
                        SortPreferences.sortType = "desc"
                        sortFragment.prefs.putString(sortFragment.listName + "_type", "desc")
                    }
                } else {
                    // Example: with row 1 selected, tapping row 3 stores asc whatever the previous
                    // direction was.
                    SortPreferences.sortType = "asc"
                    sortFragment.prefs.putString(sortFragment.listName + "_type", "asc")
                }
                // previousPosition is taken before selectedPosition is overwritten so both the new
                // and the old row can be redrawn below.
                SortPreferences.previousPosition = SortPreferences.selectedPosition
                // After this step SortState holds the tapped row as selected, which the next tap
                // compares against to decide whether to toggle.
                SortPreferences.selectedPosition = position
                // When the same row is tapped twice both calls redraw that one row.
                sortFragment.adapter?.notifyItemChanged(position)
                sortFragment.adapter?.notifyItemChanged(SortPreferences.previousPosition)
                // An empty Bundle is posted under requestKey only to tell the listener that the
                // sort changed.
                sortFragment.setFragmentResult(sortFragment.requestKey, Bundle())
    }
}
