/*
 * Hides the payment screen's floating menu button while the list scrolls down (positive dy) and
 * shows it again on upward scroll. A dy of 0, or a missing binding, changes nothing. The
 * hidden-state checks mean hide or show runs only when the state actually changes.
 */
package app.payment.operation

import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment
import com.github.clans.fab.FloatingActionMenu

class FabScrollListener(
    private val fragment: OperationPaymentFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val fab = fragment.binding?.menu as FloatingActionMenu?
        // toggles the floating menu depending on the scroll direction
        if (dy > 0) {
            if (fab != null) {
                if (!fab.isMenuButtonHidden) fab.hideMenuButton(true)
            }
        } else if (dy < 0) {
            if (fab != null) {
                if (fab.isMenuButtonHidden) fab.showMenuButton(true)
            }
        }
    }
}
