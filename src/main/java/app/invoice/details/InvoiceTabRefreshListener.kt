/*
 * Restarts a tab's data load when the user pulls to refresh. The listener keeps a kind number and
 * an untyped target. onRefresh casts the target to the fragment that kind names, sets that
 * fragment's view model to need a refresh, then calls the fragment's loadData.
 */
package app.invoice.details

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The pull to refresh of an invoice view's payment, products and receive tabs (22, 23, 24: kinds 22 to 24 of
 * keyboard/input/CommitHandler, moved here with those screens): the tab asks for the server's changes again.
 */
class InvoiceTabRefreshListener(
    private val kind: Int,
    private val target: Any,
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        // A kind other than 22, 23 or 24 does nothing. A target that is not the fragment its kind
        // names throws ClassCastException at the cast.
        when (kind) {
            22 -> {
                val fragment = target as InvoicePaymentTabFragment
                // The flag is set before loadData runs, so the load starts with needsRefresh
                // already true.
                fragment.viewModel.needsRefresh = true
                fragment.loadData()
            }

            23 -> {
                val fragment = target as InvoiceProductServiceTabFragment
                fragment.viewModel.needsRefresh = true
                fragment.loadData()
            }

            24 -> {
                val fragment = target as InvoiceReceiveFragment
                fragment.viewModel.needsRefresh = true
                fragment.loadData()
            }
        }
    }
}
