/*
 * Handles the income statement's print popup. For kind 27 and the print item, it sets the
 * fragment's pageIndex to 1 and then calls updateDateRange. It uses the platform
 * android.widget.PopupMenu, matching the popup that IncomeStatementMoreListener builds.
 */
package app.report.income

import android.view.MenuItem
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.report.income.IncomeStatementFragment

/**
 * The income statement's print menu (kind 27 of the merged popup listener that IncomeStatementMoreListener names,
 * which no file holds): print loads the statement once more as a print request (page 1), which IncomeDataObserver
 * hands to the print dialog.
 */
class IncomeStatementMenuListener(val kind: Int, val fragment: Fragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            27 -> {
                val incomeFragment = fragment as IncomeStatementFragment
                if (item.itemId == R.id.action_print) {
                    // pageIndex is set before updateDateRange, so whatever that call starts
                    // already sees page 1.
                    incomeFragment.pageIndex = 1
                    incomeFragment.updateDateRange()
                }
            }
        }
        // Returns true for every item and kind, so each click counts as handled.
        return true
    }
}
