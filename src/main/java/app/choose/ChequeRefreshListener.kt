/*
 * On a swipe-to-refresh, sets the chooser's needsRefresh flag and then asks the fragment to load
 * its cheques again. The flag is set first so that the load sees it.
 */
package app.choose

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.ui.choose.ChooseReceivedChequeFragment

/** The received cheque chooser's pull-to-refresh: a reload from the server, keeping the pull's own spinner. */
class ChequeRefreshListener(private val fragment: ChooseReceivedChequeFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.viewModel.needsRefresh = true
        fragment.loadCheques()
    }
}
