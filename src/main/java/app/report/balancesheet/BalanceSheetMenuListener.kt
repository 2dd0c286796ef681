/*
 * Handles the balance sheet's print popup. For kind 1 and the print item, it turns the view
 * model's isRefresh off and sets the fragment's actionType to 1. It then calls loadData, which
 * sees both values.
 */
package app.report.balancesheet

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment
import com.garvatia.aino.ui.report.balancesheet.isRefresh

/**
 * The balance sheet's print menu (kind 1, moved from the merged app/ui/listeners/FragmentCallbacks).
 */
class BalanceSheetMenuListener(val kind: Int, val fragment: Fragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            1 -> {
                // Print reloads with actionType 1 and refresh off; other loads in this file pass
                // 0.
                val balanceFragment = fragment as BalanceSheetFragment
                if (item.itemId == R.id.action_print) {
                    // Both values are set before loadData runs, so that load already sees them.
                    balanceFragment.viewModel.isRefresh = false
                    balanceFragment.actionType = 1
                    balanceFragment.loadData()
                }
            }
        }
        // Returns true for every item and kind, so each click counts as handled.
        return true
    }
}
