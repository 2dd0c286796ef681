/*
 * Handles a pull-to-refresh on the opening balances screen. For kind 1 it casts target to the
 * fragment, marks its view model as refreshing and reloads the data. Any other kind does nothing,
 * and a target of another type makes the cast throw.
 */
package app.balance.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.ui.balance.fragment.AccountsBalanceFragment

/**
 * The opening balances screen's pull-to-refresh (kind 1, moved here from keyboard.input.CommitHandler).
 */
class AccountsBalanceRefreshListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (kind) {
            1 -> {
                val fragment = target as AccountsBalanceFragment
                fragment.viewModel.isRefreshing = true
                fragment.loadData()
            }
        }
    }
}
