/*
 * Holds the transfer list screen's views as fixed references handed in once by the caller; nothing
 * here inflates or finds views.
 */
package app.transfer.list

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/** The transfer list's views (res/layout/fragment_transfer.xml), as TransferFragment looks them up. */
class TransferListBinding(
    val root: CoordinatorLayout,
    val appbarToolbar: AppBarLayout,
    val btnNavigateBack: MaterialButton,
    val btnNavigateFilter: MaterialButton,
    val btnNavigateMore: MaterialButton,
    val linearNavigation: LinearLayoutCompat,
    val pullRefresh: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val toolbarTitle: MaterialTextView,
) {
    /**
     * A second name for pullRefresh that returns the same object on every call, so a listener or
     * refreshing flag set through either name acts on one view.
     */
    val swipeRefreshLayout get() = pullRefresh
}
