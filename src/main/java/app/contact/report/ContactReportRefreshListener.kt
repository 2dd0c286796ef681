/*
 * Handles a pull to refresh on one of the contact view's report tabs. The integer kind chooses the
 * fragment class that target is cast to. The refresh then flags the view model's load as a refresh
 * and starts that fragment's own reload, resetting its page first for every kind except 13.
 */
package app.contact.report

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The contact view's tabs' pull to refresh (kinds 12-17, moved from keyboard/input/CommitHandler): each sets
 * needsRefresh before its reload; the report tabs start again from page 0.
 */
class ContactReportRefreshListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        // Kinds outside 12 to 17 fall through and do nothing. A target whose class does not match
        // its kind throws ClassCastException at the cast.
        when (kind) {
            12 -> {
                val fragment = target as ContactProductReportFragment
                fragment.page = 0
                fragment.viewModel.needsRefresh = true
                fragment.reloadData()
            }

            13 -> {
                // Unlike the other kinds, 13 resets no page and reloads through fetchData.
                val fragment = target as ContactDetailsFragment
                fragment.viewModel.needsRefresh = true
                fragment.fetchData()
            }

            14 -> {
                val fragment = target as ContactDraftReportFragment
                fragment.page = 0
                fragment.viewModel.needsRefresh = true
                fragment.reloadReport()
            }

            15 -> {
                val fragment = target as ContactChequeReportFragment
                fragment.page = 0
                fragment.viewModel.needsRefresh = true
                fragment.refreshReport()
            }

            16 -> {
                val fragment = target as ContactTransactionReportFragment
                fragment.page = 0
                fragment.viewModel.needsRefresh = true
                fragment.reloadData()
            }

            17 -> {
                val fragment = target as ContactTransactionDetailsReportFragment
                fragment.page = 0
                fragment.viewModel.needsRefresh = true
                fragment.reloadData()
            }
        }
    }
}
