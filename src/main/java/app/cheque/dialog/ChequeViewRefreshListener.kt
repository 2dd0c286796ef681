/*
 * Answers a swipe-to-refresh on either cheque view, chosen by kind: 2 casts the target to the paid
 * cheque view and 3 to the received cheque view. Any other kind does nothing.
 */
package app.cheque.dialog

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeViewFragment
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeViewFragment

/**
 * The cheque views' pull-to-refresh, moved with its kinds from the merged keyboard.input.CommitHandler: 2 the paid
 * cheque's view, 3 the received cheque's. Each branch sets needsRefresh before its reload call.
 */
class ChequeViewRefreshListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        when (kind) {
            2 -> {
                val fragment = target as PaymentChequeViewFragment
                // The flag is set before refreshCheque runs, so the reload started by that call
                // sees it. Reversing the two lines would reload with the old flag.
                fragment.viewModel.needsRefresh = true
                fragment.refreshCheque()
            }

            3 -> {
                val fragment = target as ReceivedChequeViewFragment
                fragment.viewModel.needsRefresh = true
                fragment.refreshCheque()
            }
        }
    }
}
