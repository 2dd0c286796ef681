/*
 * Toggles the floating action menu from list scrolling: a positive dy (scrolling down) calls b()
 * when c() returns false, a negative dy calls e() when c() returns true, and a dy of 0 or a
 * missing binding does nothing.
 */
package app.ui.listeners

import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment
import com.github.clans.fab.FloatingActionMenu

class FabScrollListener(
    private val fragment: OperationReceiveFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            if ((fragment.fragmentBinding?.iconCard as FloatingActionMenu?)?.c() == false) {
                (fragment.fragmentBinding?.iconCard as FloatingActionMenu?)?.b()
            }
        } else if (dy < 0) {
            if ((fragment.fragmentBinding?.iconCard as FloatingActionMenu?)?.c() == true) {
                (fragment.fragmentBinding?.iconCard as FloatingActionMenu?)?.e()
            }
        }
    }
}
