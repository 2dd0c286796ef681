/*
 * Resets mode to 0 before refetching, so a pull after printing, which left mode at 1, shows the
 * reloaded receipt on the view instead of printing again.
 */
package receive

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.ui.receive.view.fragment.ReceiveViewFragment

/** The receipt view's pull to refresh: the receipt loads again and shows on the view (mode 0). */
class ReceiveRefreshListener(private val fragment: ReceiveViewFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.mode = 0
        fragment.fetchReceiveDetails()
    }
}
